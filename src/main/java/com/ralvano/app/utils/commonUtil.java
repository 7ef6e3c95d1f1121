/*
 * Static helpers with no state of their own: each method reads only its arguments and app-wide
 * singletons such as the application instance and the saved preferences. Every message dialog goes
 * through one private builder. Its cancelable flag decides both whether the back key dismisses the
 * dialog and whether a cancel button exists.
 */
package com.ralvano.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.example.jwlib.utils.EncryptUtils;
import com.ralvano.app.bean.TokenBean;
import com.ralvano.app.listener.DialogListener;
import com.ralvano.app.myDemoApplication;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.webview.KbWebViewActivity;
import com.ralvano.app.webview.WebViewConfig;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;


public class commonUtil {

    public static String getCurrVersionName() {
        try {
            myDemoApplication app = myDemoApplication.getInstance();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name falls back to an empty string.
            return "";
        }
    }

    public static void showMsgDialog(Activity activity, String msg, final DialogListener listener) {
        // Cancelable and with a cancel button, so the listener receives either onConfirm or
        // onCancl.
        dialog(activity, null, msg, "确定", listener, true);
    }

    public static void showMsgDialogForce(Activity activity, String title, String msg, DialogListener listener) {
        dialog(activity, title, msg, "确定", listener, false);
    }

    public static void showMsgDialogForce(Activity activity, String title, String msg, String btnText, DialogListener listener) {
        dialog(activity, title, msg, btnText, listener, false);
    }

    /** A message with a confirm button, and a cancel button unless forced. */
    private static void dialog(Activity activity, String title, String msg, String btnText, final DialogListener listener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm((Dialog) dialog);
                    }
                });
        // When cancelable is false, the back key cannot close the dialog and there is no cancel
        // button, so the confirm button is the only way out.
        if (cancelable) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onCancl((Dialog) dialog);
                }
            });
        }
        builder.show();
    }

    public static void jumpToKbWeb(Activity activity, String url) {
        Intent intent = new Intent(activity, KbWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(WebViewConfig.WEB_URL, url);
        bundle.putInt(WebViewConfig.WEB_CODE_FROM, 100);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /** The login token and the time it is sent at. */
    public static TokenBean getToken() {
        TokenBean tokenBean = new TokenBean();
        tokenBean.setToken(PreferenceUtil.getSharedPreference(myDemoApplication.getInstance(), PreferenceUtil.SAVE_LOGIN_TOKEN));
        // The time is the current epoch milliseconds as a decimal string, taken again on each
        // call.
        tokenBean.setTime(String.valueOf(System.currentTimeMillis()));
        return tokenBean;
    }

    /** Keeps the first and last four characters of a card number. */
    public static String hideString(String cardNo) {
        // Null, and numbers of eight characters or fewer, come back unchanged.
        if (cardNo == null || cardNo.length() <= 8) {
            return cardNo;
        }
        // For example, 1234567890123456 gives "1234 **** **** 3456"; the middle is always four
        // stars twice, whatever the length.
        return cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4);
    }

    public static int dip2px(int dp) {
        // Uses the density of the system resources rather than of a context: 10 at density 2.0
        // gives 20.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Counts how many times c occurs in s; s must not be null.
     */
    public static int getSameCharNum(String s, char c) {
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == c) {
                n++;
            }
        }
        return n;
    }

    /**
     * Encrypts track data (hex, padded with F to whole blocks) with the data key, which is held
     * encrypted under the main key; double-length 3DES, hex in and out.
     */
    public static String encodeData(String track, String tmk, String tdk) {
        try {
            StringBuilder data = new StringBuilder(track);
            // Pads with F up to a multiple of 16 hex digits, which is whole 8-byte 3DES blocks: 37
            // digits become 48.
            while (data.length() % 16 != 0) {
                data.append('F');
            }
            // The decrypt step recovers the clear data key, and that key then encrypts the padded
            // track.
            String out = EncryptUtils.encryptECB3Des(EncryptUtils.decryptECB3Des(tmk, tdk), data.toString());
            return out;
        } catch (RuntimeException e) {
            // A runtime failure in either step gives null instead of an exception.
            return null;
        }
    }

    public static Bitmap fileToBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Network reading here blocks the calling thread. Any exception gives null, and a body that is
     * not an image also decodes to null.
     */
    public static Bitmap returnBitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /** Yuan to fen. */
    public static String changeY2F(String yuan) {
        // Rounds HALF_UP to whole fen, so "0.005" gives "1"; a non-numeric string throws
        // NumberFormatException.
        return new BigDecimal(yuan).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
