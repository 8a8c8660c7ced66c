/*
 * Dialog asking to confirm leaving an order, which the payment screen opens on Back. The
 * constructor builds and shows it at once: no title, no closing on an outside touch, and a layout
 * showing the dialog_closeOrder text. It also schedules a cancel after CLOSE_AS_TIMER ms. Only
 * key-up of DPAD_CENTER or ENTER confirms, which cancels the dialog and then posts onOKClick;
 * timing out cancels without calling the listener.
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
import com.welterix.tv.shop.app.MyAppliciation;

/**
 * 取消订单dialog
 */
public class CancleOrderDiolag  extends Dialog {

    private Context context;
    /**
     * How long the dialog stays up, in ms, before it cancels itself.
     */
    private int CLOSE_AS_TIMER=3000;//     显示3秒

    // 回调
    public interface onKeyClickListener {
        /**
         * Called after a confirm with center or Enter; a timeout never calls it.
         */
        public void onOKClick();
    }

    private onKeyClickListener listener=null;

    public void setKeyClickListener(onKeyClickListener listener) {
        this.listener = listener;
    }

    private CancleOrderDiolag diolag;

    public CancleOrderDiolag(@NonNull Context context) {
        // The dialog is already on screen when this constructor returns, so callers attach the
        // listener afterwards. That works because the listener is read only when a confirm key
        // comes up.
        this(context, R.style.MyDialog_nobg);
        this.context = context;
    }
    private CancleOrderDiolag(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.diolag = this;
        initView();
    }


    public void initView() {
        diolag.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        diolag.setCanceledOnTouchOutside(false);//点击边缘不消失
        diolag.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // On key-up DPAD_CENTER and ENTER close the dialog
                // and confirm. Every other key, including Back, is consumed, so the dialog cannot
                // be left any other way.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            diolag.cancel();
                            doIt();
                            return false;
                    }
                }
                return true;
            }
        });
        View view = diolag.getLayoutInflater().inflate(R.layout.dialog_nobutton, null);
        TextView tv_content_Three = view.findViewById(R.id.tv_content_Three);
        tv_content_Three.setText(MyAppliciation.getInstance().getString(R.string.dialog_closeOrder));
        diolag.setContentView(view);// 设置你的布局
        diolag.setTitle(null);
        diolag.show();


        // 显示一段时间后自动关闭
        new Handler().postDelayed(new Runnable() {
            public void run() {
                diolag.cancel();
            }
        }, CLOSE_AS_TIMER);
    }

    private void   doIt(){
        // The listener runs in a later message on this thread's queue, after the key event and the
        // cancel are done; with no listener set, nothing happens.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    listener.onOKClick();
                }
            }
        });
    }


}
