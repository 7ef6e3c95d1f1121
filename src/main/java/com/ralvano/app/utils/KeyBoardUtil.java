/*
 * Drives an amount field from on-screen ImageViews: each view's string tag makes a click append a
 * digit, append a point or delete the last character, and a TextWatcher then corrects the
 * resulting text. Each correction calls setText, which runs afterTextChanged again on the new
 * text, so the rules repeat until the text settles.
 */
package com.ralvano.app.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;

public class KeyBoardUtil implements View.OnClickListener {

	private ArrayList<ImageView> iv_list ;
	private EditText et;
	private Activity context;

	
	public KeyBoardUtil(Activity context,ArrayList<ImageView> iv_list, EditText et) {

		this.iv_list = iv_list;
		this.et = et;
		this.context = context;

	
		this.et.addTextChangedListener(textWatcher);
		
		/**
		 * 设置点击事件
		 */
		if (this.iv_list!=null) {
			
			for (int i = 0; i < this.iv_list.size(); i++) {
	
				ImageView item = this.iv_list.get(i);
				item.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {

		// Tag "10" means the decimal point and "11" means delete; any other tag is appended as is,
		// so digit views must carry their digit as tag, and untagged views do nothing.
		String tag = (String) v.getTag();

		if (tag != null) {

			if (tag.equals("10")) {

				writeNum(".");
			} else if (tag.equals("11")) {

				deleteNum();
			} else {

				writeNum(tag);
			}
		}
	}


	/**
	 * 删除相关数字
	 */
	private void deleteNum() {

		String et_content = "" + et.getText().toString().trim();

		if (et_content.length() > 0) {

			et_content = et_content.substring(0, et_content.length() - 1);
			et.setText(et_content);
		}
	}
	
	
	/**
	 * 输入相关数字
	 * 
	 * @param string
	 */
	private void writeNum(String string) {

		String et_content = "" + et.getText().toString().trim();

		if (et_content.length() > 0) {

			et_content += string;
			et.setText(et_content);
		} else {

			et.setText(string);
		}
	}
	
	
	TextWatcher textWatcher = new TextWatcher() {

	
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {

			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			
		}
		
		

		@Override
		public void afterTextChanged(Editable s) {
			String content = s.toString();

			if (content!=null) {

				if (content.length() > 0) {

					//首字为. 过滤
					if (content.startsWith(".")) {
						et.setText("");
						return;
					}

					// "00" collapses to "0" and a two-character zero-led number drops its zero,
					// e.g. "07" becomes "7"; "0." is left alone.
					if (content.startsWith("00")) {
						et.setText("0");
					}

					//去除多余的0
					if (content.matches("^0[1|2|3|4|5|6|7|8|9]$")) {
						et.setText(content.substring(1, 1 + 1));
					}

					// A second point is removed by cutting the last character, where keypad input
					// lands.
					if (commonUtil.getSameCharNum(content, '.') > 1) {

						et.setText(content.substring(0, content.length() - 1));
						return;
					}

					/**
					 * 限制小数点位数
					 */
					if (content.length() > 3) {
						// Looks at the character four from the end; if it is the point there are
						// three decimals, e.g. "12.345" is cut to "12.34".
						String position = content.substring(content.length() - 4, content.length() - 3);

						if (position.equals(".")) {
							et.setText(content.substring(0, content.length() - 1));
						}
					}

					/**
					 * 限制最大值与长度
					 */
					String limit = "50000";
					if (content.contains(".")) {

						// With a point, a value above 50000 is clamped to 50000 at the same
						// length, e.g. "60000.5" (seven characters) becomes "50000.0".
						if (Float.parseFloat(content) > Float.parseFloat(limit)) {

							if (content.length() == limit.length() + 1) {

								et.setText(limit + ".");
							}else if (content.length() == limit.length() + 2) {

								et.setText(limit + ".0");
							}else if (content.length() == limit.length() + 3) {

								et.setText(limit + ".00");
							}else {

								et.setText(limit);
							}

						}else if (content.length() > limit.length() + 4) {

							et.setText(content.substring(0, content.length() - 1));
						}

					}else {

						// Without a point, anything above 50000 becomes 50000, e.g. "70000".
						if (Float.parseFloat(content) > Float.parseFloat(limit)) {

							et.setText(limit);
						}else if (content.length() > limit.length() + 1) {

							et.setText(content.substring(0, content.length() - 1));
						}
					}
				}
			}
			
		}
	};

	
	
}
