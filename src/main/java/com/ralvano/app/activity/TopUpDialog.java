package com.ralvano.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvano.app.R;

/**
 * Asks for the card PIN on the phone: shows the amount, the amount credited and the card number,
 * and the PIN field; txt_ok confirms.
 */
public class TopUpDialog extends Dialog {
	public TextView txt_crad_moery, txt_crad_t, txt_cradNumber, txt_ok;
	public EditText ed_crad_pass;

	public TopUpDialog(Activity activity) {
		super(activity, R.style.processDialog);
		setContentView(R.layout.dialog_top_up);
		txt_crad_moery = (TextView) findViewById(R.id.txt_crad_moery);
		txt_crad_t = (TextView) findViewById(R.id.txt_crad_t);
		txt_cradNumber = (TextView) findViewById(R.id.txt_cradNumber);
		txt_ok = (TextView) findViewById(R.id.txt_ok);
		ed_crad_pass = (EditText) findViewById(R.id.ed_crad_pass);
	}

	/** The listener of txt_ok. */
	public void setOnclickListener(View.OnClickListener listener) {
		txt_ok.setOnClickListener(listener);
	}
}
