/*
 * Drives the phone-scan sign-in against the test server for this device's MAC. It first ends any
 * sign-in the server still holds for that MAC, then opens the login screen and checks that it
 * stays open and signed out while nobody has scanned. It then has the phone side report a scan for
 * the same MAC and checks that the screen closes with a toast and that the user is both saved in
 * the preferences and returned by the application.
 */
package com.welterix.tv.shop.ui.module.user;

import android.widget.ImageView;

import com.welterix.tv.shop.R;
import com.welterix.tv.shop.ShopTestCase;
import com.welterix.tv.shop.app.MyAppliciation;
import com.welterix.tv.shop.http.ServiceCallback;
import com.welterix.tv.shop.http.result.StringResult;
import com.welterix.tv.shop.manager.HttpManager;
import com.welterix.tv.shop.ui._bean.Bean_User;
import com.welterix.tv.shop.utils.Base64Utils;
import com.welterix.tv.shop.utils.MakoUtils;
import com.welterix.tv.shop.utils.RSAUtils;
import com.welterix.tv.shop.utils.SharedPreferencesUtil;
import com.welterix.tv.shop.utils.StringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class LoginTest extends ShopTestCase {

    @Test
    public void scanOnThePhoneSignsInAndTheUserStays() throws Exception {
        String mac = StringUtils.getMac(MyAppliciation.getInstance());
        // Runs before the screen is built, so the screen's first polls cannot pick up a sign-in
        // that another test left for this same MAC.
        loggedOutOnTheServer(mac);
        assertNull(MyAppliciation.getInstance().getSavedUser());
        ActivityController<Ac_Login> c = Robolectric.buildActivity(Ac_Login.class).setup();
        Ac_Login login = c.get();
        ImageView qr = login.findViewById(R.id.iv_weixinQrcode);
        waitFor("QR image", () -> qr.getDrawable() != null);
        // polling goes on while nobody has scanned
        long until = System.currentTimeMillis() + 1500;
        waitFor("a second of polling", () -> System.currentTimeMillis() > until);
        assertFalse(login.isFinishing());
        assertNull(MyAppliciation.getInstance().getSavedUser());

        // Reports the scan with the MAC that was just logged out, so only this scan can sign the
        // device in.
        phone("/phone/scanLogin?mac=" + mac);
        waitFor("login closes", login::isFinishing);
        assertEquals("扫码登录成功", ShadowToast.getTextOfLatestToast());
        // read back from the store, as a fresh start does
        Bean_User user = SharedPreferencesUtil.getJSON("user", Bean_User.class);
        assertEquals(MEMBER_ID, user.getMemberId());
        assertEquals("王小明", MyAppliciation.getInstance().getSavedUser().getMemberTruename());
        // Takes the activity through pause, stop and destroy so it does not stay alive into the
        // next test.
        c.pause().stop().destroy();
    }

    /** Ends a sign-in left on the shared server by another test, through the app's logout request. */
    private static void loggedOutOnTheServer(String mac) {
        // The sign is computed while the map holds only mac and timeStamp and is put in
        // afterwards; the whole map is then serialized, RSA-encrypted with the public key and
        // Base64-encoded as the request body.
        HashMap<String, String> map = new HashMap<>();
        map.put("mac", mac);
        map.put("timeStamp", System.currentTimeMillis() + "");
        map.put("sign", MakoUtils.getSgin(map));
        // A one-element array lets the anonymous callback set the flag; error leaves it false, so
        // a failed logout request never satisfies the wait below.
        boolean[] done = {false};
        HttpManager.getInstance().postTVLoginOut(Base64Utils.encode(RSAUtils.encryptDataByPublicKey(
                MakoUtils.mapToByte(map), RSAUtils.loadPublicKeyFromFile())), new ServiceCallback<StringResult>() {
            @Override
            public void done(int what, StringResult obj) {
                done[0] = true;
            }

            @Override
            public void error(String msg) {
            }
        });
        waitFor("logout answer", () -> done[0]);
    }
}
