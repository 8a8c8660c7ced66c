/*
 * Drives the address add/edit screen in four tests: the province, city and area picker worked by
 * remote keys; the add tile's field checks and save; editing an existing address from the manager
 * list; and the screen closing when an address is submitted from the phone side through its QR
 * code. The helpers come from AddressManagerTest: submit puts an address on the server and returns
 * the list, and card, shown and operate reach entries in the manager's RecyclerView. Each name
 * gets a nanoTime suffix, so a test can find its own address among those earlier tests left on the
 * shared server.
 */
package com.welterix.tv.shop.ui.module.address;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.welterix.tv.shop.R;
import com.welterix.tv.shop.ShopTestCase;
import com.welterix.tv.shop.ui._bean.Bean_UserAddress;

import com.weigan.loopview.LoopView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static com.welterix.tv.shop.ui.module.address.AddressManagerTest.card;
import static com.welterix.tv.shop.ui.module.address.AddressManagerTest.indexOf;
import static com.welterix.tv.shop.ui.module.address.AddressManagerTest.operate;
import static com.welterix.tv.shop.ui.module.address.AddressManagerTest.shown;
import static com.welterix.tv.shop.ui.module.address.AddressManagerTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressAddnewsTest extends ShopTestCase {

    private static void key(Dialog dialog, LoopView wheel, int keyCode) {
        // Asserted so that a wheel unable to take focus fails here, instead of the key going to
        // another view.
        assertTrue(wheel.requestFocus());
        // Only the down action is sent, and the advance of 250 ms covers both 100 ms refill steps
        // with some margin.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // the lower wheels are refilled 100 ms, then another 100 ms, later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    private static String text(Ac_AddressAddnews screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Builds the address screen the app started; the caller destroys it, which stops its polling. */
    private static ActivityController<Ac_AddressAddnews> startedAddnews() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails if the last started activity is a different screen.
        assertEquals(Ac_AddressAddnews.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Ac_AddressAddnews.class, intent).setup();
    }

    @Test
    public void pickerRefillsLowerWheelsAndGivesAreaIdAndNames() {
        signIn();
        ActivityController<Ac_AddressAddnews> c = Robolectric.buildActivity(Ac_AddressAddnews.class).setup();
        Ac_AddressAddnews screen = c.get();
        screen.findViewById(R.id.btn_pca).performClick();
        // Runs the posted work that shows the dialog, so getLatestDialog returns the picker.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        LoopView province = picker.findViewById(R.id.provinceWheelView);
        LoopView city = picker.findViewById(R.id.cityWheelView);
        LoopView area = picker.findViewById(R.id.areaWheelView);
        key(picker, city, KeyEvent.KEYCODE_DPAD_DOWN);
        key(picker, area, KeyEvent.KEYCODE_DPAD_DOWN);
        // One DOWN moves a wheel exactly one place.
        assertEquals(1, area.getSelectedItem());
        // OK before the lower wheels are refilled is not taken: their old places don't fit the new province
        assertTrue(province.requestFocus());
        // This DOWN is sent without advancing the clock, so the city and area refill is still
        // pending when the OK (center key up) arrives, and the dialog stays open.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(picker.isShowing());
        // Moves the unconfirmed DOWN back, so the province is at index 0 again; the 250 ms also
        // lets the deferred refills run.
        key(picker, province, KeyEvent.KEYCODE_DPAD_UP);
        // 广东省 → 浙江省 → 江苏省 → 浙江省: city and area start over
        key(picker, province, KeyEvent.KEYCODE_DPAD_DOWN);
        key(picker, province, KeyEvent.KEYCODE_DPAD_DOWN);
        key(picker, province, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(1, province.getSelectedItem());
        // City is back at 0, though it was moved to 1 earlier, because the province changed.
        assertEquals(0, city.getSelectedItem());
        key(picker, city, KeyEvent.KEYCODE_DPAD_DOWN);
        // Moving the city also resets the area to 0.
        assertEquals(0, area.getSelectedItem());
        key(picker, area, KeyEvent.KEYCODE_DPAD_DOWN);
        // Province 1, city 1 and area 1 are joined with commas into the button's text when OK is
        // accepted.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertFalse(picker.isShowing());
        assertEquals("浙江省,宁波市,江北区", text(screen, R.id.btn_pca));
        c.pause().stop().destroy();
    }

    @Test
    public void addTileChecksEachFieldThenSaves() throws Exception {
        signIn();
        // The list shows every address plus an add tile at the end, so the count is addresses + 1
        // and the tile sits at index before - 1.
        int before = submit("辛" + System.nanoTime()).size() + 1;
        ActivityController<Ac_AddressManager> manager = Robolectric.buildActivity(Ac_AddressManager.class).setup();
        RecyclerView list = manager.get().findViewById(R.id.rl_address);
        waitFor("addresses and the add tile", () -> list.getAdapter().getItemCount() == before);
        card(list, before - 1).performClick();
        // Paused as if the new screen covered it, so resume later makes it reload.
        manager.pause();
        ActivityController<Ac_AddressAddnews> c = startedAddnews();
        Ac_AddressAddnews screen = c.get();
        assertEquals("新增收货地址", text(screen, R.id.tv_title_address));
        // With nothing filled in, the area check comes first.
        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_pca).performClick();
        // OK with no wheel moved accepts the first entry of each wheel, which is the region
        // checked at the end.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // each missing field toasts its prompt, in this order
        int[] fields = {R.id.edit_phone, R.id.edit_detailsaddress, R.id.edit_name};
        String[] prompts = {"请输入手机号码", "请输入详细地址", "请输入收货人姓名"};
        String[] values = {"13700000000", "花城大道8号", "丁" + System.nanoTime()};
        // Each pass clicks OK, checks the toast for the next missing field, then fills that field,
        // so the order phone, detailed address, name is tested.
        for (int i = 0; i < fields.length; i++) {
            screen.findViewById(R.id.btn_ok).performClick();
            assertEquals(prompts[i], ShadowToast.getTextOfLatestToast());
            ((TextView) screen.findViewById(fields[i])).setText(values[i]);
        }
        screen.findViewById(R.id.btn_ok).performClick();
        // The screen finishes only after the save is answered.
        waitFor("saved and closed", screen::isFinishing);
        c.pause().stop().destroy();
        // back on the manager, the list reloads with the new address
        manager.resume();
        waitFor("new address listed", () -> list.getAdapter().getItemCount() == before + 1);
        // The new address takes the tile's old index before - 1, and the tile moves one place
        // down.
        assertEquals(values[2], ((TextView) card(list, before - 1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("广东省,广州市,天河区", ((TextView) card(list, before - 1).findViewById(R.id.tv_pca)).getText().toString());
    }

    @Test
    public void editUpdatesTheAddress() throws Exception {
        signIn();
        String name = "戊" + System.nanoTime(), renamed = "己" + System.nanoTime();
        List<Bean_UserAddress> all = submit(name);
        // n addresses are on the server, and i is the position of the one named here.
        int n = all.size(), i = indexOf(all, name);
        ActivityController<Ac_AddressManager> manager = Robolectric.buildActivity(Ac_AddressManager.class).setup();
        RecyclerView list = manager.get().findViewById(R.id.rl_address);
        // n addresses plus the add tile.
        waitFor("addresses", () -> list.getAdapter().getItemCount() == n + 1);
        // Opens the edit screen from the change button of this address's card.
        operate(list, i, name).findViewById(R.id.btn_change).performClick();
        manager.pause();
        ActivityController<Ac_AddressAddnews> c = startedAddnews();
        Ac_AddressAddnews screen = c.get();
        assertEquals("修改收货地址", text(screen, R.id.tv_title_address));
        // The edit screen is pre-filled with the values the submit helper stored.
        assertEquals("广东省,广州市,天河区", text(screen, R.id.btn_pca));
        assertEquals("13900000000", text(screen, R.id.edit_phone));
        ((TextView) screen.findViewById(R.id.edit_name)).setText(renamed);
        screen.findViewById(R.id.btn_ok).performClick();
        waitFor("saved and closed", screen::isFinishing);
        c.pause().stop().destroy();
        // the same address, renamed, no new one
        manager.resume();
        // shown can be null while the list rebinds, so it is checked before the name is read.
        waitFor("renamed", () -> shown(list, i) != null
                && renamed.equals(((TextView) shown(list, i).findViewById(R.id.tv_name)).getText().toString()));
        // The count is unchanged: editing replaces the entry instead of adding one.
        assertEquals(n + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void phoneSubmissionThroughTheQrCloses() throws Exception {
        signIn();
        ActivityController<Ac_AddressAddnews> c = Robolectric.buildActivity(Ac_AddressAddnews.class).setup();
        Ac_AddressAddnews screen = c.get();
        ImageView qr = screen.findViewById(R.id.iv_qrcode_address);
        // Waits until the QR is shown, so the screen is fully set up before the phone-side
        // submission.
        waitFor("address QR", () -> qr.getDrawable() != null);
        submit("庚" + System.nanoTime());
        // The screen notices the phone's submission without any key press and finishes with a
        // toast.
        waitFor("closed after the phone submitted", screen::isFinishing);
        assertEquals("成功啦", ShadowToast.getTextOfLatestToast());
        c.pause().stop().destroy();
    }
}
