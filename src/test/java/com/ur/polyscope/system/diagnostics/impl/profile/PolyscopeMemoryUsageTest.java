/*
 * Checks the percentage and size formatting that PolyscopeMemoryUsage derives from its max, total
 * and free byte counts.
 */
package com.ur.polyscope.system.diagnostics.impl.profile;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PolyscopeMemoryUsageTest {

    @Test
    public void usedMemoryIsTotalLessFreeOverMax() {
        PolyscopeMemoryUsage usage = new PolyscopeMemoryUsage(1000, 600, 100);
        // (600 − 100) / 1000 gives 50%.
        assertEquals(50.0, usage.getPercentageMemoryUsed(), 1e-9);
        assertEquals("50.00", usage.getPercentageMemoryUsedFormatted());
        assertEquals("500 B", usage.getCurrentUsedMemoryFormatted());
    }

    @Test
    public void sizesAreGivenInSIUnits() {
        assertEquals("999 B", size(999));
        assertEquals("1.0 kB", size(1000));
        assertEquals("1.5 MB", size(1_500_000));
        // Units step by 1000, so 999 999 B rounds to 1.0 MB.
        assertEquals("1.0 MB", size(999_999));
    }

    private static String size(long bytes) {
        return new PolyscopeMemoryUsage(bytes, 0, 0).getMaxHeapSizeFormatted();
    }
}
