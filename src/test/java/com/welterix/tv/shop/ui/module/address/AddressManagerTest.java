/*
 * Robolectric tests of the address manager, run against the server reached through phone(). submit
 * adds an address with a unique name and parses the full list the server returns, so a test knows
 * the count n and each name's index before the screen loads. The manager's adapter is expected to
 * hold those n address cards followed by one add tile. operate finds a card by position, checks
 * its name, clicks it and returns the operation dialog, whose buttons set the default, edit,
 * delete or send the address back. Sending back is only checked when the manager is opened for a
 * result from order confirmation.
 */
package com.welterix.tv.shop.ui.module.address;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welterix.tv.shop.R;
import com.welterix.tv.shop.ShopTestCase;
import com.welterix.tv.shop.http.result.CommonListResult;
import com.welterix.tv.shop.ui._bean.Bean_Goods;
import com.welterix.tv.shop.ui._bean.Bean_UserAddress;
import com.welterix.tv.shop.ui.module.order.Ac_OrderDetails;
import com.welterix.tv.shop.ui.module.user.Ac_Personal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressManagerTest extends ShopTestCase {

    /** Adds an address for the seed member on the phone side; answers all of the member's addresses. */
    static List<Bean_UserAddress> submit(String name) throws Exception {
        // The name, area info and street are URL-encoded, while the phone and areaId are fixed;
        // the reply lists every address of MEMBER_ID, not only the new one.
        String json = phone("/phone/submitAddress?trueName=" + URLEncoder.encode(name, "UTF-8")
                + "&mobPhone=13900000000&areaId=440106&areaInfo=" + URLEncoder.encode("广东省,广州市,天河区", "UTF-8")
                + "&address=" + URLEncoder.encode("体育西路1号", "UTF-8") + "&memberId=" + MEMBER_ID);
        // The anonymous TypeToken subclass keeps the generic argument, so Gson fills data with
        // Bean_UserAddress objects rather than maps.
        CommonListResult<Bean_UserAddress> r = new Gson().fromJson(json,
                new TypeToken<CommonListResult<Bean_UserAddress>>() { }.getType());
        return r.data;
    }

    /**
     * Finds the first card by exact true name; throwing AssertionError instead of returning -1
     * makes the test fail at the lookup itself.
     */
    static int indexOf(List<Bean_UserAddress> all, String name) {
        for (int i = 0; i < all.size(); i++) {
            if (name.equals(all.get(i).getTrueName())) return i;
        }
        throw new AssertionError(name + " not on the server");
    }

    /** The card at position once it is laid out, else null. */
    static View shown(RecyclerView list, int position) {
        // The holder only exists after a layout pass has placed the position, so right after
        // scrolling this can still be null.
        list.scrollToPosition(position);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static View card(RecyclerView list, int position) {
        // The lambda can only answer true or false, so once it passes the card is looked up again
        // for the return value.
        waitFor("card " + position, () -> shown(list, position) != null);
        return shown(list, position);
    }

    /** Clicks the address card and answers the operation dialog it opens. */
    static Dialog operate(RecyclerView list, int position, String name) {
        View card = card(list, position);
        // This guards the assumption that the server's list order is the adapter's order before
        // the click acts on that card.
        assertEquals(name, ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        card.performClick();
        // The most recently shown dialog, which is taken to be the one this click opened.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void managerListsSetsDefaultEditsAndDeletes() throws Exception {
        signIn();
        // The nanoTime suffix keeps these names apart from addresses left by earlier tests on the
        // same member.
        String a = "甲" + System.nanoTime(), b = "乙" + System.nanoTime();
        submit(a);
        List<Bean_UserAddress> all = submit(b);
        // n counts every address of the member, older ones included; ia and ib are server
        // positions used as adapter positions.
        int n = all.size(), ia = indexOf(all, a), ib = indexOf(all, b);
        Ac_Personal personal = Robolectric.buildActivity(Ac_Personal.class).setup().get();
        personal.findViewById(R.id.ll_addrsss).performClick();
        RecyclerView list = next(Ac_AddressManager.class).findViewById(R.id.rl_address);
        // n cards plus the add tile, so n + 1 means the whole list has arrived.
        waitFor("addresses", () -> list.getAdapter().getItemCount() == n + 1);
        // the add tile comes last
        assertEquals(View.VISIBLE, card(list, n).findViewById(R.id.ll_address_amain).getVisibility());

        // Opened from the personal screen rather than for a result, so the send button is hidden.
        Dialog dialog = operate(list, ib, b);
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_sendOk).getVisibility());
        dialog.findViewById(R.id.btn_setdefo).performClick();
        assertFalse(dialog.isShowing());
        // Setting the default closes the dialog and the badge appears only after the list is bound
        // again, so the card is fetched anew on each poll.
        waitFor("default badge", () -> shown(list, ib) != null
                && shown(list, ib).findViewById(R.id.tv_isdefault).getVisibility() == View.VISIBLE);

        // Edit starts Ac_AddressAddnews with the bean under "AddressBean"; the address ids are
        // compared, not the objects.
        operate(list, ib, b).findViewById(R.id.btn_change).performClick();
        Intent edit = shadowOf(personal.getApplication()).getNextStartedActivity();
        assertEquals(Ac_AddressAddnews.class.getName(), edit.getComponent().getClassName());
        assertEquals(all.get(ib).getAddressId(), ((Bean_UserAddress) edit.getSerializableExtra("AddressBean")).getAddressId());

        // Deleting a reloads the list, so the count falls from n + 1 to n.
        operate(list, ia, a).findViewById(R.id.btn_deladdress).performClick();
        waitFor("reloaded without " + a, () -> list.getAdapter().getItemCount() == n);

        // deleting the rest one by one: after the last one only the add tile is shown
        while (list.getAdapter().getItemCount() > 1) {
            int left = list.getAdapter().getItemCount();
            card(list, 0).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_deladdress).performClick();
            waitFor("one address fewer", () -> list.getAdapter().getItemCount() == left - 1);
        }
        // Lets pending layout finish so position 0 is bound to the add tile before it is checked.
        settle();
        assertEquals(View.VISIBLE, card(list, 0).findViewById(R.id.ll_address_amain).getVisibility());
    }

    @Test
    public void orderConfirmGetsTheChosenAddressBack() throws Exception {
        signIn();
        String c = "丙" + System.nanoTime();
        List<Bean_UserAddress> all = submit(c);
        int n = all.size();
        // A minimal goods bean: price, spec and storage are the fields set for the order screen to
        // come up.
        Bean_Goods goods = new Gson().fromJson("{\"goodsId\":\"101\",\"specId\":\"101\",\"goodsStorePrice\":\"1299\","
                + "\"goodsName\":\"g\",\"goodsTotalStorage\":5}", Bean_Goods.class);
        Ac_OrderDetails order = Robolectric.buildActivity(Ac_OrderDetails.class,
                new Intent().putExtra("goodsDetails", goods)).setup().get();
        // Focus must land on the address row for the DPAD_CENTER press below to reach it.
        assertTrue(order.findViewById(R.id.ll_address_select).requestFocus());
        order.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // The order screen starts the manager for a result with request code 101.
        ShadowActivity.IntentForResult started = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);

        // The manager is built with the very intent the order screen sent, so it opens in
        // selection mode.
        Ac_AddressManager manager = Robolectric.buildActivity(Ac_AddressManager.class, started.intent).setup().get();
        RecyclerView list = manager.findViewById(R.id.rl_address);
        waitFor("addresses", () -> list.getAdapter().getItemCount() == n + 1);
        Dialog dialog = operate(list, indexOf(all, c), c);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_sendOk).getVisibility());
        dialog.findViewById(R.id.btn_sendOk).performClick();
        // Sending finishes the manager with result code 101 and puts the chosen bean under
        // "resultAddress".
        assertTrue(manager.isFinishing());
        assertEquals(101, shadowOf(manager).getResultCode());
        Bean_UserAddress chosen = (Bean_UserAddress) shadowOf(manager).getResultIntent().getSerializableExtra("resultAddress");
        assertEquals(c, chosen.getTrueName());
    }
}
