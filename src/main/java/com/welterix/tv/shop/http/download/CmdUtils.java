package com.welterix.tv.shop.http.download;

/**
 * Runs a shell command and waits until it ends.
 */
public class CmdUtils {

    public static void execCmd(String cmd) {
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            // Blocks the calling thread until the process exits. Failures are only printed.
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
