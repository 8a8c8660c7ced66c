/*
 * Tests the payment screen Ac_OrderPay. Before each test, a fresh unpaid order of goods 101 is
 * placed and the screen is built with it and its address; after each test the controller destroys
 * the screen. The tests check the shown order, the pay codes and the 30-minute countdown. They
 * then check the three ways out: a payment from the phone side (result 1003), a confirmed back
 * press (1001) and the end of the countdown (1002). ShadowSystemClock moves the clock, so the
 * countdown runs out without waiting.
 */
package com.welterix.tv.shop.ui.module.order;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.welterix.tv.shop.R;
import com.welterix.tv.shop.ui._bean.Bean_PayCartNow;
import com.welterix.tv.shop.ui._bean.Bean_UserAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OrderPayTest extends OrderHelp {
    private Bean_PayCartNow cart;
    private ActivityController<Ac_OrderPay> controller;
    private Ac_OrderPay pay;

    /** An unpaid order of goods 101 and its payment screen, as the order confirm starts it. */
    @Before
    public void openPayment() throws Exception {
        signIn();
        Bean_UserAddress address = newAddress("孙八");
        cart = buy("101", "101", address.getAddressId());
        controller = Robolectric.buildActivity(Ac_OrderPay.class, new Intent(RuntimeEnvironment.getApplication(), Ac_OrderPay.class)
                .putExtra("CartNow", cart).putExtra("Bean_UserAddress", address)).setup();
        pay = controller.get();
    }

    @After
    public void stopPolling() {
        controller.destroy();
    }

    /** The dialogs act when OK comes up. */
    private static void ok(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
    }

    @Test
    public void showsTheOrderAndClosesWith1003AfterThePhonePaid() throws Exception {
        // 129.0 is the one-piece price of goods 101 as the server gives it.
        assertEquals("129.0", text(pay, R.id.tv_paycurrent));
        assertEquals(cart.getOrderSn(), text(pay, R.id.tv_ordernum));
        // Name and phone are joined by a comma, then four spaces, the area, two spaces and the
        // street.
        assertEquals("孙八,13900001111    北京,北京市,东城区  长安街1号", text(pay, R.id.tv_address));
        ImageView weixin = pay.findViewById(R.id.iv_weipay), alipay = pay.findViewById(R.id.iv_aliPay);
        waitFor("codes and countdown", () -> weixin.getDrawable() != null && alipay.getDrawable() != null
                && !text(pay, R.id.ctv_timer).isEmpty());
        String shown = text(pay, R.id.ctv_timer);
        // The countdown starts at 30 minutes, so the first value shown is already below 00:30:00.
        assertTrue(shown, shown.startsWith(" 00:29:")); // 30 minutes to pay
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(shown, text(pay, R.id.ctv_timer));

        // The screen picks up this phone-side payment and shows the success dialog, which stays
        // open until OK.
        phone("/phone/pay?outTradeNo=" + cart.getOutTradeNo());
        waitFor("success dialog", () -> ShadowDialog.getLatestDialog() instanceof OrderPaySucceedDiolag);
        assertFalse(pay.isFinishing());
        ok(ShadowDialog.getLatestDialog());
        assertTrue(pay.isFinishing());
        assertEquals(1003, shadowOf(pay).getResultCode());
        // Moving the clock past the order's whole time after the payment must leave 1003 in place,
        // not the timeout result.
        ShadowSystemClock.advanceBy(Duration.ofMillis(cart.getTime())); // the countdown stopped with the payment
        shadowOf(getMainLooper()).idle();
        assertEquals(1003, shadowOf(pay).getResultCode());
    }

    @Test
    public void theSuccessDialogsOkActsOnce() {
        // A one-element array lets the lambda count the presses.
        int[] oks = {0};
        OrderPaySucceedDiolag dialog = new OrderPaySucceedDiolag(pay);
        dialog.setKeyClickListener(() -> oks[0]++);
        ok(dialog);
        // Eleven seconds after the single OK, the listener must still have run just once.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(1, oks[0]);
    }

    @Test
    public void backAsksAndItsOkClosesWith1001() {
        // Back shows the cancel dialog instead of leaving the screen.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CancleOrderDiolag && dialog.isShowing());
        assertFalse(pay.isFinishing());
        ok(dialog);
        // Idling lets the dismiss and finish that follow OK run.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1001, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void theCountdownsEndClosesWith1002() {
        // Two seconds before the end the screen is still open. Three more seconds pass the end,
        // which shows the end text and sets result 1002.
        ShadowSystemClock.advanceBy(Duration.ofMillis(cart.getTime() - 2000));
        shadowOf(getMainLooper()).idle();
        assertFalse(pay.isFinishing());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        shadowOf(getMainLooper()).idle();
        assertEquals("已结束....", text(pay, R.id.ctv_timer));
        assertEquals(1002, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());
    }
}
