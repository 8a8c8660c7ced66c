/*
 * Untitled dialog offering set-default, edit, delete and, when picking for an order, send actions
 * for an address. Construction inflates the layout, wires the buttons and shows the dialog, so
 * creating an instance is enough to display it. Each button calls the listener if one is set and
 * then cancels the dialog. The listener is therefore attached after the dialog is already showing,
 * and a click before that only closes it.
 */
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
    private Dialog_OperationAddress dialog;
    private OnOperationListener listener;
    private boolean isOrder;
    private int CLOSE_AS_TIMER = 10 * 1000;
    public Dialog_OperationAddress(@NonNull Context context,boolean isOrder) {
        // The public constructor fixes the style to MyDialog_nobg; only the order flag varies.
        this(context, R.style.MyDialog_nobg,isOrder);
    }

    private Dialog_OperationAddress(@NonNull Context context, @StyleRes int themeResId, boolean isOrder) {
        super(context, themeResId);
        this.context = context;
        this.isOrder=isOrder;
        dialog = this;
        initView(this);
    }

    private void initView(Dialog_OperationAddress dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside don't close it, so it closes through a button or the back key.
        dialog.setCanceledOnTouchOutside(false);

        // Inflated with no parent, then set as the whole content view below.
        View window = dialog.getLayoutInflater().inflate(R.layout.window_operationaddress, null);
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
                // The listener runs before cancel, while the dialog is still showing.
                dialog.cancel();
            }
        });
        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChange();
                }
                dialog.cancel();
            }
        });
        btn_deladdress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeladdress();
                }
                dialog.cancel();
            }
        });
        btn_sendOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.senOk();
                }
                dialog.cancel();
            }
        });
        LogUtils.e("Adasd"+isOrder);
        // The "send" option is only offered when picking an address for an order
        if (isOrder){
            btn_sendOk.setVisibility(View.VISIBLE);
            // view_xx is shown and hidden together with the send button.
            view_xx.setVisibility(View.VISIBLE);
        }else {
            btn_sendOk.setVisibility(View.GONE);
            view_xx.setVisibility(View.GONE);
        }
        dialog.setContentView(window);
        dialog.setTitle(null);
        // Showing happens here, at the end of construction, so callers never call show themselves.
        dialog.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Replaces any earlier listener; null makes the buttons only close the dialog.
     */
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
