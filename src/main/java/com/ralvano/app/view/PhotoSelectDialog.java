/*
 * Shows a centered dialog with album, camera and cancel options. Album and camera taps pass
 * PIC_ALBUM or PIC_CAMER to the listener given in the constructor and then dismiss the dialog.
 * Cancel only dismisses.
 */
package com.ralvano.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvano.app.R;

public class PhotoSelectDialog extends Dialog implements View.OnClickListener {
    private TextView tv_famel, tv_male, tv_cancle;
    private Context context;
    public static final int PIC_CAMER =200;
    public static final int PIC_ALBUM =201;
    private PhotoSelectDialogListener dialogHeadChoseListener;

    public PhotoSelectDialog(Context context, PhotoSelectDialogListener listener) {
        super(context, R.style.processDialog);
        this.context = context;
        dialogHeadChoseListener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo_select);

        Window dialogWindow = getWindow();

        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Width is the screen width in raw pixels minus 70, so a 1080-pixel screen gives a
        // 1010-pixel dialog.
        lp.width = context.getResources().getDisplayMetrics().widthPixels - 70; // 宽度

        dialogWindow.setAttributes(lp);
        // tv_famel is bound to the album view and tv_male to the photograph view, matching the
        // codes sent in onClick.
        tv_famel = (TextView) findViewById(R.id.tvAlbum);
        tv_male = (TextView) findViewById(R.id.tvPhotograph);
        tv_cancle = (TextView) findViewById(R.id.tvCancel);

        tv_famel.setOnClickListener(this);
        tv_male.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. The listener is called without a null check, so the
        // constructor must receive a non-null one.
        if (v == tv_famel) {
            dialogHeadChoseListener.chooseType(PIC_ALBUM);
            this.dismiss();
        }
        if (v == tv_male) {
            dialogHeadChoseListener.chooseType(PIC_CAMER);
            this.dismiss();
        }
        if (v == tv_cancle) {
            this.dismiss();
        }
    }

    public interface PhotoSelectDialogListener {
        void chooseType(int type);
    }
}
