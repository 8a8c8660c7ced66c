/*
 * Tests the my-orders list: paging as the list is scrolled to its end, the state text of each row,
 * opening a row's details, and what a failed reload on return leaves. Orders are placed through
 * OrderHelp before the screen is built. ShopTestRunner.SERVER.failNext makes one named request
 * fail.
 */
package com.welterix.tv.shop.ui.module.order;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welterix.tv.shop.R;
import com.welterix.tv.shop.ShopTestRunner;
import com.welterix.tv.shop.ui._bean.Bean_PayCartNow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MineOrderTest extends OrderHelp {

    /**
     * Reads the state line of the row at that adapter position. The row must be laid out,
     * otherwise the view holder is null.
     */
    private static String state(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_orderstate)).getText().toString();
    }

    @Test
    public void ordersArePagedWithTheirStatesAndARowOpensItsDetails() throws Exception {
        signIn();
        String addressId = newAddress("周九").getAddressId();
        // newest first: unpaid, paid, then nine cancelled ones
        for (int i = 0; i < 9; i++) cancel(buy("208", "208", addressId));
        // Calling the pay endpoint on a fresh order marks it paid, so it becomes the second newest
        // order.
        phone("/phone/pay?outTradeNo=" + buy("208", "208", addressId).getOutTradeNo());
        Bean_PayCartNow unpaid = buy("208", "208", addressId);

        Ac_MineOrder orders = Robolectric.buildActivity(Ac_MineOrder.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.recycler_view_user_order);
        // The first page holds ten of the eleven orders placed, so at least one more page must
        // follow.
        waitFor("first page", () -> list.getAdapter().getItemCount() == 10);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("订单状态：待付款", state(list, 0));
        assertEquals("订单状态：" + orders.getString(R.string.Order_pendingdelivery), state(list, 1));
        assertEquals("订单状态：" + orders.getString(R.string.Order_canceled), state(list, 2));

        // scrolled to its end, the list asks for the next page, until an empty one hints
        while (ShadowToast.shownToastCount() == 0) {
            // Each round scrolls to the last row and idles two seconds, letting the list ask for
            // another page. A page adds at most ten rows, and an empty page ends the loop with a
            // toast.
            int before = list.getAdapter().getItemCount();
            list.smoothScrollToPosition(before - 1);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            waitFor("next page", () -> list.getAdapter().getItemCount() > before || ShadowToast.shownToastCount() > 0);
            assertTrue(list.getAdapter().getItemCount() - before <= 10);
        }
        // All eleven orders placed above must have arrived across the pages.
        assertTrue(list.getAdapter().getItemCount() >= 11);

        // Back at the top, the newest order, the unpaid one, is clicked, and its details must show
        // its order number.
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("订单编号：" + unpaid.getOrderSn(), text(next(Ac_MineOrderDetails.class), R.id.tv_OrderId));
    }

    @Test
    public void aFailedRefetchOnReturnLeavesNoStaleRows() throws Exception {
        signIn();
        buy("208", "208", newAddress("郑十").getAddressId());
        ActivityController<Ac_MineOrder> controller = Robolectric.buildActivity(Ac_MineOrder.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view_user_order);
        waitFor("orders", () -> list.getChildCount() > 0);
        // Only the next orders request fails: the one sent when the screen comes back.
        ShopTestRunner.SERVER.failNext("/member/api/orderListTv");
        // Stopping, restarting and resuming the activity brings on the refetch that this test
        // makes fail.
        controller.pause().stop().restart().start().resume();
        waitFor("error", () -> ShadowToast.shownToastCount() > 0);
        settle();
        // After the error and settle(), no earlier rows may remain on screen.
        assertEquals(0, list.getChildCount());
    }
}
