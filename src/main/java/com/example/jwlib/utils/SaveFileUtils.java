/*
 * Reads and writes files in the app's private storage, and appends text to a file in the
 * app-specific external "Files" directory. Writes go through RandomAccessFile. The external write
 * seeks to the end and so appends, while both saveFileToFileDir overloads truncate first and so
 * overwrite. Failures come back as false or null rather than as exceptions. Each path is resolved
 * under context.getFilesDir() or getExternalFilesDir, so the callers' names are relative.
 */
package com.example.jwlib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 保存文件工具类
 */
public class SaveFileUtils {


    /**
     * Returns true only for MEDIA_MOUNTED. A read-only mount (MEDIA_MOUNTED_READ_ONLY) returns
     * false, which blocks writing.
     */
    public static boolean isSDCardMounted() {
        String state = Environment.getExternalStorageState();
        if (state == null) {
            return false;
        }
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;

    }


    public static boolean saveFileToSDCard(Context context, String fileName, String data) {
        boolean ret = false;
        if (context != null && data != null) {
            if (isSDCardMounted()) {
                File file = new File(context.getExternalFilesDir("Files"), fileName);

                try {
                    RandomAccessFile fos = new RandomAccessFile(file, "rw");
                    try {
                        // Seeking to the current length keeps the existing content, so each call
                        // appends after the previous text.
                        fos.seek(file.length());

                        // getBytes("gbk") can throw UnsupportedEncodingException. That class is an
                        // IOException, so the catch below turns it into false.
                        fos.write(data.getBytes("gbk"));
                    } finally {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

                ret = true;
            }
        }
        return ret;
    }

    /**
     * The result of mkdirs is not checked. If the directory cannot be created, opening the
     * RandomAccessFile throws and the method returns false.
     */
    public static boolean saveFileToFileDir(Context context, String dirPath, String fileName, byte[] data) {
        File filesDir = context.getFilesDir();// /data/data/PACKAGE_NAME/files
        File dirFile = new File(filesDir, dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(dirFile, fileName);
        LogUtils.showMessageTwo("file  saveFileToFileDir", file.getAbsolutePath() + "");
        boolean ret = false;
        try {
            RandomAccessFile fos = new RandomAccessFile(file, "rw");
            try {
                // Truncating first stops shorter new data from leaving the tail of an older,
                // longer file behind.
                fos.setLength(0);
                fos.write(data);
            } finally {
                fos.close();
            }
            // Set only after both the write and the close have completed without an IOException.
            ret = true;
        } catch (IOException e) {
        }
        return ret;
    }

    public static boolean saveFileToFileDir(Context context, String fileName, byte[] data) {
        File filesDir = context.getFilesDir();// /data/data/PACKAGE_NAME/files
        File file = new File(filesDir, fileName);
        LogUtils.showMessageTwo("file  getListFiles", file.getAbsolutePath() + "");
        boolean ret = false;
        try {
            RandomAccessFile fos = new RandomAccessFile(file, "rw");
            try {
                fos.setLength(0);
                fos.write(data);
            } finally {
                fos.close();
            }
            ret = true;
        } catch (IOException e) {
        }
        return ret;
    }

    /**
     * Returns null when the path is missing or is a regular file. listFiles itself can also return
     * null on an I/O error.
     */
    public static File[] getListFiles(Context context, String filesDir) {

        File desFilesDir = context.getFilesDir();// /data/data/PACKAGE_NAME/files
        File file = new File(desFilesDir, filesDir);
        LogUtils.showMessageTwo("file  getListFiles", file.getAbsolutePath() + "");
        if (file.exists() && (!file.isFile())) {
            return file.listFiles();
        }
        return null;
    }

    /**
     * Returns false for a missing path. File.delete also returns false for a directory that is not
     * empty.
     */
    private static boolean deleteFileOfFileDir(Context context, String filesDir) {
        File file1 = context.getFilesDir();// /data/data/PACKAGE_NAME/files
        File file = new File(file1, filesDir);
        if (!file.exists()) {
            return false;
        }
        return file.delete();
    }

    public static byte[] getFileOfFileDir(Context context, String filesDir) {
        File file1 = context.getFilesDir();// /data/data/PACKAGE_NAME/files
        File file = new File(file1, filesDir);
        return getFile(file);
    }

    /**
     * Reads the whole file into memory in 1 KB chunks. Returns null if the file is missing or any
     * read fails.
     */
    public static byte[] getFile(File desFile) {
        if (!desFile.exists()) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            FileInputStream fis = new FileInputStream(desFile);
            try {
                byte[] bytes = new byte[1024];
                int len = 0;
                // read returns -1 at end of file and never 0 for a non-empty buffer, so > 0 ends
                // the loop exactly at the end.
                while ((len = fis.read(bytes)) > 0) {
                    baos.write(bytes, 0, len);
                    baos.flush();
                }
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            return null;
        }
        return baos.toByteArray();
    }

}
