/*
 * Builds a waiting dialog entirely in code: a centred vertical column with an image from the given
 * resource above the message text. If the resource is an animation list, the constructor starts
 * it, so the animation already runs when the dialog is shown.
 */
package com.ralvano.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A waiting dialog: a turning picture and a message.
 */
public class MyProgressDialog extends Dialog {

    public MyProgressDialog(Context context, String msg, int animDrawableResId) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        image.setImageResource(animDrawableResId);
        Drawable drawable = image.getDrawable();
        // Only an AnimationDrawable can be started; any other drawable, or none, is shown still.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
        TextView text = new TextView(context);
        text.setText(msg);
        layout.addView(image);
        layout.addView(text);
        setContentView(layout);
    }
}
