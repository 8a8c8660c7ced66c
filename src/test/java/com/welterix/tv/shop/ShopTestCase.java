package com.welterix.tv.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.welterix.tv.shop.app.MyAppliciation;
import com.welterix.tv.shop.ui._bean.Bean_User;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stand-in server, waiting for its answers, and moving between screens. */
@RunWith(ShopTestRunner.class)
public abstract class ShopTestCase {
    protected static final String MEMBER_ID = "10001";

    /** Runs the main looper until the condition holds (network answers are posted to it). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // A 10 s limit. The condition is checked before the clock, so one that holds at the
        // deadline still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs what is already posted without moving the looper clock.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // Real time, so the network threads can finish and post their answers.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A remote key: the window gets it first; an arrow that nobody takes moves the focus, as the
     * view root does on a device (Robolectric doesn't); then scrolling settles.
     */
    protected static void press(View anyView, int keyCode, int direction) {
        View root = anyView.getRootView();
        // A key taken by a view moves no focus. Something in the window must have focus, or
        // findFocus gives null.
        if (!root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode))) {
            View next = root.findFocus().focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        // The up event goes out whether or not the down was taken, as on a device.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle();
    }

    /** Runs the main looper with its clock moving for a second, so scrolling and animations end. */
    protected static void settle() {
        // 20 × 50 ms = 1 s of looper time, in steps so each step's posts run before the next.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Calls a phone-side path of the stand-in server (scan, submit an address, pay). */
    protected static String phone(String pathAndQuery) throws Exception {
        // Blocks the test thread. Answers for the app still need waitFor or settle.
        try (InputStream in = new URL(ShopTestRunner.SERVER.baseUrl() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Saves the seed member as the signed-in user, as Ac_Login does after the scan. */
    protected static void signIn() {
        MyAppliciation.getInstance().setUser(new Gson().fromJson("{\"memberId\":\"" + MEMBER_ID
                + "\",\"memberTruename\":\"王小明\",\"memberMobile\":\"13800138000\"}", Bean_User.class));
    }

    /** The stand-in server's seed data, for a test that changes what it answers (and puts it back). */
    protected static Object seed() throws Exception {
        // Reads the server's private fields "shop" and "seed" by name. Renaming them there breaks
        // this.
        Object shop = field(ShopTestRunner.SERVER, "shop").get(ShopTestRunner.SERVER);
        return field(shop, "seed").get(shop);
    }

    protected static Field field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Creates, starts and resumes the activity that the app started last, with its intent. */
    protected static <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each call returns the next
        // started one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        // setup() runs create, start, postCreate, resume and makes the activity visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
