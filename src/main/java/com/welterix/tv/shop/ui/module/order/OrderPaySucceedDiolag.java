/*
 * Shows a title-less payment-success dialog as soon as it is constructed, with a success line and
 * a prompt to press OK. It closes either on an OK or Enter key release or after a ten-second
 * delayed runnable. Both paths notify the optional onKeyClickListener, and both go through the one
 * Handler held in a field.
 */
package com.welterix.tv.shop.ui.module.order;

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

public class OrderPaySucceedDiolag extends Dialog {
  
    private Context context;
    /**
     * Delay in milliseconds (10,000, ten seconds) before the dialog closes by itself.
     */
    private int CLOSE_AS_TIMER = 10000;
    private onKeyClickListener listener = null;
    /**
     * Set by the field initializer, which runs right after super(...), so it is already non-null
     * when the themed constructor passes it to initView.
     */
    private OrderPaySucceedDiolag diolag = this;
    private Handler handler = new Handler();
    
    public OrderPaySucceedDiolag(@NonNull Context context) {
        // The themed constructor already shows the dialog, so context is stored only after the
        // dialog is on screen.
        this(context, R.style.MyDialog_nobg);
        this.context = context;
    }

    public OrderPaySucceedDiolag(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView(diolag);
    }
    
    /**
     * requestWindowFeature must come before setContentView, which is why the window setup runs
     * first and show() runs last.
     */
    public void initView(final OrderPaySucceedDiolag diolag) {
        diolag.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diolag.setCanceledOnTouchOutside(false);
        diolag.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Stays true for every event except an OK or Enter release, so the dialog consumes
                // Back and all other keys and cannot be dismissed with them.
                boolean result = true;
                // Only the release counts, so holding the button down fires the action once.
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER 
                            || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        handler.removeCallbacksAndMessages(null);
                        if(listener != null) {
                            listener.onOKClick();
                        }
                        diolag.cancel();
                        result = false;
                    }
                }
                return result;
            }
        });
        View view = diolag.getLayoutInflater().inflate(R.layout.dialog_nobutton, null);
        TextView tv_content_Three = view.findViewById(R.id.tv_content_Three);
        TextView tv_content_two = view.findViewById(R.id.tv_content_two);
        tv_content_two.setVisibility(View.VISIBLE);
        tv_content_two.setText("支付成功");
        tv_content_Three.setText("按确认(OK)关闭");
        diolag.setContentView(view);
        diolag.setTitle(null);
        diolag.show();
        // An OK press removes this runnable, so onOKClick runs only once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                diolag.cancel();
                if(listener != null) {
                    listener.onOKClick();
                }
            }
        }, CLOSE_AS_TIMER);
    }

    /**
     * Can be set after construction, because the listener is read only when a key or the timer
     * fires.
     */
    public void setKeyClickListener(onKeyClickListener listener) {
        this.listener = listener;
    }

    public interface onKeyClickListener {
        void onOKClick();
    }
    
}
