/*
 * Tests the brand goods list on a landscape TV-sized screen. Ac_GoodsList builds one tab per
 * brand, four here with all goods first, and one fragment per tab tagged with the tab's index;
 * focusing a tab shows its fragment, hides the previous one and slides the new one in from the
 * direction of tab order. Each fragment pages its grid 12 goods at a time as focus reaches the
 * grid's end through scrollToEnd. A page with nothing shows a hint drawn from BaseFragment's str
 * array. The last test empties the seed's brand lists through reflection and restores them in
 * finally.
 */
package com.welterix.tv.shop.ui.module.goods;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.welterix.tv.shop.R;
import com.welterix.tv.shop.ShopTestCase;
import com.welterix.tv.shop.base.BaseFragment;
import com.welterix.tv.shop.ui.module.home.Ac_Home;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 960x540 dp landscape xhdpi screen, so the grid and tabs lay out as on a TV.
 */
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class GoodsListTest extends ShopTestCase {

    @Test
    public void tabsSwapBrandGridsThatPageToTheirEnd() throws Exception {
        Ac_Home home = Robolectric.buildActivity(Ac_Home.class).setup().get();
        home.findViewById(R.id.tv_goods).performClick();
        Ac_GoodsList list = next(Ac_GoodsList.class);
        FragmentManager fm = list.getSupportFragmentManager();
        // The tab views are the children of the first child of the tvTablayout container.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) list.findViewById(R.id.tvTablayout)).getChildAt(0);
        // Tabs come from a brand request, so they are waited for.
        waitFor("tabs", () -> tabs.getChildCount() == 4);
        assertEquals("全部商品", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("青禾食品", ((TextView) tabs.getChildAt(2)).getText().toString());
        ImageView bg = list.findViewById(R.id.iv_goods_bg);
        waitFor("all-brands picture", () -> bg.getDrawable() != null);
        // Kept so the brand 2 check can tell that a different picture was loaded.
        Drawable allPic = bg.getDrawable();

        // all 30 goods, 12 a page; the empty fourth page hints
        RecyclerView all = grid(fm, "0");
        // Thirty goods make pages of 12, 12 and 6, so the count goes 12, 24 and 30; the fourth
        // fetch returns nothing and only shows a hint.
        waitFor("first page", () -> all.getAdapter().getItemCount() == 12);
        scrollToEnd(all);
        waitFor("second page", () -> all.getAdapter().getItemCount() == 24);
        scrollToEnd(all);
        waitFor("last page", () -> all.getAdapter().getItemCount() == 30);
        scrollToEnd(all);
        waitFor("empty-page hint", () -> ShadowToast.getTextOfLatestToast() != null);
        // str is private in BaseFragment, so reflection reads the fragment's hint array; the hint
        // is random, so only membership is checked.
        Field hints = BaseFragment.class.getDeclaredField("str");
        hints.setAccessible(true);
        assertTrue(Arrays.asList((String[]) hints.get(fm.findFragmentByTag("0"))).contains(ShadowToast.getTextOfLatestToast()));
        // The empty page adds nothing to the grid.
        assertEquals(30, all.getAdapter().getItemCount());

        // down to brand 2: its grid comes in from below, the all-brands one is hidden
        tabs.getChildAt(2).requestFocus();
        RecyclerView food = grid(fm, "2");
        assertTrue(fm.findFragmentByTag("0").isHidden());
        // A positive start means brand 2's grid slides in from below.
        assertTrue(slideStart(fm.findFragmentByTag("2").getView()) > 0);
        waitFor("brand 2 goods", () -> food.getAdapter().getItemCount() == 10);
        waitFor("brand 2 picture", () -> bg.getDrawable() != null && bg.getDrawable() != allPic);

        // LEFT from a lower row of the grid goes back to brand 2's tab, not to the tab level with the card
        food.getChildAt(0).findViewById(R.id.cv_goods).requestFocus();
        press(food, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        press(food, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertTrue(food.hasFocus());
        press(food, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        assertTrue(tabs.getChildAt(2).isFocused() && tabs.getChildAt(2).isSelected());
        assertFalse(fm.findFragmentByTag("2").isHidden());

        // back up: the kept all-brands grid comes in from above, as it was
        tabs.getChildAt(0).requestFocus();
        // Runs the hide and show queued by the focus change now, so the checks below see them.
        fm.executePendingTransactions();
        assertTrue(fm.findFragmentByTag("2").isHidden());
        // A negative start means the all-brands grid slides in from above; its 30 items show that
        // the same fragment was kept, not built again.
        assertTrue(slideStart(fm.findFragmentByTag("0").getView()) < 0);
        assertEquals(30, all.getAdapter().getItemCount());
    }

    @Test
    public void recreatedListShowsOneBrandPageAtATime() {
        // setup runs create, start and resume, so the tabs begin loading.
        ActivityController<Ac_GoodsList> c = Robolectric.buildActivity(Ac_GoodsList.class).setup();
        RecyclerView food = brandGrid(c.get(), 2);
        waitFor("brand 2 goods", () -> food.getAdapter().getItemCount() == 10);
        // recreate replaces the activity instance, and c.get() then returns the new one.
        c.recreate();
        // built again from the start: the all-brands page only
        RecyclerView all = brandGrid(c.get(), 0);
        waitFor("all goods", () -> all.getAdapter().getItemCount() == 12);
        // framelayout_main holds the fragment views, and exactly one of them may be visible.
        ViewGroup pages = c.get().findViewById(R.id.framelayout_main);
        int shown = 0;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        }
        assertEquals(1, shown);
        RecyclerView food2 = brandGrid(c.get(), 2);
        waitFor("brand 2 goods again", () -> food2.getAdapter().getItemCount() == 10);
    }

    @Test
    public void noBrandsLeaveTheListEmpty() throws Exception {
        // the stand-in's seed with no brands in either list
        Object seed = seed();
        // The lists are the seed's own objects, so clearing them changes what the server answers;
        // copies are kept for finally.
        List<Object> brands = (List<Object>) field(seed, "brands").get(seed);
        List<Object> kept = new ArrayList<>(brands);
        Field all = field(seed, "allBrands");
        Object allBrands = all.get(seed);
        brands.clear();
        // allBrands is set to null rather than emptied, so the brand list covers a missing value
        // as well as an empty one.
        all.set(seed, null);
        try {
            Ac_GoodsList list = Robolectric.buildActivity(Ac_GoodsList.class).setup().get();
            // The dispatcher of the shared OkHttp client reports the calls still in flight.
            Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
            // both brand replies handled: no call running and none waiting on the main looper
            waitFor("brand replies", () -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
            // With no brands no tab is built and no hint toast is shown.
            assertEquals(0, ((ViewGroup) ((ViewGroup) list.findViewById(R.id.tvTablayout)).getChildAt(0)).getChildCount());
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the seed so later tests see every brand again.
            brands.addAll(kept);
            all.set(seed, allBrands);
        }
    }

    /** Selects the brand's tab once the tabs are built and returns its goods grid. */
    private static RecyclerView brandGrid(Ac_GoodsList list, int tab) {
        // Waits for all four tabs before focusing one, since the tab views only exist after the
        // brand reply.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) list.findViewById(R.id.tvTablayout)).getChildAt(0);
        waitFor("tabs", () -> tabs.getChildCount() == 4);
        tabs.getChildAt(tab).requestFocus();
        return grid(list.getSupportFragmentManager(), "" + tab);
    }

    private static RecyclerView grid(FragmentManager fm, String tag) {
        // Commits the fragment transaction queued by the focus change so the tag lookup finds the
        // fragment and its view.
        fm.executePendingTransactions();
        return fm.findFragmentByTag(tag).getView().findViewById(R.id.ry_detail_list);
    }

    /** Where the view's slide-in starts: below (> 0) or above (< 0) its place. */
    private static float slideStart(View view) {
        // The slide-in animation set on the fragment's view during the switch.
        Animation slide = view.getAnimation();
        // Sizes of 100 give relative translations a base; reset and a start time of 0, then
        // sampling at 0, yield the first frame, so a slide from a full height below gives 100.
        slide.initialize(100, 100, 100, 100);
        slide.reset();
        slide.setStartTime(0);
        Transformation t = new Transformation();
        slide.getTransformation(0, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        return m[Matrix.MTRANS_Y];
    }

    /** Presses down on the remote (the focus moves as ViewRootImpl moves it) until the grid settles at its end. */
    private static void scrollToEnd(RecyclerView grid) {
        GridLayoutManager lm = (GridLayoutManager) grid.getLayoutManager();
        // The count is taken once, so the loop ends when the last item is visible or as soon as a
        // new page changes the count.
        int count = lm.getItemCount();
        // The first card is focused when the grid does not have focus, so there is a focused view
        // to search down from.
        if (!grid.hasFocus()) grid.getChildAt(0).findViewById(R.id.cv_goods).requestFocus();
        while (lm.findLastVisibleItemPosition() < count - 1 && lm.getItemCount() == count) {
            // Finds the next view below as the framework would and focuses it, which makes the
            // RecyclerView scroll it into view.
            grid.findFocus().focusSearch(View.FOCUS_DOWN).requestFocus();
            do {
                // Advances the main looper 50 ms at a time until the scroll is idle, so the next
                // visibility check sees the settled layout.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } while (grid.getScrollState() != RecyclerView.SCROLL_STATE_IDLE);
        }
    }
}
