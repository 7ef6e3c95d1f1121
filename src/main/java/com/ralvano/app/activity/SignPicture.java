/*
 * Shows a signed receipt image in full screen. The "type" extra chooses the source: 0 (the
 * default) loads the URL in the "sign" extra through Picasso, and any other value loads the local
 * file named by the "url" extra. Back simply closes the screen.
 */
package com.ralvano.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvano.app.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class SignPicture extends Activity {
	public ImageView signImage;
	public ImageButton btnBack;
	public TextView title;
	private String url;
	/**
	 * Stays 0 when the extra is missing, so the remote image is the default path.
	 */
	private int type = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);

		signImage = (ImageView) findViewById(R.id.signImage);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.tv_title_51);
		title.setText("签购单");
		btnBack.setVisibility(View.VISIBLE);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("type")) {
				type = intent.getIntExtra("type", 0);
			}

			if (intent.hasExtra("url")) {
				url = intent.getStringExtra("url");
			}
		}

		if (type == 0) {
			init();
		} else {
			init2();
		}
	}

	public void init() {
		// Reads "sign" straight from the intent, not from a field.
		Picasso.with(this)
				.load(getIntent().getStringExtra("sign"))
				.into(signImage);

	}

	public void init2() {

		File file = new File(url);
		// If no file exists at that path, the image view is left empty and no error is shown.
		if (file.exists()) {

			Picasso.with(this).load(file).into(signImage);


		}
	}

}
