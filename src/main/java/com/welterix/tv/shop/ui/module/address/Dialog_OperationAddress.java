package com.welterix.tv.shop.ui.module.address;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.welterix.tv.shop.R;
import com.welterix.tv.shop.utils.LogUtils;

public class Dialog_OperationAddress extends Dialog {
    private Context context;
    private Dialog_OperationAddress tUpDataLoding;
    private OnOperationListener listener;
    private boolean isOrder;
    private int CLOSE_AS_TIMER = 10 * 1000;
    /**
     * isOrder decides whether the send option is shown; it cannot be changed after construction.
     */
    public Dialog_OperationAddress(@NonNull Context context,boolean isOrder) {
        this(context, R.style.MyDialog_nobg,isOrder);
    }

    private Dialog_OperationAddress(@NonNull Context context, @StyleRes int themeResId, boolean isOrder) {
        super(context, themeResId);
        this.context = context;
        this.isOrder=isOrder;
        tUpDataLoding = this;
        // The constructor shows the dialog itself, so callers must not call show() again; set the
        // listener right after construction.
        initView(this);
    }

    private void initView(Dialog_OperationAddress upDataLoding) {
        upDataLoding.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches do not dismiss the dialog, so only the buttons or the back key close it.
        upDataLoding.setCanceledOnTouchOutside(false);

        View window = upDataLoding.getLayoutInflater().inflate(R.layout.window_operationaddress, null);
        Button btn_setdefo = window.findViewById(R.id.btn_setdefo);
        Button btn_change = window.findViewById(R.id.btn_change);
        Button btn_deladdress = window.findViewById(R.id.btn_deladdress);
        Button btn_sendOk = window.findViewById(R.id.btn_sendOk);
        View view_xx=window.findViewById(R.id.view_xx);
        btn_setdefo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSetDefo();
                }
                // Each button closes the dialog after notifying, whether or not a listener is set.
                tUpDataLoding.cancel();
            }
        });
        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChange();
                }
                tUpDataLoding.cancel();
            }
        });
        btn_deladdress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeladdress();
                }
                tUpDataLoding.cancel();
            }
        });
        btn_sendOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reached only when isOrder is true, since the button is hidden otherwise.
                    listener.senOk();
                }
                tUpDataLoding.cancel();
            }
        });
        LogUtils.e("Adasd"+isOrder);
        // The "send" option is only offered when picking an address for an order
        if (isOrder){
            btn_sendOk.setVisibility(View.VISIBLE);
            view_xx.setVisibility(View.VISIBLE);
        }else {
            btn_sendOk.setVisibility(View.GONE);
            view_xx.setVisibility(View.GONE);
        }
        upDataLoding.setContentView(window);
        upDataLoding.setTitle(null);
        upDataLoding.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
        }
        return super.dispatchKeyEvent(event);
    }

    public void setOperationListener(OnOperationListener listener) {
        this.listener = listener;
    }
    public interface OnOperationListener {

        void onSetDefo();

        void onChange();

        void onDeladdress();

        void senOk();
    }
}
