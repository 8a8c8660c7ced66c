package com.welterix.tv.shop.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes the stack trace of an uncaught exception into MakoUtils.getFilePagePath()/crash/(time).log,
 * which MyAppliciation uploads at the next start, then hands the exception on.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not make this handler its own previous one.
        if (current != this) {
            // Kept so the platform handler still runs afterwards and the process ends as usual.
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log is written first, because the next handler usually ends the process.
        saveCrashLog(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Throwable ex) {
        try {
            File dir = new File(MakoUtils.getFilePagePath() + "/crash");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The current time in the name keeps the logs of separate crashes apart.
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + ".log")));
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            // A failure to write must not hide the original crash, so it is only printed.
            e.printStackTrace();
        }
    }
}
