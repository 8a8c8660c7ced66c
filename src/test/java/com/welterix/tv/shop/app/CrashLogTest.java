/*
 * Follows a crash from start to end. CrashHandler.init makes the handler the JVM default, and
 * uncaughtException writes a .log holding the throwable into the crash folder and then hands the
 * throwable to the handler that was default before init. A second MyAppliciation.onCreate uploads
 * that log and deletes it only once the server's answer arrives, leaving other files alone. The
 * finally block puts back both the JVM default handler and the handler's saved field, so later
 * tests in the same JVM still run under the app's handler.
 */
package com.welterix.tv.shop.app;

import com.welterix.tv.shop.ShopTestCase;
import com.welterix.tv.shop.ShopTestRunner;
import com.welterix.tv.shop.utils.CrashHandler;
import com.welterix.tv.shop.utils.FileUtils;
import com.welterix.tv.shop.utils.MakoUtils;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CrashLogTest extends ShopTestCase {

    @Test
    public void crashLeavesALogThatTheNextStartUploadsAndThenDeletes() throws Exception {
        MyAppliciation app = MyAppliciation.getInstance();
        CrashHandler handler = CrashHandler.getInstance();
        // the JVM-wide handler (the app's start installed this one) and the one it hands on to
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // Kept so the finally block can put back what init overwrites.
        Object handedOn = ReflectionHelpers.getField(handler, "mDefaultHandler");
        // A nanoTime suffix makes the mark unique, so the log and the upload can be tied to this
        // crash alone.
        String mark = "boom-" + System.nanoTime();
        Throwable crash = new IllegalStateException(mark);
        List<Throwable> previous = new ArrayList<>();
        try {
            // This recorder becomes the handler init stores and hands on to, so the handoff can be
            // checked without the throwable reaching the runner's own handler.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
            handler.init(app);
            assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
            handler.uncaughtException(Thread.currentThread(), crash);
        } finally {
            ReflectionHelpers.setField(handler, "mDefaultHandler", handedOn);
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
        assertEquals(1, previous.size());
        // The same instance must arrive, not a wrapped copy.
        assertSame(crash, previous.get(0));
        String dir = MakoUtils.getFilePagePath() + "/crash";
        List<File> logs = FileUtils.getAllFiles(dir);
        // This requires the crash folder to hold no other file when the test starts.
        assertEquals(1, logs.size());
        File log = logs.get(0);
        assertTrue(log.getName().endsWith(".log"));
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains(mark));
        File other = new File(dir, "note.txt");
        // A file whose name does not end in .log, used to check that the cleanup after the upload
        // leaves it in place.
        Files.write(other.toPath(), "not a log".getBytes(StandardCharsets.UTF_8));

        app.onCreate(); // the next start
        // The log is deleted only in the answer handler, and that answer reaches the main looper
        // only once waitFor runs it.
        assertTrue("deleted before the answer", log.exists());
        waitFor("errorLog answer", () -> !log.exists());
        assertTrue(other.exists());
        try (Stream<Path> uploads = Files.list(ShopTestRunner.SERVER.uploadDir())) {
            // The match is on the end of the uploaded file's name and on the mark in its content.
            assertTrue(uploads.anyMatch(p -> p.getFileName().toString().endsWith(log.getName())
                    && new String(readAll(p), StandardCharsets.UTF_8).contains(mark)));
        }
    }

    /**
     * Turns the checked I/O exception into an error so the read can sit inside the anyMatch
     * lambda.
     */
    private static byte[] readAll(Path p) {
        try {
            return Files.readAllBytes(p);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
