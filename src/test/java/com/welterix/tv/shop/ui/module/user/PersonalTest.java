/*
 * Checks the personal screen against a user placed straight into the application. It checks the
 * name, the phone line and the avatar fetched from the test server, and the bind hint shown when
 * the mobile is blank. It also checks that each of the three entries starts its own screen, and
 * that the user row asks before logging out; on OK the saved user is cleared and the screen closes
 * with a toast.
 */
package com.welterix.tv.shop.ui.module.user;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welterix.tv.shop.R;
import com.welterix.tv.shop.ShopTestCase;
import com.welterix.tv.shop.ShopTestRunner;
import com.welterix.tv.shop.app.MyAppliciation;
import com.welterix.tv.shop.ui._bean.Bean_User;
import com.welterix.tv.shop.ui.module.address.Ac_AddressManager;
import com.welterix.tv.shop.ui.module.history.Ac_History;
import com.welterix.tv.shop.ui.module.order.Ac_MineOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PersonalTest extends ShopTestCase {

    @Test
    public void showsAvatarNameAndPhoneOrTheBindHint() {
        // The user is stored before the activity is built, so the screen has it when it is
        // created.
        saveUser("13800138000");
        ActivityController<Ac_Personal> c = Robolectric.buildActivity(Ac_Personal.class).setup();
        Ac_Personal personal = c.get();
        assertEquals("王小明", ((TextView) personal.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("手机号  13800138000", ((TextView) personal.findViewById(R.id.tv_phonenum)).getText().toString());
        ImageView avatar = personal.findViewById(R.id.civ_user);
        waitFor("avatar", () -> avatar.getDrawable() != null);
        c.pause().stop().destroy();

        // A single space, not an empty string, is what must bring up the bind hint, so the screen
        // has to treat a blank mobile as missing.
        saveUser(" ");
        c = Robolectric.buildActivity(Ac_Personal.class).setup();
        assertEquals("快去绑定一个手机号", ((TextView) c.get().findViewById(R.id.tv_phonenum)).getText().toString());
        c.pause().stop().destroy();
    }

    @Test
    public void entriesOpenTheirScreensAndOkLogsOut() {
        signIn();
        ActivityController<Ac_Personal> c = Robolectric.buildActivity(Ac_Personal.class).setup();
        Ac_Personal personal = c.get();
        // Each assertOpens takes the next started intent off the application's queue, so each
        // click is matched with the intent it started, in order.
        assertOpens(personal, R.id.ll_addrsss, Ac_AddressManager.class);
        assertOpens(personal, R.id.ll_history, Ac_History.class);
        assertOpens(personal, R.id.ll_userorder, Ac_MineOrder.class);

        personal.findViewById(R.id.rl_user).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录吗？按确定(OK)键退出",
                ((TextView) dialog.findViewById(R.id.tv_content_Three)).getText().toString());
        // A full press of the remote's OK key, down and then up, answers the dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        waitFor("logout", personal::isFinishing);
        assertNull(MyAppliciation.getInstance().getSavedUser());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        c.pause().stop().destroy();
    }

    /**
     * Gson fills only the four fields in the string; the mobile is pasted in unescaped, so it must
     * not contain a quote. The avatar URL points at the test server so the image load has
     * something to fetch.
     */
    private static void saveUser(String mobile) {
        MyAppliciation.getInstance().setUser(new Gson().fromJson("{\"memberId\":\"" + MEMBER_ID
                + "\",\"memberTruename\":\"王小明\",\"memberMobile\":\"" + mobile + "\",\"memberAvatar\":\""
                + ShopTestRunner.SERVER.baseUrl() + "/img/avatar-10001.png\"}", Bean_User.class));
    }

    private static void assertOpens(Ac_Personal personal, int entry, Class<?> screen) {
        personal.findViewById(entry).performClick();
        // If the click started nothing, this is null and the next line fails with an exception
        // rather than an assertion message.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }
}
