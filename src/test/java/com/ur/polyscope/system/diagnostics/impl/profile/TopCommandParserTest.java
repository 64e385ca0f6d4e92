/*
 * Tests that TopCommandParser.averageMemory reduces top output to one mean %MEM value; sample
 * builds a top snapshot whose single process row carries the given %MEM text.
 */
package com.ur.polyscope.system.diagnostics.impl.profile;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TopCommandParserTest {
    private static final String HEADER = "    PID USER      PR  NI    VIRT    RES    SHR S  %CPU  %MEM     TIME+ COMMAND\n";

    private static String sample(String memory) {
        return "top - 10:00:00 up 4 min,  0 user,  load average: 0.10, 0.11, 0.03\n"
                + "%Cpu(s):  0.0 us,  0.0 sy,  0.0 ni,100.0 id\n\n"
                + HEADER
                + "   2462 root      20   0 1000000 100000  10000 S   7.0  " + memory + "   0:01.00 java\n\n";
    }

    @Test
    public void averagesTheMemoryFieldOverEverySample() {
        // The %MEM values 2.0, 4.5 and 2.5 sum to 9.0, so the expected mean is 9.0 / 3 = 3.0.
        assertEquals(3.0, TopCommandParser.averageMemory(sample("2.0") + sample("4.5") + sample("2.5")), 1e-9);
    }

    @Test
    public void noProcessRowsGiveZero() {
        // A header without rows and empty input should both give 0, not fail.
        assertEquals(0, TopCommandParser.averageMemory(HEADER), 0);
        assertEquals(0, TopCommandParser.averageMemory(""), 0);
    }
}
