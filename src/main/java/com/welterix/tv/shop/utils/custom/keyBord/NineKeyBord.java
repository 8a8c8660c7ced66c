/*
 * Turns twelve buttons from the activity's layout into a phone-style keypad that edits one
 * EditText. onCreate must run first: it fills the button array by looking up each id, sets each
 * key's digit and letter labels, and registers this object as every key's click and focus
 * listener. Later click and focus events are mapped from view id back to an array index and
 * forwarded to that key. The keys at index 9 and 11 also clear the text or remove its last
 * character.
 */
package com.welterix.tv.shop.utils.custom.keyBord;

import android.view.View;
import android.widget.EditText;

import com.welterix.tv.shop.R;
import com.welterix.tv.shop.base.BaseFragmentActivity;

public class NineKeyBord implements View.OnFocusChangeListener,View.OnClickListener{
	
	/**
	 * Activity whose layout holds the keypad buttons; it is only used to look them up by id.
	 */
	private BaseFragmentActivity mContent;
	private final int mNineKeybordButtonCount = 12;
	/**
	 * Filled in onCreate, so it holds nulls until then.
	 */
	private NineKeybordButton[] mNineKeybordButton = new NineKeybordButton[mNineKeybordButtonCount];
	/**
	 * The two digits in each id are row and column, and the array index is row * 3 + column. For
	 * example, button21 is row 2, column 1, so its index is 2 * 3 + 1 = 7, the "8" key.
	 */
	private final int ID_BUTTON00 = R.id.button00;
	private final int ID_BUTTON01 = R.id.button01;
	private final int ID_BUTTON02 = R.id.button02;
	private final int ID_BUTTON10 = R.id.button10;
	private final int ID_BUTTON11 = R.id.button11;
	private final int ID_BUTTON12 = R.id.button12;
	private final int ID_BUTTON20 = R.id.button20;
	private final int ID_BUTTON21 = R.id.button21;
	private final int ID_BUTTON22 = R.id.button22;
	private final int ID_BUTTON30 = R.id.button30;
	private final int ID_BUTTON31 = R.id.button31;
	private final int ID_BUTTON32 = R.id.button32;
	/**
	 * Text field that every key press changes.
	 */
	private EditText editText;
	
	public NineKeyBord(BaseFragmentActivity content,EditText editText) {
		mContent = content;
		this.editText = editText;
	}
	
	public void onCreate(){
		
		
		// Letter groups follow the phone keypad layout, and keys with no letters pass an empty
		// second label.
		this.initNineKeybordButton(0, ID_BUTTON00, "1", "");
		this.initNineKeybordButton(1, ID_BUTTON01, "2", "ABC");
		this.initNineKeybordButton(2, ID_BUTTON02, "3", "DEF");
		this.initNineKeybordButton(3, ID_BUTTON10, "4", "GHI");
		this.initNineKeybordButton(4, ID_BUTTON11, "5", "JKL");
		this.initNineKeybordButton(5, ID_BUTTON12, "6", "MNO");
		this.initNineKeybordButton(6, ID_BUTTON20, "7", "PQRS");
		this.initNineKeybordButton(7, ID_BUTTON21, "8", "TUV");
		this.initNineKeybordButton(8, ID_BUTTON22, "9", "WXYZ");
		this.initNineKeybordButton(9, ID_BUTTON30, "清空", "");
		this.initNineKeybordButton(10, ID_BUTTON31, "0", "");
		this.initNineKeybordButton(11, ID_BUTTON32, "删除", "");
		
		// The "1" key (index 0) and the "0" key (index 10) are disabled and cannot take focus, but
		// they still get both listeners like the others.
		for (int i = 0; i < mNineKeybordButtonCount; i ++) {
			if (i == 0) {
				mNineKeybordButton[i].setEnabled(false);
				mNineKeybordButton[i].setFocusable(false);
			} 
			
			if (i == 10) {
				mNineKeybordButton[i].setEnabled(false);
				mNineKeybordButton[i].setFocusable(false);
			}
			mNineKeybordButton[i].setOnClickListener(this);
			mNineKeybordButton[i].setOnFocusChangeListener(this);
		}
		mNineKeybordButton[11].setNextFocusRightId(mNineKeybordButton[0].getId());
	}
	
	private void initNineKeybordButton(int button_index,int source_id,String button_txt1,String button_txt2){
		mNineKeybordButton[button_index] = mContent.findViewById(source_id);
		mNineKeybordButton[button_index].setTextToTextView1(button_txt1);
		// The second label is only set when one was given, so digit-only keys keep their layout
		// default.
		if (button_txt2 != "" && button_txt2 != null) {
			mNineKeybordButton[button_index].setTextToTextView2(button_txt2);
		}
	}
	
	private void nineKeybordOnClick(int button_index){
        // Every key's own click handling runs first, including clear and delete, and the clear or
        // delete step then acts on the text that is left.
        mNineKeybordButton[button_index].onClick(editText);
        if (button_index == 9) {//清空
        	editText.getText().clear();
		}
        if (button_index == 11) {//删除
        	// For "ab" the length is 2, so delete(1, 2) leaves "a". The empty check keeps the
        	// range from starting at -1.
        	int length = editText.getText().length();
        	if (!editText.getText().toString().equals("")) {
        		editText.getText().delete(length - 1, length);
			}
		}
        
	}
	
	@Override
	public void onClick(View v) {
		// This id-to-index mapping must stay in step with the one in onFocusChange and with the
		// indexes given in onCreate.
		switch (v.getId()) {
		case ID_BUTTON00:
			this.nineKeybordOnClick(0);
			break;
		case ID_BUTTON01:
			this.nineKeybordOnClick(1);
			break;
		case ID_BUTTON02:
			this.nineKeybordOnClick(2);
			break;
		case ID_BUTTON10:
			this.nineKeybordOnClick(3);
			break;
			
		case ID_BUTTON11:
			this.nineKeybordOnClick(4);
			break;
		case ID_BUTTON12:
			this.nineKeybordOnClick(5);
			break;
		case ID_BUTTON20:
			this.nineKeybordOnClick(6);
			break;
		case ID_BUTTON21:
			this.nineKeybordOnClick(7);
			break;
		case ID_BUTTON22:
			this.nineKeybordOnClick(8);
			break;
		case ID_BUTTON30:
			this.nineKeybordOnClick(9);
			break;
		case ID_BUTTON32:
			this.nineKeybordOnClick(11);
			break;
		case ID_BUTTON31:
			this.nineKeybordOnClick(10);
			break;
		default:
			break;
		}
	}

	private void nineKeybordOnFocusChange(int button_index,boolean hasFocus){
        // Hands the focus state to the key itself, and this class keeps no focus state of its own.
        mNineKeybordButton[button_index].onFocusChange(hasFocus);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Uses the same id-to-index mapping as onClick, and ids that are not keypad keys are
		// ignored.
		switch (v.getId()) {
		case ID_BUTTON00:
			this.nineKeybordOnFocusChange(0,hasFocus);
			break;
		case ID_BUTTON01:
			this.nineKeybordOnFocusChange(1,hasFocus);
			break;
		case ID_BUTTON02:
			this.nineKeybordOnFocusChange(2,hasFocus);
			break;
		case ID_BUTTON10:
			this.nineKeybordOnFocusChange(3,hasFocus);
			break;
			
		case ID_BUTTON11:
			this.nineKeybordOnFocusChange(4,hasFocus);
			break;
		case ID_BUTTON12:
			this.nineKeybordOnFocusChange(5,hasFocus);
			break;
		case ID_BUTTON20:
			this.nineKeybordOnFocusChange(6,hasFocus);
			break;
		case ID_BUTTON21:
			this.nineKeybordOnFocusChange(7,hasFocus);
			break;
		case ID_BUTTON22:
			this.nineKeybordOnFocusChange(8,hasFocus);
			break;
		case ID_BUTTON30:
			this.nineKeybordOnFocusChange(9,hasFocus);
			break;
		case ID_BUTTON32:
			this.nineKeybordOnFocusChange(11,hasFocus);
			break;
		case ID_BUTTON31:
			this.nineKeybordOnFocusChange(10,hasFocus);
			break;
		default:
			break;
		}
		
	}

}
