// Stand-in for the photo picker library com.photolib: scaling and saving of the photos.
package com.photolib;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

    /** The bitmap scaled down, aspect kept, to fit maxWidth x maxHeight; a smaller one comes back as is. */
    public static Bitmap ratio(Bitmap image, float maxWidth, float maxHeight) {
        float scale = Math.min(maxWidth / image.getWidth(), maxHeight / image.getHeight());
        if (scale >= 1) {
            return image;
        }
        return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
                Math.max(1, Math.round(image.getHeight() * scale)), true);
    }

    /** Writes the bitmap as JPEG to GetSimplePhotoActivity.FILE_ROOT_PATH + fileName; true when written. */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String fileName) {
        File dir = new File(GetSimplePhotoActivity.FILE_ROOT_PATH);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            return false;
        }
    }
}
