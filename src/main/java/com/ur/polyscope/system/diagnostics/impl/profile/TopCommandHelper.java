/*
 * Runs shell commands that locate process IDs with ps and sample a process with top, and returns
 * their standard output as text. PID lookups go through /bin/sh -c because they use pipes. An
 * IOException yields an empty string, which callers see as no PID or no samples.
 */
package com.ur.polyscope.system.diagnostics.impl.profile;

import com.ur.lang.IOUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class TopCommandHelper {

   private static final String POLYSCOPE_PID_COMMAND = "ps aux | grep felix | grep -v grep | grep -v felix-cache | awk '{print $2}'";
   private static final String CONTROLLER_PID_COMMAND = "ps aux | grep URControl | grep -v grep | awk '{print $2}'";

   public static String getConsoleOutputForPolyscopeMemory() {
      return getConsoleOutputForPid(getPolyscopePid());
   }

   public static String getConsoleOutputForControllerMemory() {
      return getConsoleOutputForPid(getControllerPid());
   }


   public static String getConsoleOutputForPid(String pid) {
      String topCommand = getTopCommand(pid);
      return tryToExecuteCommand(topCommand);
   }

   /**
    * A name such as a'b is quoted as 'a'\''b'. Lines containing grep or bash are dropped, and awk
    * keeps the second ps column, the PID. Empty output splits into a single empty string, which
    * callers treat as not found.
    */
   public static String getDaemonPid(String daemon) {
      // single-quote the name so the shell treats it as one literal word
      String quotedDaemon = "'" + daemon.replace("'", "'\\''") + "'";
      // Of several matching processes, the first listed is taken.
      return tryToExecuteCommand("/bin/sh","-c", "ps aux | grep " + quotedDaemon + " | grep -v grep | grep -v bash | awk '{print $2}'").split("\n")[0];
   }

   private static String getPolyscopePid() {
      return tryToExecuteCommand("/bin/sh","-c", POLYSCOPE_PID_COMMAND).split("\n")[0];
   }

   private static String getControllerPid() {
      return tryToExecuteCommand("/bin/sh","-c", CONTROLLER_PID_COMMAND).split("\n")[0];
   }

   private static String getTopCommand(String pid) {
      // Runs top in batch mode for five iterations 0.2 seconds apart, restricted to the one PID.
      return "top -p " + pid + " -b -n 5 -d 0.2";
   }

   private static String tryToExecuteCommand(String... command) {
      Process process = null;
      BufferedReader input = null;
      String result = "";
      try {
         // A single string goes to exec(String), which splits on whitespace without a shell; that
         // is enough for the top command but cannot run pipes.
         if (command.length == 1) {
            process = Runtime.getRuntime().exec(command[0]);
         } else {
            process = Runtime.getRuntime().exec(command);
         }
         input = new BufferedReader(new InputStreamReader(process.getInputStream()));
         // result is set only after all lines are read, so a failure mid-read returns an empty
         // string, not partial output.
         result = getAllLines(input);
      } catch (IOException e) {
         return result;
      } finally {
         IOUtil.close(input);
         IOUtil.close(process);
      }
      return result;
   }

   private static String getAllLines(BufferedReader input) throws IOException {
      String result = "";
      String line;
      while ((line = input.readLine()) != null) {
         // Each line, including the last, is terminated with a newline.
         result += line + "\n";
      }
      return result;
   }
}
