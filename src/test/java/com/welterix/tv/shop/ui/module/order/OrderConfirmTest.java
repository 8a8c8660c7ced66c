/*
 * Tests the order confirm screen Ac_OrderDetails, started with OrderHelp.confirmIntent. The screen
 * loads the default address and asks the server for freight and total. Left and right keys change
 * the piece count and trigger a recount, the address can be switched through the address manager,
 * and the order is sent to open the payment screen. Other tests cover the seckill bounds, the
 * count after a failed recount, recycled spec rows of OrderSelectAdapter, and a member with no
 * address. Totals are read as shown text: a number, two spaces, then 元.
 */
package com.welterix.tv.shop.ui.module.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welterix.tv.shop.R;
import com.welterix.tv.shop.ShopTestRunner;
import com.welterix.tv.shop.ui._adapter.OrderSelectAdapter;
import com.welterix.tv.shop.ui._bean.Bean_OrderSelect;
import com.welterix.tv.shop.ui._bean.Bean_PayCartNow;
import com.welterix.tv.shop.ui._bean.Bean_UserAddress;
import com.welterix.tv.shop.ui.module.address.Ac_AddressManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OrderConfirmTest extends OrderHelp {

    @Test
    public void defaultAddressRecountsAndConfirmOpensPayment() throws Exception {
        signIn();
        List<Bean_UserAddress> list = submitAddress("赵六");
        // The default is the address flagged "1"; mine is the one just submitted, last in the
        // list.
        Bean_UserAddress def = null, mine = list.get(list.size() - 1);
        for (Bean_UserAddress a : list) if ("1".equals(a.getIsDefault())) def = a;
        Ac_OrderDetails confirm = Robolectric.buildActivity(Ac_OrderDetails.class, confirmIntent("201", "59.9", 300, null)).setup().get();
        // The total stays empty until the freight answer arrives.
        waitFor("freight", () -> !text(confirm, R.id.tv_total).isEmpty());
        assertEquals(def.getTrueName() + " " + def.getMobPhone(), text(confirm, R.id.tv_name_phone));
        // One piece: 59.9 plus 8.0 freight gives 67.9.
        assertEquals("67.9  元", text(confirm, R.id.tv_total));
        assertEquals("8.0  元", text(confirm, R.id.tv_yunfei));
        // two pieces reach the free freight; left goes back
        assertTrue(confirm.findViewById(R.id.ll_current_pick).requestFocus());
        // Right raises the count to 2: 2 x 59.9 = 119.8, at which the freight is 0.0.
        key(confirm, KEYCODE_DPAD_RIGHT);
        waitFor("count 2", () -> text(confirm, R.id.tv_buyCurrent).equals("2"));
        assertEquals("119.8  元", text(confirm, R.id.tv_total));
        assertEquals("0.0  元", text(confirm, R.id.tv_yunfei));
        key(confirm, KEYCODE_DPAD_LEFT);
        waitFor("count 1", () -> text(confirm, R.id.tv_total).equals("67.9  元"));

        // another address from the address manager (result 101) is shown and recounted
        assertTrue(confirm.findViewById(R.id.ll_address_select).requestFocus());
        // Center on the address row starts the address manager for result, with request code 101
        // and the isOrder flag.
        key(confirm, KEYCODE_DPAD_CENTER);
        ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(Ac_AddressManager.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(101, pick.requestCode);
        assertTrue(pick.intent.getBooleanExtra("isOrder", false));
        ((TextView) confirm.findViewById(R.id.tv_total)).setText("");
        // The total was cleared just before this, so the wait below passes only once the screen
        // recounts for the new address.
        shadowOf(confirm).receiveResult(pick.intent, 101, new Intent().putExtra("resultAddress", mine));
        assertEquals("赵六 13900001111", text(confirm, R.id.tv_name_phone));
        waitFor("recount", () -> !text(confirm, R.id.tv_total).isEmpty());

        // a press within that second is ignored and leaves the button usable
        confirm.findViewById(R.id.btn_ok).performClick();
        assertTrue(confirm.findViewById(R.id.btn_ok).isEnabled());
        // a second later on the wall clock (opening the manager counts as a press) the order goes in
        Thread.sleep(1100);
        confirm.findViewById(R.id.btn_ok).performClick();
        assertEquals(confirm.getString(R.string.Toast_waitorder), ShadowToast.getTextOfLatestToast());
        // The screen finishes once the order answer arrives and the payment screen has been
        // started.
        waitFor("order", confirm::isFinishing);
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Ac_OrderPay.class.getName(), pay.getComponent().getClassName());
        Bean_PayCartNow cart = (Bean_PayCartNow) pay.getSerializableExtra("CartNow");
        // The pay amount is the one-piece total, 67.9.
        assertEquals(67.9, cart.getPayAmount(), 0.001);
        assertEquals(mine.getAddressId(), ((Bean_UserAddress) pay.getSerializableExtra("Bean_UserAddress")).getAddressId());
    }

    @Test
    public void countStopsAtOneAndAtTheSeckillLimit() throws Exception {
        signIn();
        submitAddress("钱七");
        // as Ac_Details hands on seckill 9005 (goods 304) after the storage check: the member's limit 2
        Ac_OrderDetails confirm = Robolectric.buildActivity(Ac_OrderDetails.class, confirmIntent("304", "19.9", 2, "9005")).setup().get();
        // One piece: 19.9 plus 8.0 freight gives 27.9.
        waitFor("freight", () -> text(confirm, R.id.tv_total).equals("27.9  元"));
        assertTrue(confirm.findViewById(R.id.ll_current_pick).requestFocus());
        // Left at one piece keeps the count at 1 and toasts one of the screen's str messages.
        key(confirm, KEYCODE_DPAD_LEFT);
        assertTrue(Arrays.asList(confirm.str).contains(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(confirm, R.id.tv_buyCurrent));
        key(confirm, KEYCODE_DPAD_RIGHT);
        // Two pieces: 2 x 19.9 = 39.8, plus 8.0 freight, gives 47.8, so freight is still charged
        // here.
        waitFor("count 2", () -> text(confirm, R.id.tv_total).equals("47.8  元"));
        // A third piece would pass the limit of 2, so after a second of idling the count and total
        // are unchanged.
        key(confirm, KEYCODE_DPAD_RIGHT);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", text(confirm, R.id.tv_buyCurrent));
        assertEquals("47.8  元", text(confirm, R.id.tv_total));
    }

    @Test
    public void aFailedRecountKeepsTheShownCount() throws Exception {
        signIn();
        submitAddress("李四");
        Ac_OrderDetails confirm = Robolectric.buildActivity(Ac_OrderDetails.class, confirmIntent("201", "59.9", 300, null)).setup().get();
        waitFor("freight", () -> text(confirm, R.id.tv_total).equals("67.9  元"));
        assertTrue(confirm.findViewById(R.id.ll_current_pick).requestFocus());
        // Only the first recount request fails.
        ShopTestRunner.SERVER.failNext("/pay/api/addCart");
        key(confirm, KEYCODE_DPAD_RIGHT);
        // After the failed recount, the next right press starts again from 1 and reaches 2, not 3.
        waitFor("error", () -> "网络数据错误服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        key(confirm, KEYCODE_DPAD_RIGHT);
        waitFor("recount", () -> !text(confirm, R.id.tv_buyCurrent).equals("1"));
        assertEquals("2", text(confirm, R.id.tv_buyCurrent));
        assertEquals("119.8  元", text(confirm, R.id.tv_total));
    }

    /** The spec choices (Ac_Details' grid): a row view rebound for another row shows that row's state. */
    @Test
    public void aRecycledChoiceRowShowsItsOwnStockAndMark() {
        List<Bean_OrderSelect> specs = new ArrayList<>();
        // Three spec rows with storage 5, 0 and 5, so the middle one is sold out.
        for (int storage : new int[]{5, 0, 5}) {
            specs.add(new Bean_OrderSelect());
            specs.get(specs.size() - 1).setSpecGoodsStorage(storage);
        }
        RecyclerView.Adapter adapter = new OrderSelectAdapter(specs, RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Two holders from one parent. other is bound to the sold-out row and then rebound to the
        // third row, as recycling would do.
        RecyclerView.ViewHolder first = adapter.createViewHolder(parent, 0), other = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(first, 0);
        adapter.bindViewHolder(other, 1);
        adapter.bindViewHolder(other, 2); // the sold-out row's view now shows one in stock
        // Once rebound to a row with stock, the view must be enabled again.
        assertTrue(other.itemView.isEnabled());
        // Clicking selects the third row. Rebinding the first row must then hide its mark, while
        // the third row's mark shows.
        other.itemView.performClick();
        adapter.bindViewHolder(first, 0);
        assertEquals(View.GONE, first.itemView.findViewById(R.id.iv_seletc_item).getVisibility());
        assertEquals(View.VISIBLE, other.itemView.findViewById(R.id.iv_seletc_item).getVisibility());
    }

    @Test
    public void withoutAddressItToastsAndOrdersNothing() {
        signIn();
        // All the member's addresses are deleted first, so the screen has none to load.
        clearAddresses();
        Ac_OrderDetails confirm = Robolectric.buildActivity(Ac_OrderDetails.class, confirmIntent("101", "129", 120, null)).setup().get();
        waitFor("toast", () -> confirm.getString(R.string.addresss_null).equals(ShadowToast.getTextOfLatestToast()));
        confirm.findViewById(R.id.btn_ok).performClick();
        // OK without an address only toasts: nothing is started and the button stays enabled.
        assertEquals("地址...", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.findViewById(R.id.btn_ok).isEnabled());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
