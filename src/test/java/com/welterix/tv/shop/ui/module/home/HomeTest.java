/*
 * Robolectric tests of the home launcher. Each test builds Ac_Home through home(), which waits
 * until the main group holds four rows. The tests then inspect those rows by position: 0 is the
 * banners, 1 the seckill, and 2 and 3 the recommend rows. The screens talk to the test server of
 * ShopTestRunner. One test edits the shared seed data and restores it in a finally block, so the
 * other tests still see all three ads.
 */
package com.welterix.tv.shop.ui.module.home;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welterix.tv.shop.R;
import com.welterix.tv.shop.ShopTestCase;
import com.welterix.tv.shop.ShopTestRunner;
import com.welterix.tv.shop.manager.PathManger;
import com.welterix.tv.shop.utils.CrashHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifiers set a 960dp by 540dp landscape screen, so the home layouts are inflated for a
 * TV-sized display in every test.
 */
@Config(qualifiers = "w960dp-h540dp-land")
public class HomeTest extends ShopTestCase {

    /** Builds the launcher and waits for its rows: banner, seckill and the two recommend rows. */
    static Ac_Home home() {
        // setup() runs create, start and resume. The rows come in from the server afterwards, so
        // the child count is waited on rather than checked at once.
        Ac_Home home = Robolectric.buildActivity(Ac_Home.class).setup().get();
        LinearLayout rows = home.findViewById(R.id.main_group);
        waitFor("home rows", () -> rows.getChildCount() == 4);
        return home;
    }

    /**
     * The cast is unchecked, so id must name a TextView inside row; a missing id ends in a
     * NullPointerException.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsBannersSeckillAndRecommendRows() {
        // MyAppliciation.onCreate: crash handler
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // The API host equals the test server's base URL, so every request the screens send in
        // these tests is answered by that server.
        assertEquals(ShopTestRunner.SERVER.baseUrl(), PathManger.API_HOST);

        Ac_Home home = home();
        assertEquals("我的", text(home.getWindow().getDecorView(), R.id.tv_user));
        LinearLayout rows = home.findViewById(R.id.main_group);
        // Banner pictures load asynchronously, so each of the three image views is waited on until
        // it has a drawable.
        for (int id : new int[]{R.id.iv_banner1, R.id.iv_banner2, R.id.iv_banner3}) {
            ImageView banner = rows.getChildAt(0).findViewById(id);
            waitFor("banner picture", () -> banner.getDrawable() != null);
        }
        View seckill = rows.getChildAt(1);
        assertEquals("限时秒杀", text(seckill, R.id.tv_title));
        assertEquals(5, ((RecyclerView) seckill.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The timer reads days, then hours:minutes:seconds; with just under a day left it shows
        // 0天23:mm:ss.
        String time = text(seckill, R.id.tv_seckill_timer);
        assertTrue(time, time.matches("0天23:\\d\\d:\\d\\d")); // the seckill ends a day after the server's start
        // Idling the main looper for one second must tick the countdown, so the text read before
        // differs from the one read after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(time, text(seckill, R.id.tv_seckill_timer));
        assertEquals("热销推荐", text(rows.getChildAt(2), R.id.tv_title));
        assertEquals("新品上架", text(rows.getChildAt(3), R.id.tv_title));
        assertEquals(6, ((RecyclerView) rows.getChildAt(3).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void twoAdsFillTwoBannersAndHideTheThird() throws Exception {
        // The seed is the data the test server answers from. Removing the third ad changes the
        // home answer for this test only, and the finally block puts it back at index 2.
        Object seed = seed();
        List<Object> ads = (List<Object>) field(seed, "ads").get(seed);
        Object third = ads.remove(2);
        try {
            View banners = ((LinearLayout) home().findViewById(R.id.main_group)).getChildAt(0);
            // With two ads, the second banner card stays visible and the third is gone.
            assertEquals(View.VISIBLE, banners.findViewById(R.id.cv_banner2).getVisibility());
            assertEquals(View.GONE, banners.findViewById(R.id.cv_banner3).getVisibility());
        } finally {
            ads.add(2, third);
        }
    }

    @Test
    public void moreHintFollowsTheRowEnd() {
        View row = ((LinearLayout) home().findViewById(R.id.main_group)).getChildAt(2);
        RecyclerView list = row.findViewById(R.id.recycler_view);
        View hint = row.findViewById(R.id.tv_more_item);
        assertEquals(View.VISIBLE, hint.getVisibility());
        list.getChildAt(0).findViewById(R.id.cv_goods).requestFocus();
        // Six right presses from the first card are expected to reach the row's end, which hides
        // the hint. Six left presses bring the focus back and show the hint again.
        for (int i = 0; i < 6; i++) {
            press(list, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        }
        assertEquals(View.GONE, hint.getVisibility());
        for (int i = 0; i < 6; i++) {
            press(list, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        }
        assertEquals(View.VISIBLE, hint.getVisibility());
    }
}
