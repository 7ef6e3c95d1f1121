package com.ralvano.app.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Base64 text of images for upload.
 */
public class BASE64 {

    /** Base64 of the bytes on one line. */
    public String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** The bitmap compressed whole: type 0 gives JPEG bytes, any other type PNG bytes. */
    public static byte[] BitmapToByte(Bitmap bitmap, int type) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(type == 0 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
