/*
 * Tests the goods details screen on a landscape TV-sized screen against the server's seed goods.
 * The first test comes from the home seckill row to goods 102 and checks the prices, the
 * struck-through market price, the HTML body, the countdown, the spec panel, the count buttons,
 * and ordering first as a guest and then as a member, where a limit of 2 clamps the count. The
 * second test covers goods with no storage left and a spec with none. The third checks that the
 * countdown text stops changing once the activity is destroyed.
 */
package com.welterix.tv.shop.ui.module.goods.details;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welterix.tv.shop.R;
import com.welterix.tv.shop.ShopTestCase;
import com.welterix.tv.shop.ui._bean.Bean_Goods;
import com.welterix.tv.shop.ui._bean.Bean_OrderSelect;
import com.welterix.tv.shop.ui.module.home.Ac_Home;
import com.welterix.tv.shop.ui.module.order.Ac_OrderDetails;
import com.welterix.tv.shop.ui.module.user.Ac_Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class DetailsTest extends ShopTestCase {

    @Test
    public void seckillGoodsOrderedAsGuestThenMemberWithinTheLimit() {
        Ac_Home home = Robolectric.buildActivity(Ac_Home.class).setup().get();
        LinearLayout rows = home.findViewById(R.id.main_group);
        // Home rows come from a server reply; the second of the four is the seckill row.
        waitFor("home rows", () -> rows.getChildCount() == 4);
        RecyclerView seckill = rows.getChildAt(1).findViewById(R.id.recycler_view);
        waitFor("seckill cards", () -> seckill.getChildCount() > 0);
        seckill.getChildAt(0).findViewById(R.id.cv_goods).performClick(); // 102 in seckill 9001
        Ac_Details details = next(Ac_Details.class);
        TextView name = details.findViewById(R.id.tv_goodsName);
        waitFor("details", () -> name.getText().length() > 0);
        assertEquals("北岭空气炸锅 5L", name.getText().toString());
        // The seckill price is shown with a leading space and no currency sign.
        assertEquals(" 199.0", text(details, R.id.tv_seckill_price));
        TextView market = details.findViewById(R.id.tv_old_price);
        assertEquals("¥ 499.0", market.getText().toString());
        // The market price is struck through with a paint flag, tested by mask.
        assertTrue((market.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        WebView body = details.findViewById(R.id.webview_info);
        // The shadow WebView records the last loadDataWithBaseURL call, so the HTML body can be
        // checked without rendering it.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("大容量炸篮"));
        // The timer shows days once the countdown has started ticking.
        waitFor("countdown", () -> text(details, R.id.tv_seckill_timer).contains("天"));
        ImageView picture = details.findViewById(R.id.iv_goods);
        waitFor("gallery picture", () -> picture.getDrawable() != null);

        // the first spec is chosen; the panel opens with the focus on 更多规格 and picks another
        waitFor("specs", () -> text(details, R.id.tv_info_name).equals("奶白色"));
        // Focusing 更多规格 alone opens the panel; no click is needed.
        details.findViewById(R.id.btn_more_info).requestFocus();
        View panel = details.findViewById(R.id.rl_orderselect);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView specs = details.findViewById(R.id.recycler_view_state_select);
        waitFor("spec rows", () -> specs.getChildCount() == 2);
        // Clicking the second spec row makes it the chosen spec shown on the screen.
        specs.getChildAt(1).performClick();
        assertEquals("曜石黑", text(details, R.id.tv_info_name));
        // BACK closes the panel and is consumed there, so the activity does not finish.
        details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(details.isFinishing());

        // minus stops at 1 with a hint; plus goes up within the seckill storage
        details.findViewById(R.id.btn_dec).performClick();
        assertEquals("1", text(details, R.id.tv_buycurrent));
        assertTrue(ShadowToast.getTextOfLatestToast(), Arrays.asList(details.randomHints).contains(ShadowToast.getTextOfLatestToast()));
        // Two presses take the count from 1 to 3, which is above the member's limit of 2.
        details.findViewById(R.id.btn_add).performClick();
        details.findViewById(R.id.btn_add).performClick();
        assertEquals("3", text(details, R.id.tv_buycurrent));

        // without a user buying opens login; signed in, the limit of 2 clamps the count
        details.findViewById(R.id.btn_send_order).performClick();
        assertEquals(Ac_Login.class.getName(), started().getComponent().getClassName());
        signIn();
        details.findViewById(R.id.btn_send_order).performClick();
        // The order screen starts only after a server reply; peek waits without taking the intent,
        // so started() can take it next.
        waitFor("order confirm", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent confirm = started();
        assertEquals(Ac_OrderDetails.class.getName(), confirm.getComponent().getClassName());
        // The requested 3 exceeds the limit, so a toast names the limit and the count is set to 2
        // both on the screen and in the intent.
        assertEquals("限购2次", ShadowToast.getTextOfLatestToast());
        assertEquals(2, confirm.getIntExtra("buyCurrent", 0));
        assertEquals("2", text(details, R.id.tv_buycurrent));
        // The seckill id, the picked spec 1022 and the seckill price 199.0 in goodsStorePrice all
        // travel to order confirmation.
        assertEquals("9001", confirm.getStringExtra("SeckillId"));
        assertEquals("1022", ((Bean_OrderSelect) confirm.getSerializableExtra("Bean_OrderSelect")).getSpecId());
        assertEquals("199.0", ((Bean_Goods) confirm.getSerializableExtra("goodsDetails")).getGoodsStorePrice());
    }

    @Test
    public void nothingLeftLocksOrdering() {
        signIn();
        // Opened without SeckillId, so no countdown is shown.
        Ac_Details details = open("110");
        waitFor("details", () -> text(details, R.id.tv_goodsName).equals("北岭豆浆机"));
        assertEquals(" 279.00", text(details, R.id.tv_seckill_price));
        assertEquals(View.GONE, details.findViewById(R.id.tv_seckill_timer).getVisibility());
        // With nothing in storage, plus keeps the count at 1 and shows a storage hint.
        details.findViewById(R.id.btn_add).performClick();
        assertEquals("1", text(details, R.id.tv_buycurrent));
        assertEquals("看库存好像不够啦", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.btn_send_order).performClick();
        // Ordering asks the server for storage; the reply disables ordering and plus and starts no
        // activity.
        waitFor("storage check", () -> !details.findViewById(R.id.btn_send_order).isEnabled());
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertFalse(details.findViewById(R.id.btn_add).isEnabled());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // an empty spec (1043 of goods 104) cannot be picked
        Ac_Details cooker = open("104");
        cooker.findViewById(R.id.btn_more_info).requestFocus();
        RecyclerView specs = cooker.findViewById(R.id.recycler_view_state_select);
        waitFor("spec rows", () -> specs.getChildCount() == 3);
        // The empty spec row is disabled and cannot take focus, so neither a click nor the DPAD
        // can pick it.
        assertFalse(specs.getChildAt(2).isEnabled());
        assertFalse(specs.getChildAt(2).requestFocus());
    }

    @Test
    public void leftScreenStopsItsCountdown() {
        // Only the goods id is set; everything shown is loaded from the server for this id.
        Bean_Goods goods = new Bean_Goods();
        goods.setGoodsId("102");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Ac_Details.class).putExtra("goodsDetails", goods).putExtra("SeckillId", "9001");
        ActivityController<Ac_Details> c = Robolectric.buildActivity(Ac_Details.class, intent).setup();
        Ac_Details details = c.get();
        waitFor("countdown", () -> text(details, R.id.tv_seckill_timer).contains("天"));
        // Glide's loads end first, so no later test waits on a load of this screen
        ImageView picture = details.findViewById(R.id.iv_goods), qr = details.findViewById(R.id.iv_qrcode_goods);
        waitFor("pictures", () -> picture.getDrawable() != null && qr.getDrawable() != null);
        // The timer text is captured before teardown; after two settles it must be unchanged, so
        // no tick ran after destroy.
        String left = text(details, R.id.tv_seckill_timer);
        c.pause().stop().destroy();
        settle();
        settle();
        assertEquals(left, text(details, R.id.tv_seckill_timer));
    }

    /**
     * Builds the details screen for a goods id alone, with no SeckillId, and runs it to resumed.
     */
    private static Ac_Details open(String goodsId) {
        Bean_Goods goods = new Bean_Goods();
        goods.setGoodsId(goodsId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Ac_Details.class).putExtra("goodsDetails", goods);
        return Robolectric.buildActivity(Ac_Details.class, intent).setup().get();
    }

    private static Intent started() {
        // Takes and removes the next started intent from the application's queue, or answers null
        // when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Ac_Details details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }
}
