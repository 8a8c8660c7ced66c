/*
 * Tests navigation from the home screen: the nav entries, the banners and row cards, and the back
 * key. started() takes the next activity start from the application's queue, and opens() clicks a
 * view and answers the class of the screen it started. The nav test shows that the user and order
 * entries lead to login for a guest and to the user's pages after signIn. The back tests show that
 * a first BACK is consumed, shows an exit hint, scrolls to the top and loads the rows once,
 * whether or not they had arrived.
 */
package com.welterix.tv.shop.ui.module.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welterix.tv.shop.R;
import com.welterix.tv.shop.ShopTestCase;
import com.welterix.tv.shop.ui._bean.Bean_Goods;
import com.welterix.tv.shop.ui.module.goods.Ac_GoodsList;
import com.welterix.tv.shop.ui.module.goods.details.Ac_Details;
import com.welterix.tv.shop.ui.module.order.Ac_MineOrder;
import com.welterix.tv.shop.ui.module.search.Ac_Search;
import com.welterix.tv.shop.ui.module.user.Ac_Login;
import com.welterix.tv.shop.ui.module.user.Ac_Personal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A landscape 960x540 dp screen with the default density.
 */
@Config(qualifiers = "w960dp-h540dp-land")
public class HomeNavigationTest extends ShopTestCase {

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Assumes the click started an activity; started() answers null otherwise.
     */
    private static String opens(View entry) {
        entry.performClick();
        return started().getComponent().getClassName();
    }

    @Test
    public void navEntriesOpenLoginOrTheUsersPagesSearchAndBrands() {
        Ac_Home home = Robolectric.buildActivity(Ac_Home.class).setup().get();
        View user = home.findViewById(R.id.tv_user);
        View orders = home.findViewById(R.id.tv_order);
        // As a guest, both the user and the order entries lead to login.
        assertEquals(Ac_Login.class.getName(), opens(user));
        assertEquals(Ac_Login.class.getName(), opens(orders));
        assertEquals(Ac_Search.class.getName(), opens(home.findViewById(R.id.tv_search)));
        assertEquals(Ac_GoodsList.class.getName(), opens(home.findViewById(R.id.tv_goods)));
        // After sign-in the same views open the personal and order screens.
        signIn();
        assertEquals(Ac_Personal.class.getName(), opens(user));
        assertEquals(Ac_MineOrder.class.getName(), opens(orders));
    }

    @Test
    public void bannersAndCardsOpenTheirGoodsOrBrand() {
        LinearLayout rows = HomeTest.home().findViewById(R.id.main_group);
        View banners = rows.getChildAt(0);
        banners.findViewById(R.id.cv_banner3).performClick(); // a plain picture ad
        // The picture ad starts nothing, so the queue is empty.
        assertNull(started());

        banners.findViewById(R.id.cv_banner1).performClick();
        Intent details = started();
        assertEquals(Ac_Details.class.getName(), details.getComponent().getClassName());
        assertEquals("101", ((Bean_Goods) details.getSerializableExtra("goodsDetails")).getGoodsId());

        ((ViewGroup) rows.getChildAt(2).findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.cv_goods).performClick();
        details = started();
        assertEquals("101", ((Bean_Goods) details.getSerializableExtra("goodsDetails")).getGoodsId());
        assertNull(details.getStringExtra("SeckillId"));

        ((ViewGroup) rows.getChildAt(1).findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.cv_goods).performClick();
        details = started();
        Bean_Goods goods = (Bean_Goods) details.getSerializableExtra("goodsDetails");
        assertEquals("102", goods.getGoodsId());
        assertEquals(199, goods.getGoodsMarketPrice(), 0.001); // the seckill price
        assertEquals("9001", details.getStringExtra("SeckillId"));

        banners.findViewById(R.id.cv_banner2).performClick();
        // Banner 2 opens the brand list with BrandId "2", which selects tab 2 and shows its
        // fragment in place of the all-brands one.
        Ac_GoodsList brands = next(Ac_GoodsList.class);
        assertEquals("2", brands.getIntent().getStringExtra("BrandId"));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) brands.findViewById(R.id.tvTablayout)).getChildAt(0);
        waitFor("brand tabs", () -> tabs.getChildCount() == 4);
        assertEquals("青禾食品", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertTrue(tabs.getChildAt(2).isSelected());
        Fragment shown = brands.getSupportFragmentManager().findFragmentByTag("2");
        assertFalse(shown.isHidden());
        assertTrue(brands.getSupportFragmentManager().findFragmentByTag("0").isHidden());
    }

    @Test
    public void firstBackScrollsUpReloadsTheRowsOnceAndHints() {
        Ac_Home home = HomeTest.home();
        LinearLayout rows = home.findViewById(R.id.main_group);
        View header = home.findViewById(R.id.ll_group_home);
        View oldBanners = rows.getChildAt(0);
        // Scrolling down 400 hides the header.
        home.findViewById(R.id.sv_main).scrollTo(0, 400);
        assertEquals(View.GONE, header.getVisibility());

        // The first BACK is consumed, shows the exit hint and clears the rows at once.
        assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再次点击返回退出程序", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows.getChildCount());
        // Half a second lets the scroll back to the top finish and the header return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, home.findViewById(R.id.sv_main).getScrollY());
        assertEquals(View.VISIBLE, header.getVisibility());
        waitFor("reloaded rows", () -> rows.getChildCount() == 4);
        // The reloaded rows are new views, not the old ones shown again.
        assertNotSame(oldBanners, rows.getChildAt(0));
        assertFalse(home.isFinishing());
        // a second back within 1.5 s would end the process (System.exit): not pressed here
    }

    @Test
    public void backBeforeTheRowsArriveHintsAndLoadsThemOnce() {
        Ac_Home home = Robolectric.buildActivity(Ac_Home.class).setup().get();
        LinearLayout rows = home.findViewById(R.id.main_group);
        assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再次点击返回退出程序", ShadowToast.getTextOfLatestToast());
        // Exactly four rows: the load started by create and the one started by BACK do not add up
        // to a second set.
        waitFor("rows", () -> rows.getChildCount() == 4);
    }
}
