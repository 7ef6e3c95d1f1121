/*
 * Shows a transaction-success screen whose back button and "btn_index" text both just close it.
 */
package com.ralvano.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;

  public class SuccessDialogActivity  extends ManagerBaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hands this screen to the base class before the layout is set.
		addActivity(this);
		setContentView(R.layout.dialog_success_tip);
		TextView tv_title=(TextView)findViewById(R.id.tv_title_51);
		tv_title.setText("交易成功");
		ImageButton ib_back=(ImageButton)findViewById(R.id.btn_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_back=(TextView)findViewById(R.id.btn_index);
		// Does the same as the back button; it only closes this screen.
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
}
