/*
 * Checks the profile dashboard command: which lines it accepts, the readable and CSV forms of its
 * ten figures, and the per-daemon figures requested with -d. A copy of /bin/sleep under a
 * distinctive name serves as a running daemon. Replies contain the current time and live figures,
 * so they are matched against patterns.
 */
package com.ur.polyscope.system.diagnostics.impl.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProfileDashBoardActionTest {
    private static final String TIME = "\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ProfileDashBoardAction action = new ProfileDashBoardAction(new Profiling());

    @Test
    public void profileGivesTenFiguresReadableOrAsCsv() {
        // Lines that only begin with profile, or that carry an unknown option such as -x, are
        // refused.
        assertFalse(action.canHandleMessage("profiles"));
        assertFalse(action.canHandleMessage("profile -x"));

        String readable = action.execute("profile");
        // The listener and message counts are expected to be 0 here.
        assertTrue(readable, readable.matches("Time: " + TIME + ", Thr: \\d+, Mem\\(java\\): [\\d.]+, "
                + "Mem\\(poly\\): [\\d.]+/[\\d.]+ k?M?G?B/[\\d.]+ k?M?G?B/[\\d.]+ k?M?G?B, Lstns: 0, Msg: 0, Mem\\(ctrl\\): [\\d.]+"));
        String[] csv = action.execute("profile -c").split(",");
        assertEquals(Arrays.toString(csv), 10, csv.length);
        assertTrue(csv[0].matches(TIME));
    }

    @Test
    public void profileDaemonsGivesEachProcessInTheOrderAsked() throws Exception {
        File daemon = new File(folder.getRoot(), "diagnosticsprobed");
        // A copy of sleep named diagnosticsprobed gives a process that can be found by that name
        // and that runs for 60 s unless destroyed.
        Files.copy(new File("/bin/sleep").toPath(), daemon.toPath());
        assertTrue(daemon.setExecutable(true));
        Process process = new ProcessBuilder(daemon.getPath(), "60").start();
        // Even with two processes of the same name, the reply holds one name and one figure for
        // it.
        Process second = new ProcessBuilder(daemon.getPath(), "60").start();
        try {
            assertTrue(action.canHandleMessage("profile -c -d diagnosticsprobed nosuchdaemon"));
            String[] values = action.execute("profile -c -d diagnosticsprobed nosuchdaemon").split(",");
            assertEquals(5, values.length);
            assertTrue(values[0].matches(TIME));
            assertEquals("diagnosticsprobed", values[1]);
            assertTrue(values[2], Double.parseDouble(values[2]) >= 0);
            // An unknown daemon still fills both of its places, with "not found" and -1.0, so the
            // columns stay aligned.
            assertArrayEquals(new String[] {"nosuchdaemon not found", "-1.0"}, Arrays.copyOfRange(values, 3, 5));
            String pid = TopCommandHelper.getDaemonPid("diagnosticsprobed");
            // The pid found must belong to a diagnosticsprobed process, which is checked through
            // its /proc command line.
            assertTrue(new String(Files.readAllBytes(Paths.get("/proc", pid, "cmdline"))).contains("diagnosticsprobed"));
        } finally {
            second.destroy();
            process.destroy();
        }
    }
}
