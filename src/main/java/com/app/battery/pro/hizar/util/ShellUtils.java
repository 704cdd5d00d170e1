package com.app.battery.pro.hizar.util;

/**
 * Runs shell commands for the junk cleaner.
 */
public final class ShellUtils {

    /**
     * Runs the command with "sh -c" and waits for it to end. Both output streams are drained on
     * their own threads so a chatty command cannot block on a full pipe. Returns the exit code, or
     * -1 when the command could not be run.
     */
    public static int execDeleteJunkWithProcess(String cmd) {
        try {
            // Passing an array keeps exec from splitting cmd on whitespace, so the whole command
            // reaches sh intact.
            Process process = Runtime.getRuntime().exec(new String[]{"sh", "-c", cmd});
            new StreamGobbler(process.getInputStream(), "stdout").start();
            new StreamGobbler(process.getErrorStream(), "stderr").start();
            // Blocks the calling thread until the command exits. An interrupt is caught below and
            // returns -1.
            return process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
