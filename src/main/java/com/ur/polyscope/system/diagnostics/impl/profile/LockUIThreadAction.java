/*
 * Dashboard action that freezes the UI thread on demand. lock sets the flag and queues a task that
 * sleeps in 100 ms steps until unlock clears the flag.
 */
package com.ur.polyscope.system.diagnostics.impl.profile;

import com.ur.dashboardserver.DashBoardAction;
import com.ur.dashboardserver.ScriptActionDefinitionParser;
import com.ur.swing.SwingUtil;

public class LockUIThreadAction implements DashBoardAction {

	ScriptActionDefinitionParser lockUI = new ScriptActionDefinitionParser("lock ui thread");
	ScriptActionDefinitionParser unlockUI = new ScriptActionDefinitionParser("unlock ui thread");
	
	// read by the UI thread while it is locked
	private volatile boolean locked;

	@Override
	public boolean canHandleMessage(String action) {
		return lockUI.isMatch(action) || unlockUI.isMatch(action);
	}

	@Override
	public String execute(String action) {
		// Any input other than lock is handled as unlock, because canHandleMessage admits only
		// these two forms.
		if (lockUI.isMatch(action)) {
			locked = true;
			SwingUtil.invokeLater(new Runnable() {
				@Override public void run() {
					try {
						while(locked) {
							Thread.sleep(100);
						}
					} catch (InterruptedException e) {
						// An interrupt ends the loop and releases the thread, even though locked
						// stays true.
						e.printStackTrace();
					}
				}
			});
			return "UI Locked";
		} else {
			locked = false;
			return "UI unLocked";
		}
	}

}
