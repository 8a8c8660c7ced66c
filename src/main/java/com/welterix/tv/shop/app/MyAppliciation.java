/*
 * Application subclass that, when the process starts, stores a static reference to itself and
 * caches screen metrics in static fields. It then configures the shared OkHttpUtils client,
 * installs CrashHandler, starts MiStatInterface and uploads any crash logs left over from earlier
 * runs. Other code reaches it through getInstance() and the static SCREEN_* fields, so both only
 * hold values after onCreate has run. The current user is saved as JSON under the "user" key and
 * read back during the crash log upload to supply the member id.
 */
package com.welterix.tv.shop.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cookie.store.PersistentCookieStore;
import com.lzy.okhttputils.model.HttpHeaders;
import com.welterix.tv.shop.http.ServiceCallback;
import com.welterix.tv.shop.http.result.BaseResult;
import com.welterix.tv.shop.manager.HttpManager;
import com.welterix.tv.shop.ui._bean.Bean_User;
import com.welterix.tv.shop.utils.Base64Utils;
import com.welterix.tv.shop.utils.CrashHandler;
import com.welterix.tv.shop.utils.FileUtils;
import com.welterix.tv.shop.utils.LogUtils;
import com.welterix.tv.shop.utils.MakoUtils;
import com.welterix.tv.shop.utils.RSAUtils;
import com.welterix.tv.shop.utils.SharedPreferencesUtil;
import com.welterix.tv.shop.utils.StringUtils;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAppliciation extends Application {
    public static Map<String, Long> map;
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static float SCREEN_DENSITY;
    private String MY_APPID = "YOUR_MI_APP_ID";
    private String MY_APP_KEY = "YOUR_MI_APP_KEY";
    private String CHANNEL = "xiaomi_tv_store";
    private static MyAppliciation sInstance;

    @Override
    public void onCreate() {
        super.onCreate();

        // This must run first: checkCrashLog reads the saved user and the MAC through
        // getInstance(), which returns null until this assignment is made.
        setContext();
        initWindowData();
        Okhttpinit();
        CrashHandler.getInstance().init(getApplicationContext());
        initMI();
        checkCrashLog();//检查有没有未上传的错误log
    }

    private void initMI() {//小米统计
        MiStatInterface.initialize(this, MY_APPID, MY_APP_KEY, CHANNEL);
        MiStatInterface.setUploadPolicy(0, 0);
    }

    private void setContext() {
        sInstance = this;
    }

    public static MyAppliciation getInstance() {
        return sInstance;
    }


    /**
     * Ends the whole process rather than a single activity, so all static state held here is lost.
     */
    public static void exitApplication() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private void Okhttpinit() {
        // Nothing is added to this headers object, so addCommonHeaders adds no common headers.
        HttpHeaders headers = new HttpHeaders();
        OkHttpUtils.init(this);
        //以下是一些简单的配置项
        OkHttpUtils.getInstance().debug("OkHttpUtils")
                .setConnectTimeout(10000)
                .setReadTimeOut(10000)
                .setWriteTimeOut(10000)
                .setCookieStore(new PersistentCookieStore())//cookie持久化存储,如果cookie不过期,则一直有效
                .addCommonHeaders(headers);//设置全局公共头

    }

    private void initWindowData() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        // These are the default display's values at startup and are not refreshed later, for
        // example on rotation.
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        SCREEN_DENSITY = dm.density;
    }

    /**
     * Declared as throwing Exception because getPackageInfo can throw NameNotFoundException, so
     * callers must catch it.
     */
    public String getVersionName() throws Exception {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packInfo.versionName;
    }

    /**
     * 保存当前登录用户
     */
    public void setUser(Bean_User bean) {
        SharedPreferencesUtil.saveJSON("user", bean);
    }

    public Bean_User getSavedUser() {
        // Returns what SharedPreferencesUtil gives for the "user" key; checkCrashLog treats null
        // as meaning no user is logged in.
        return SharedPreferencesUtil.getJSON("user", Bean_User.class);
    }

    /**
     * 检测是否有未上传的错误log
     *
     */
    private void checkCrashLog() {
        // Looks in the crash subfolder of MakoUtils.getFilePagePath(); nothing is sent when that
        // folder holds no files.
        List<File> files = FileUtils.getAllFiles(MakoUtils.getFilePagePath() + "/crash");
        if (files.size() > 0) {
            HashMap<String, String> map = new HashMap<>();
            // memberId is added only when a user is saved, while mac and timeStamp are always
            // added.
            if (MyAppliciation.getInstance().getSavedUser() != null)
                map.put("memberId", MyAppliciation.getInstance().getSavedUser().getMemberId());
            map.put("mac"
                    , StringUtils.getMac(MyAppliciation.getInstance()));
            map.put("timeStamp", System.currentTimeMillis() + "");
            // getSgin runs before the put, so the sign covers only memberId, mac and timeStamp and
            // not itself.
            map.put("sign", MakoUtils.getSgin(map));

            // The map is turned into bytes, RSA-encrypted with the public key loaded from file,
            // Base64-encoded, and sent together with the log files.
            HttpManager.getInstance().sendFile(Base64Utils.encode(RSAUtils.encryptDataByPublicKey(MakoUtils.mapToByte(map),
                    RSAUtils.loadPublicKeyFromFile())), files, new ServiceCallback<BaseResult>() {
                @Override
                public void done(int what, BaseResult obj) {
                    // On done, every .log file in the list is deleted and files with other
                    // extensions stay. On error nothing is removed, so the logs are sent again on
                    // the next launch.
                    for (File tfile : files) {
                        if (tfile.exists() && tfile.getName().endsWith(".log")) {
                            boolean delete = tfile.delete();
                            LogUtils.e(">>delete" + delete);
                        }
                    }
                }

                @Override
                public void error(String msg) {

                }
            });
        }
    }
}
