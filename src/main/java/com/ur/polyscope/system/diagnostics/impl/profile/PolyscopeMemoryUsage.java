/*
 * Immutable snapshot of JVM heap figures. getSnapshot reads the max, total and free memory from
 * Runtime, and the constructor derives the used bytes and their share of the maximum heap. The
 * formatted getters render byte counts in SI units.
 */
package com.ur.polyscope.system.diagnostics.impl.profile;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

public class PolyscopeMemoryUsage {
    public static PolyscopeMemoryUsage getSnapshot() {
        // The three Runtime values come from separate calls, so they can reflect slightly
        // different moments.
        return new PolyscopeMemoryUsage(Runtime.getRuntime().maxMemory(), Runtime.getRuntime().totalMemory(), Runtime.getRuntime().freeMemory());
    }

    //all results expressed in bytes
    private final long maxHeapSize;
    private final long currentHeapSize;
    private final long currentFreeHeapSize;
    private final long currentUsedMemory;
    private final double percentageMemoryUsed;

    protected PolyscopeMemoryUsage(long maxHeapSize, long currentHeapSize, long currentFreeHeapSize) {
        this.maxHeapSize = maxHeapSize;
        this.currentHeapSize = currentHeapSize;
        this.currentFreeHeapSize = currentFreeHeapSize;
        // Used memory is the allocated heap minus its free part; for example, 512 MB allocated
        // with 128 MB free gives 384 MB used.
        this.currentUsedMemory = this.currentHeapSize - this.currentFreeHeapSize;
        this.percentageMemoryUsed = calculateMemoryPercentageUsed();
    }

    private double calculateMemoryPercentageUsed() {
        return calculateMemoryPercentageUsed(this.currentUsedMemory, this.maxHeapSize);
    }

    private double calculateMemoryPercentageUsed(double usedMem, double maxMem) {
        // This is floating-point division, so 384 MB of a 1024 MB maximum gives 37.5. A zero
        // maximum yields NaN or Infinity instead of an exception.
        return (usedMem / maxMem) * 100.0;
    }

    public String getMaxHeapSizeFormatted() {
        return humanReadableByteCountSI(maxHeapSize);
    }

    public String getCurrentHeapSizeFormatted() {
        return humanReadableByteCountSI(currentHeapSize);
    }

    public String getCurrentFreeHeapSizeFormatted() {
        return humanReadableByteCountSI(currentFreeHeapSize);
    }

    public String getCurrentUsedMemoryFormatted() {
        return humanReadableByteCountSI(currentUsedMemory);
    }

    public String getPercentageMemoryUsedFormatted() {
        // Uses grouping separators, two decimals and no percent sign, so 37.5 becomes 37.50.
        return String.format("%,.2f", percentageMemoryUsed);
    }

    public long getMaxHeapSize() {
        return maxHeapSize;
    }

    public long getCurrentHeapSize() {
        return currentHeapSize;
    }

    public long getCurrentFreeHeapSize() {
        return currentFreeHeapSize;
    }

    public long getCurrentUsedMemory() {
        return currentUsedMemory;
    }

    public double getPercentageMemoryUsed() {
        return percentageMemoryUsed;
    }

    private String humanReadableByteCountSI(long bytes) {
        if (-1000 < bytes && bytes < 1000) {
            return bytes + " B";
        }
        CharacterIterator ci = new StringCharacterIterator("kMGTPE");
        // The 999,950 bound moves a value up a unit when it would round to 1000.0 in the current
        // one. For example, 1,500,000 becomes 1500 with M and prints 1.5 MB, while 999,949 stays
        // at k and prints 999.9 kB.
        while (bytes <= -999_950 || bytes >= 999_950) {
            bytes /= 1000;
            ci.next();
        }
        return String.format("%.1f %cB", bytes / 1000.0, ci.current());
    }

}
