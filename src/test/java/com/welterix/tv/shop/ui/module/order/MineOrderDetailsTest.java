/*
 * Tests the order details screen reached by clicking the first row of my orders. openNewOrder
 * signs in, places a fresh unpaid order through OrderHelp and returns the details activity that
 * the click started. The first test checks the shown fields and presses pay. It then feeds the
 * payment screen's result codes 1001, 1002 and 1003 back through receiveResult and checks how the
 * state line and buttons follow. The second test checks the two-press cancel, then reads the order
 * back from the server.
 */
package com.welterix.tv.shop.ui.module.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welterix.tv.shop.R;
import com.welterix.tv.shop.ui._bean.Bean_PayCartNow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MineOrderDetailsTest extends OrderHelp {
    /**
     * Set by openNewOrder; its order number and out trade number are what the screens must show
     * and pass on.
     */
    private Bean_PayCartNow cart;

    /** A new unpaid order of 102 (spec 1021), opened from the first row of my orders. */
    private Ac_MineOrderDetails openNewOrder() throws Exception {
        signIn();
        // Each call submits a new address, so the expected receiver line is the one just added.
        cart = buy("102", "1021", newAddress("吴十").getAddressId());
        RecyclerView list = Robolectric.buildActivity(Ac_MineOrder.class).setup().get().findViewById(R.id.recycler_view_user_order);
        waitFor("orders", () -> list.getAdapter().getItemCount() > 0);
        // The short idle lets the list lay out its rows, so the view holder at position 0 exists
        // before it is clicked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Gives the click time to start the details activity before next() takes it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        return next(Ac_MineOrderDetails.class);
    }

    @Test
    public void showsTheOrderAndPaysItThenFollowsThePaymentsResult() throws Exception {
        Ac_MineOrderDetails details = openNewOrder();
        assertEquals("订单状态：待付款", text(details, R.id.tv_orderstate));
        assertEquals("订单编号：" + cart.getOrderSn(), text(details, R.id.tv_OrderId));
        assertEquals("订单金额：299.0元", text(details, R.id.tv_order_total));
        assertEquals("运费：0.0    优惠金额：0.0", text(details, R.id.tv_yunfei_youhui));
        assertTrue(text(details, R.id.tv_buy_timer).startsWith("订单日期：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertEquals(View.GONE, details.findViewById(R.id.tv_ShippingCode).getVisibility());
        assertEquals("收货人：吴十          13900001111", text(details, R.id.tv_username_phone));
        assertEquals("北京,北京市,东城区长安街1号", text(details, R.id.tv_addressinfo));
        assertEquals("北岭空气炸锅 5L 奶白色 ￥299.0 x1", text(details, R.id.tv_goodsName) + " " + text(details, R.id.tv_goods_info)
                + " " + text(details, R.id.tv_goodsprice) + " " + text(details, R.id.tv_buycurrent));
        View buttons = details.findViewById(R.id.ll_order_main_btn);
        assertEquals(View.VISIBLE, buttons.getVisibility());

        // pay: the order's pay codes (codeUrl) open the payment screen
        assertEquals(Ac_MineOrderDetails.class.getName(), // the recorded start of this screen
                shadowOf(details).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The screen's own recorded start was taken out of the queue above. The next start read
        // after the click is therefore the payment screen's.
        details.findViewById(R.id.btn_send_order).performClick();
        // Pay goes through the server first, so the test waits until a new start for result is
        // recorded.
        waitFor("payment", () -> shadowOf(details).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(Ac_OrderPay.class.getName(), pay.intent.getComponent().getClassName());
        // The payment screen receives the same cart, matched here by its out trade number.
        assertEquals(cart.getOutTradeNo(), ((Bean_PayCartNow) pay.intent.getSerializableExtra("CartNow")).getOutTradeNo());

        // Result 1001, the payment screen's confirmed back press, only shows a toast and leaves
        // the buttons. 1002 marks the order cancelled for timeout and hides the buttons. 1003
        // shows the pending delivery state.
        shadowOf(details).receiveResult(pay.intent, 1001, new Intent());
        assertEquals("别犹豫啦，买到就是赚到", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, buttons.getVisibility());
        shadowOf(details).receiveResult(pay.intent, 1002, new Intent());
        assertEquals("订单状态：已取消(超时了)", text(details, R.id.tv_orderstate));
        assertEquals(View.GONE, buttons.getVisibility());
        shadowOf(details).receiveResult(pay.intent, 1003, new Intent());
        assertEquals("订单状态：" + details.getString(R.string.Order_pendingdelivery), text(details, R.id.tv_orderstate));
    }

    @Test
    public void cancelTakesTwoPressesWithinOneAndAHalfSeconds() throws Exception {
        Ac_MineOrderDetails details = openNewOrder();
        View cancel = details.findViewById(R.id.btn_send_cencel);
        // The first press only warns; a second press within 1.5 seconds closes the order.
        cancel.performClick();
        assertEquals("再次点击返回取消", ShadowToast.getTextOfLatestToast());
        // 1600 ms is past the 1.5-second window, so the next press counts as a new first press.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
        cancel.performClick(); // the first press's time is out: it only warns again
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("再次点击返回取消", ShadowToast.getTextOfLatestToast());
        cancel.performClick();
        // The close request is asynchronous, so the test waits for the success toast before
        // checking the buttons.
        waitFor("closeOrder", () -> "成功取消订单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, details.findViewById(R.id.ll_order_main_btn).getVisibility());
        // The phone-side pay endpoint answers with the order's status, which must be "0" for the
        // closed order.
        assertTrue(phone("/phone/pay?outTradeNo=" + cart.getOutTradeNo()).contains("\"status\":\"0\""));
    }
}
