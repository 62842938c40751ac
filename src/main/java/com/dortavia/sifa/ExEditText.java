/*
 * A plain EditText subclass with the two constructors needed to create it in code and to inflate
 * it from layout XML.
 */
package com.dortavia.sifa;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The name/connect input field of layout main (id inputField); a plain EditText.
 */
public class ExEditText extends EditText {
	public ExEditText(Context context) {
		super(context);
	}

	public ExEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
