/*
 * Shows a title-less confirmation dialog as soon as it is constructed. On an OK or Enter key
 * release it closes and sends a signed, encrypted logout request keyed on the device MAC. On
 * success the application's user is cleared, the optional OnOperationListener is told and a toast
 * confirms it; on failure the server message is shown. If no key is pressed, the dialog cancels
 * itself after three seconds without logging out.
 */
package com.welterix.tv.shop.ui.module.user;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welterix.tv.shop.R;
import com.welterix.tv.shop.app.MyAppliciation;
import com.welterix.tv.shop.http.ServiceCallback;
import com.welterix.tv.shop.http.result.StringResult;
import com.welterix.tv.shop.manager.HttpManager;
import com.welterix.tv.shop.utils.Base64Utils;
import com.welterix.tv.shop.utils.MakoUtils;
import com.welterix.tv.shop.utils.RSAUtils;
import com.welterix.tv.shop.utils.StringUtils;
import com.welterix.tv.shop.utils.ToastUtil;

import java.util.HashMap;

public class ExitAppDiolag extends Dialog {

    private Context context;
    private OnOperationListener listener;
    /**
     * Set by the field initializer, so initView, called from the constructor, can already use it.
     */
    private ExitAppDiolag dialog = this;
    
    /**
     * The themed constructor builds and shows the dialog before context is stored; context is read
     * only later, inside sendLogout.
     */
    public ExitAppDiolag(@NonNull Context context) {
        this(context, R.style.MyDialog_nobg);
        this.context = context;
    }
    
    public void setOperationListener(OnOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Private, so callers always get the MyDialog_nobg style.
     */
    private ExitAppDiolag(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Builds and shows the dialog.
        initView();
    }
    
    private void initView() {
        // Three seconds; kept local because only the auto-close runnable reads it.
        int CLOSE_AS_TIMER = 3000;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Stays true for every other key, Back included, so only OK, Enter or the timeout
                // closes the dialog.
                boolean result = true;
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER 
                            || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        // The dialog closes before the request is sent, so the outcome is reported
                        // only by toast and listener.
                        dialog.cancel();
                        sendLogout();
                        result = false;
                    }
                }
                return result;
            }
        });
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_nobutton, null);
        TextView tv_content_Three = view.findViewById(R.id.tv_content_Three);
        tv_content_Three.setText(MyAppliciation.getInstance().getResources().getString(R.string.dialog_t2));
        dialog.setContentView(view);
        dialog.setTitle(null);
        dialog.show();

        // Nothing removes this runnable, so it also runs after an OK press has already closed the
        // dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
            }
        }, CLOSE_AS_TIMER);
    }

    private void sendLogout() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mac", StringUtils.getMac(context));
        map.put("timeStamp", System.currentTimeMillis()+"");
        // The sign covers only mac and timeStamp, being computed before it is put into the map.
        map.put("sign", MakoUtils.getSgin(map));
        String request = Base64Utils.encode(RSAUtils.encryptDataByPublicKey(MakoUtils.mapToByte(map), RSAUtils.loadPublicKeyFromFile()));
        
        HttpManager.getInstance().postTVLoginOut(request, new ServiceCallback<StringResult>() {
            @Override
            public void done(int what, StringResult obj) {
                // The stored user is cleared before the listener runs, so a screen that finishes
                // in response no longer has a signed-in user.
                MyAppliciation.getInstance().setUser(null);
                if(listener != null) {
                    listener.onSendSucceed();
                }
                ToastUtil.showToast(context.getString(R.string.Toast_sexit));
            }
            @Override
            public void error(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }
    
    /**
     * Called only after the server confirms the logout, never on timeout or on error.
     */
    public interface OnOperationListener {
        void onSendSucceed();
    }
    
}
