package com.welterix.tv.shop.utils.custom.keyBord;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welterix.tv.shop.R;

/**
 * One key of NineKeyBord: a big label ("2") above its letters ("ABC"). A key with letters types
 * them phone-style: the first press adds the first letter, and further presses within a second
 * replace it with the next letter (A, B, C, A, ...). Keys without letters type nothing here
 * ("清空" and "删除" are carried out by NineKeyBord; "1" and "0" are disabled).
 */
public class NineKeybordButton extends LinearLayout {

    private static final long MULTI_TAP_MS = 1000;
    private static final int COLOR_FOCUSED = 0xFFFF8C00;
    private static final int COLOR_NORMAL = 0xFF333333;

    private TextView mTextView1;
    private TextView mTextView2;
    private long mLastClickTime;

    public NineKeybordButton(Context context) {
        super(context);
        init(context);
    }

    public NineKeybordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NineKeybordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setFocusable(true);
        setClickable(true);
        mTextView1 = new TextView(context);
        mTextView1.setTextSize(24);
        mTextView1.setTextColor(Color.WHITE);
        mTextView1.setGravity(Gravity.CENTER);
        mTextView2 = new TextView(context);
        mTextView2.setTextSize(14);
        mTextView2.setTextColor(Color.LTGRAY);
        mTextView2.setGravity(Gravity.CENTER);
        addView(mTextView1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mTextView2, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Gives a new key the unfocused colors before it is first drawn.
        onFocusChange(false);
    }

    public void setTextToTextView1(String text) {
        mTextView1.setText(text);
    }

    public void setTextToTextView2(String text) {
        mTextView2.setText(text);
    }

    public void onClick(EditText editText) {
        String letters = mTextView2.getText().toString();
        // A key without letters leaves the text and mLastClickTime untouched.
        if (letters.length() == 0) {
            return;
        }
        Editable text = editText.getText();
        long now = SystemClock.uptimeMillis();
        int last = text.length() - 1;
        // Replace the last letter only if it was typed within MULTI_TAP_MS of this key's previous
        // press and is one of this key's letters. A letter from any other key gives -1, so the
        // press appends instead.
        int index = (last >= 0 && now - mLastClickTime < MULTI_TAP_MS) ? letters.indexOf(text.charAt(last)) : -1;
        if (index >= 0) {
            // Moves to the next letter and wraps around. With "ABC", a "B" becomes "C" ((1 + 1) %
            // 3 = 2), and a "C" becomes "A" ((2 + 1) % 3 = 0).
            text.replace(last, last + 1, String.valueOf(letters.charAt((index + 1) % letters.length())));
        } else {
            text.append(letters.charAt(0));
        }
        // This is also stored after an append, so the next press within a second cycles the letter
        // just typed.
        mLastClickTime = now;
    }

    /** A disabled key ("1", "0") is drawn dimmer than the others. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Redraws right away so the dim or normal colors match the new state, keeping the current
        // focus color.
        onFocusChange(hasFocus());
    }

    public void onFocusChange(boolean hasFocus) {
        // The focus color covers the dim fill as well, so a disabled key shows as focused while it
        // holds focus.
        int fill = isEnabled() ? COLOR_NORMAL : getResources().getColor(R.color.bg_disabled);
        setBackgroundColor(hasFocus ? COLOR_FOCUSED : fill);
        mTextView1.setTextColor(isEnabled() ? Color.WHITE : getResources().getColor(R.color.text_disabled));
        mTextView2.setTextColor(hasFocus ? Color.WHITE : Color.LTGRAY);
    }
}
