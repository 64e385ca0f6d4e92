/*
 * Gathers process and JVM statistics on request and formats them as one human-readable or CSV
 * line. asString first refreshes the fields: it samples top for the two processes located by
 * TopCommandHelper, counts JVM threads, takes a heap snapshot and reads the listener and
 * unhandled-event counts. profileDaemons instead samples named daemons in parallel threads and
 * returns them in request order. As a singleton, the class keeps whatever the latest asString call
 * stored.
 */
package com.ur.polyscope.system.diagnostics.impl.profile;

import com.ur.monitor.RobotState;
import com.ur.util.event.EventNotificationService;

import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Singleton;

import org.jsoup.helper.StringUtil;

@Singleton
public class Profiling {
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    private int threadCount;
    private double memoryUsagePolyScopeFromTopCommand;
    private double memoryUsageControllerFromTopCommand;
    /**
     * This field is null until the first refresh, and output dereferences it, so output must only
     * run after extractDataFromActiveProcesses.
     */
    private PolyscopeMemoryUsage polyscopeMemoryUsage;
    private int listeners;
    private int unhandledMessages;

    private void extractDataFromActiveProcesses() {
        // The two top samplings run one after the other, so this refresh blocks until both have
        // finished.
        memoryUsagePolyScopeFromTopCommand = getPolyscopeMemoryFromTop();
        memoryUsageControllerFromTopCommand = getControllerMemoryFromTop();
        threadCount = ManagementFactory.getThreadMXBean().getThreadCount();
        polyscopeMemoryUsage = getPolyscopeMemoryUsage();
        listeners = EventNotificationService.listenerCount();
        unhandledMessages = RobotState.getUnhandledEventsCount();
    }

    /**
     * Returns a fresh snapshot on every call; HeapThresholdWatcher uses it without triggering the
     * other measurements.
     */
    protected PolyscopeMemoryUsage getPolyscopeMemoryUsage() {
        return PolyscopeMemoryUsage.getSnapshot();
    }

    private double getControllerMemoryFromTop() {
        String consoleOutput = TopCommandHelper.getConsoleOutputForControllerMemory();
        return TopCommandParser.averageMemory(consoleOutput);
    }

    private double getPolyscopeMemoryFromTop() {
        String consoleOutput = TopCommandHelper.getConsoleOutputForPolyscopeMemory();
        return TopCommandParser.averageMemory(consoleOutput);
    }
    
   public String asString(boolean csvOutput) {
      extractDataFromActiveProcesses();
      return csvOutput ? toCSV() : toHumanReadable();
  }

    
   private String toHumanReadable() {
       // The ten placeholders follow output's argument order: time, threads, top memory of this
       // process, heap percent, used, allocated and max, listeners, unhandled messages, and
       // controller top memory.
       return output("Time: %s, Thr: %s, Mem(java): %s, Mem(poly): %s/%s/%s/%s, Lstns: %s, Msg: %s, Mem(ctrl): %s");
   }    

   private String toCSV() {
       // Uses the same ten values separated by commas, so the field order must stay aligned with
       // output.
       return output("%s, %s, %s, %s, %s, %s, %s, %s, %s ,%s");
   }

    private String output(String format) {
       return String.format(format, dateFormat.format(new Date()),
                                           threadCount,
                                           memoryUsagePolyScopeFromTopCommand,
                                           polyscopeMemoryUsage.getPercentageMemoryUsedFormatted(),
                                           polyscopeMemoryUsage.getCurrentUsedMemoryFormatted(),
                                           polyscopeMemoryUsage.getCurrentHeapSizeFormatted(),
                                           polyscopeMemoryUsage.getMaxHeapSizeFormatted(),
                                           listeners,
                                           unhandledMessages,
                                           memoryUsageControllerFromTopCommand);
    }


   public String profileDaemons(String[] daemons, final boolean csvOutput) {
      List<String> values = new ArrayList<>();
      // The timestamp comes first. In CSV each daemon then adds name,mem, giving for example
      // <time>,a,2.1,b not found,-1.0, while the readable form puts each daemon on its own line.
      values.add(dateFormat.format(new Date()));

      for (final DaemonProfile daemonProfile : doDaemonProfiling(daemons)) {
         values.add(csvOutput ? daemonProfile.toCSV() : daemonProfile.toString());
      }
      return StringUtil.join(values, csvOutput ? "," : "\n");
   }

   private List<DaemonProfile> doDaemonProfiling(String[] daemons) {
      ArrayList<Thread> threads = new ArrayList<>();
      // The list is synchronized because every worker thread adds to it concurrently.
      final List<DaemonProfile> daemonProfiles = Collections.synchronizedList(new ArrayList<DaemonProfile>());

      int i = 0;

      for (final String daemon : daemons) {
         i++;
         // This is the one-based position in the request, copied into a final for capture; sorting
         // on it restores request order however the threads finish.
         final Integer ordering = i;
         Thread thread = new Thread(new Runnable() {
            @Override public void run() {
               // An empty PID string means ps matched nothing, which produces a not-found entry
               // with memory -1.0.
               String pid = TopCommandHelper.getDaemonPid(daemon);

               if (!pid.isEmpty()) {
                  String top = TopCommandHelper.getConsoleOutputForPid(pid);
                  double mem = TopCommandParser.averageMemory(top);
                  daemonProfiles.add(new DaemonProfile(ordering, daemon, mem));
               } else {
                  daemonProfiles.add(new DaemonProfile(ordering, daemon + " not found", -1.0));
               }
            }
         });
         // All threads are started before any join, so the daemons' top samplings overlap instead
         // of adding up.
         thread.start();
         threads.add(thread);
      }

      for (Thread thread : threads) {
         try {
            thread.join();
         } catch (InterruptedException e) {
         }
      }
      Collections.sort(daemonProfiles);
      return daemonProfiles;
   }

   /**
    * Ordered only by request position; the name and memory play no part in comparison.
    */
   private static class DaemonProfile implements Comparable {
      private final Integer ordering;
      private String daemon;
      private double mem;

      public DaemonProfile(Integer ordering, String daemon, double mem) {
         this.ordering = ordering;
         this.daemon = daemon;
         this.mem = mem;
      }

      @Override
      public String toString() {
         // Left-aligns the name in 12 columns and shows memory with one decimal, so the line reads
         // like a followed by padding, then MEM: 2.1.
         return String.format("%-12s: MEM:%4.1f", daemon, mem);
      }

      public String toCSV() {
         return String.format("%s,%s", daemon, mem);
      }

      @Override
      public int compareTo(Object o) {
         return ordering.compareTo(((DaemonProfile) o).ordering);
      }
   }
}
