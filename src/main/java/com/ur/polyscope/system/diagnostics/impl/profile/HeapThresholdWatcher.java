/*
 * Periodically checks Java heap usage and raises an info or a warning trigger when it crosses
 * configured percentages. The period is read from Settings in seconds unless the second
 * constructor supplies one. Each getProbe call builds a ProbeJavaHeap, which reads a fresh
 * snapshot through Profiling and reports back through this watcher acting as its SetTrigger.
 */
package com.ur.polyscope.system.diagnostics.impl.profile;

import com.ur.polyscope.java.logger.LogFactory;
import com.ur.polyscope.java.logger.Logger;
import com.ur.polyscope.system.diagnostics.impl.SetTrigger;
import com.ur.polyscope.system.diagnostics.impl.Settings;
import com.ur.polyscope.system.diagnostics.impl.ThreadedWatcher;

import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class HeapThresholdWatcher extends ThreadedWatcher {

   private static final Logger LOG = LogFactory.createLogger(HeapThresholdWatcher.class);
   
   /**
    * Both thresholds are static, so every construction overwrites them for all instances,
    * including probes that are already running.
    */
   private static double heapThresholdPercentage;
   private static double heapThresholdPercentageWarning;
   
   
   private final Profiling profiling;
   
   @Inject
   public HeapThresholdWatcher(Profiling profiling) {
      this(profiling, Settings.getHeapThresholdTimeInSeconds(), TimeUnit.SECONDS);
   }

   public HeapThresholdWatcher(Profiling profiling, int time, TimeUnit unit) {
      super(time, unit);
      this.profiling = profiling;
      
      heapThresholdPercentage = Settings.getHeapThresholdPercentage();
      heapThresholdPercentageWarning = Settings.getHeapThresholdPercentageWarning();
   }

   @Override
   protected TimerTask getProbe(ThreadedWatcher threadedWatcher) {
       // The argument is ignored, and a new probe object is returned on every call.
       return new ProbeJavaHeap(this, profiling);
   }

   private static class ProbeJavaHeap extends TimerTask {

       private final SetTrigger setTrigger;
       private final Profiling profiling;

       public ProbeJavaHeap(SetTrigger setTrigger, Profiling profiling) {
           this.setTrigger = setTrigger;
           this.profiling = profiling;
           // Logged once per probe construction, so the message repeats each time getProbe is
           // called.
           LOG.info("Started JavaHeap Probe");
       }

       public void run() {
           PolyscopeMemoryUsage polyscopeMemoryUsage = profiling.getPolyscopeMemoryUsage();

           // With thresholds of 80 and 90, a reading of 85 raises info and 95 raises a warning. A
           // reading of 75 raises nothing, and a reading of exactly 80 or exactly 90 falls into
           // neither branch.
           if (polyscopeMemoryUsage.getPercentageMemoryUsed() > heapThresholdPercentage && polyscopeMemoryUsage.getPercentageMemoryUsed() < heapThresholdPercentageWarning) {
        	   setTrigger.triggerInfo("Heap is at %s (%s of %s used)",
	                                   polyscopeMemoryUsage.getPercentageMemoryUsedFormatted(),
	                                   polyscopeMemoryUsage.getCurrentUsedMemoryFormatted(),
	                                   polyscopeMemoryUsage.getMaxHeapSizeFormatted());
           } else if (polyscopeMemoryUsage.getPercentageMemoryUsed() > heapThresholdPercentageWarning) {
        	   setTrigger.triggerWarning("Heap is at %s (%s of %s used)",
                        polyscopeMemoryUsage.getPercentageMemoryUsedFormatted(),
                        polyscopeMemoryUsage.getCurrentUsedMemoryFormatted(),
                        polyscopeMemoryUsage.getMaxHeapSizeFormatted());
           }
       }
   }
}
