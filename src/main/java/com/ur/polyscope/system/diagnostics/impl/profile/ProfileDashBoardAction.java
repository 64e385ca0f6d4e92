/*
 * Dashboard command that returns a profiling line. Plain profile reports the Profiling snapshot,
 * while profile -d followed by names reports memory for each named daemon; -c switches either form
 * to CSV.
 */
package com.ur.polyscope.system.diagnostics.impl.profile;

import com.ur.dashboardserver.DashBoardAction;
import com.ur.dashboardserver.ReadOnlyDashboardAction;
import com.ur.dashboardserver.ScriptActionDefinitionParser;
import com.ur.lang.StringUtils;

import javax.inject.Inject;

@ReadOnlyDashboardAction
public class ProfileDashBoardAction implements DashBoardAction {

    private static final ScriptActionDefinitionParser PROFILE = new ScriptActionDefinitionParser("profile [-c]");
    private static final ScriptActionDefinitionParser PROFILING_DAEMON = new ScriptActionDefinitionParser("profile [-c] -d <rest>");
    private final Profiling profiling;

    @Inject
    public ProfileDashBoardAction(Profiling profiling) {
        this.profiling = profiling;
    }

    @Override
    public boolean canHandleMessage(String input) {
        return PROFILE.isMatch(input) || PROFILING_DAEMON.isMatch(input);
    }

    @Override
    public String execute(String input) {
        boolean csvOutput = PROFILING_DAEMON.hasOption("-c", input);

        // The daemon form is checked first. Its argument goes through StringUtils.divide with a
        // space separator to produce the daemon names, which are profiled in the order given.
        if (PROFILING_DAEMON.isMatch(input)) {
            String daemonList = PROFILING_DAEMON.getArgument(0, input);
            return profiling.profileDaemons(StringUtils.divide(" ", daemonList), csvOutput);
        } else {
            return profiling.asString(csvOutput);
        }
    }
}
