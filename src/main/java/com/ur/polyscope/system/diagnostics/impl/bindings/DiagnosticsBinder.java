/*
 * Wires the diagnostics features into the injection framework. bind attaches the watchers, the
 * dashboard actions and the flight-recorder probe to their extension points, with two features
 * gated by Settings flags. load then obtains ApplicationDiagnosticsThread from the builder.
 */
package com.ur.polyscope.system.diagnostics.impl.bindings;

import com.ur.dashboardserver.DashBoardAction;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;
import com.ur.polyscope.system.diagnostics.Watcher;
import com.ur.polyscope.system.diagnostics.impl.ApplicationDiagnosticsThread;
import com.ur.polyscope.system.diagnostics.impl.EventDispatchThreadHangMonitor;
import com.ur.polyscope.system.diagnostics.impl.Settings;
import com.ur.polyscope.system.diagnostics.impl.UIBlockedWatcher;
import com.ur.polyscope.system.diagnostics.impl.flightrecorder.GuiDiagnosticsProbe;
import com.ur.polyscope.system.diagnostics.impl.profile.HeapThresholdWatcher;
import com.ur.polyscope.system.diagnostics.impl.profile.LockUIThreadAction;
import com.ur.polyscope.system.diagnostics.impl.profile.ProfileDashBoardAction;

import java.awt.Toolkit;

public class DiagnosticsBinder implements ServicesBinder {

	@Override
	public void bind(Binder binder) {
		binder.bindToExtensionPoint(Watcher.class, UIBlockedWatcher.class);
		binder.bindToExtensionPoint(Watcher.class, HeapThresholdWatcher.class);
		binder.bindToExtensionPoint(DashBoardAction.class, ProfileDashBoardAction.class);
		if (Settings.enableLockableUI()) {
			binder.bindToExtensionPoint(DashBoardAction.class, LockUIThreadAction.class);
		}
		
		if(Settings.getUIResponsivenessMonitorEnabled()) {
			// Pushing the monitor onto the AWT system event queue routes all later events through
			// it; this takes effect as a side effect of bind, before load runs.
			Toolkit.getDefaultToolkit().getSystemEventQueue().push(new EventDispatchThreadHangMonitor());
		}
		
		binder.bindToExtensionPoint(FlightRecorderProbe.class, GuiDiagnosticsProbe.class);
	}

	@Override
	public void load(Builder builder) {
		// The returned instance is discarded; only the side effect of obtaining it from the
		// builder matters here.
		builder.get(ApplicationDiagnosticsThread.class);

	}

}
