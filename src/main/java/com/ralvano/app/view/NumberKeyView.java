/*
 * Builds a 4×3 keypad in code and edits the text of the attached EditText on each key press. Each
 * button carries its label as its tag, so a single onClick decides by tag. Nothing happens until
 * setEditText has supplied a target.
 */
package com.ralvano.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * An amount keypad (1-9, ".", 0, delete) that types into the EditText given to setEditText; an
 * amount takes one point and at most two decimals.
 */
public class NumberKeyView extends LinearLayout implements View.OnClickListener {
	/**
	 * Read row by row into the grid at index row * 3 + col, so the last row is ".", "0" and the
	 * delete key.
	 */
	private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "删除"};
	private EditText editText;

	public NumberKeyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (int row = 0; row < 4; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < 3; col++) {
				Button key = new Button(context);
				key.setText(KEYS[row * 3 + col]);
				key.setTag(KEYS[row * 3 + col]);
				key.setOnClickListener(this);
				line.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void onClick(View v) {
		// Presses before setEditText are ignored.
		if (editText == null) {
			return;
		}
		String text = editText.getText().toString();
		String key = (String) v.getTag();
		int point = text.indexOf('.');
		if (key.equals("删除")) {
			if (text.length() > 0) {
				text = text.substring(0, text.length() - 1);
			}
		} else if (key.equals(".")) {
			if (point < 0) {
				// A point typed on empty text gives "0.", and a second point is dropped.
				text = (text.isEmpty() ? "0" : text) + ".";
			}
		} else if (point < 0 || text.length() - point <= 2) {
			// A lone "0" is replaced, so "0" then "7" gives "7", not "07".
			text = text.equals("0") ? key : text + key;
		}
		editText.setText(text);
		// Keeps the caret at the end after the text is replaced.
		editText.setSelection(text.length());
	}
}
