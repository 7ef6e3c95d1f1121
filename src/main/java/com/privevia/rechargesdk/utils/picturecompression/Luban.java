/*
 * Compresses image files. with() creates a builder, load() queues paths, ignoreBy() sets the size
 * threshold in KB (100 by default), and get() processes the paths in load order, returning one
 * File per path. Files at or under the threshold come back as the same File. Larger ones are
 * decoded with a power-of-two sample size and written as quality-60 JPEGs in the cache directory,
 * under a nanoTime-based name.
 */
package com.privevia.rechargesdk.utils.picturecompression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片压缩：不超过 ignoreBy(KB) 的原样返回，其余按边长降采样后以JPEG写入缓存目录
 */
public class Luban {
    private final Context context;
    private final List<String> paths = new ArrayList<>();
    private int ignoreSizeKb = 100;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        paths.add(path);
        return this;
    }

    public Luban ignoreBy(int sizeKb) {
        this.ignoreSizeKb = sizeKb;
        return this;
    }

    public List<File> get() throws IOException {
        List<File> result = new ArrayList<>();
        for (String path : paths) {
            // A failure on any path throws and discards the files already produced for earlier
            // paths, though those cache files stay on disk.
            result.add(compress(new File(path)));
        }
        return result;
    }

    /**
     * 长边在1280以内不降采样，否则按2的幂缩到长边不超过1280
     */
    private File compress(File source) throws IOException {
        if (!source.exists()) {
            throw new IOException("文件不存在:" + source);
        }
        // The comparison is in bytes: the default 100 KB is 102400 bytes, and a file of exactly
        // that size is returned as is.
        if (source.length() <= ignoreSizeKb * 1024L) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Doubles until the long side fits. For a 4000-pixel side, sample goes from 1 to 2 to 4,
        // and stops at 4 because 4000 / 4 = 1000 is within 1280.
        while (longSide / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        // decodeFile returns null for data it cannot decode, and that case is reported as an
        // IOException.
        if (bitmap == null) {
            throw new IOException("无法解码图片:" + source);
        }
        File out = new File(context.getCacheDir(), "luban_" + System.nanoTime() + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
        } finally {
            // The stream is closed and the bitmap's pixel memory is released in finally, so this
            // happens even when compress throws.
            fos.close();
            bitmap.recycle();
        }
        return out;
    }
}
