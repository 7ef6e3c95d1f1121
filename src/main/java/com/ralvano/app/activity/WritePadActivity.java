/*
 * Collects the cardholder's signature for a payment and returns it as a PNG file. onCreate builds
 * the screen in code: the amount line, the PadView filling the rest, and the re-sign and confirm
 * buttons. PadView draws the finger strokes onto a bitmap that is as large as the view. done
 * refuses an empty pad, writes the bitmap to app storage and returns the file's path with
 * RESULT_SIGNED.
 */
package com.ralvano.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvano.app.ManagerBaseActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The cardholder signs for the payment (extra "amount", yuan) with a finger. The signature is
 * saved as a PNG and handed back with result code 400 and its path as "sign_path".
 */
public class WritePadActivity extends ManagerBaseActivity {
	/**
	 * A custom result code, not RESULT_OK, that callers check for to know a signature came back.
	 */
	public static final int RESULT_SIGNED = 400;
	private PadView pad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView tip = new TextView(this);
		tip.setText("交易金额" + getIntent().getStringExtra("amount") + "元，请持卡人签名");
		root.addView(tip);
		pad = new PadView(this);
		// A height of 0 with weight 1 lets the pad take all the height the tip and buttons leave.
		root.addView(pad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(this);
		Button clear = new Button(this);
		clear.setText("重签");
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pad.clear();
			}
		});
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		buttons.addView(clear, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	void done() {
		// The bitmap is null until the pad has been laid out; signed is false until a stroke ends
		// or moves.
		if (pad.bitmap == null || !pad.signed) {
			Toast.makeText(this, "请签名", Toast.LENGTH_SHORT).show();
			return;
		}
		// The current time in the name gives each signature its own file in the app's private
		// files directory.
		File file = new File(getFilesDir(), "sign_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument 100 has no effect on the output.
			pad.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			Toast.makeText(this, "签名保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		setResult(RESULT_SIGNED, new Intent().putExtra("sign_path", file.getAbsolutePath()));
		finish();
	}

	/** Draws the finger's strokes onto a white bitmap. */
	static class PadView extends View {
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		final Path path = new Path();
		Bitmap bitmap;
		Canvas canvas;
		boolean signed;
		float lastX, lastY;

		/**
		 * A round cap of width 6 makes the strokes smooth and easy to see.
		 */
		PadView(Context context) {
			super(context);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(6);
			paint.setStrokeCap(Paint.Cap.ROUND);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// Recreated on every size change and then cleared, so resizing the view erases
			// whatever was signed.
			if (w > 0 && h > 0) {
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(bitmap);
				clear();
			}
		}

		/**
		 * Empties the pending path, paints the bitmap white and marks the pad as unsigned.
		 */
		void clear() {
			path.reset();
			signed = false;
			if (canvas != null) {
				canvas.drawColor(Color.WHITE);
			}
			invalidate();
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			// Until a size has been set there is no canvas, so touches are not consumed.
			if (canvas == null) {
				return false;
			}
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				path.moveTo(e.getX(), e.getY());
			} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
				// Curves toward the midpoint of the last and current points, with the last point
				// as the control point. Example: last (10,20), now (30,40) gives control (10,20)
				// and end (20,30), which smooths the line.
				path.quadTo(lastX, lastY, (lastX + e.getX()) / 2, (lastY + e.getY()) / 2);
				signed = true;
			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				path.lineTo(e.getX(), e.getY());
				// The stroke is committed to the bitmap only when the finger lifts; until then it
				// lives in path and is drawn by onDraw.
				canvas.drawPath(path, paint);
				path.reset();
				signed = true;
			}
			// Every event stores its point, so the next move bends from here.
			lastX = e.getX();
			lastY = e.getY();
			invalidate();
			return true;
		}

		@Override
		protected void onDraw(Canvas c) {
			if (bitmap != null) {
				c.drawBitmap(bitmap, 0, 0, null);
			}
			// Drawn after the bitmap so the stroke still in progress shows on top of the finished
			// ones.
			c.drawPath(path, paint);
		}
	}
}
