/*
 * Saves public-key data blobs to the app's files directory, checking each one with
 * TagAnalysis.bytesToStrings before writing. saveFile2 does this at once on the caller's thread.
 * saveFile instead queues the item in three parallel lists and starts a worker thread if none is
 * running. The worker takes the head entry from all three lists under the object's lock, then
 * parses and writes it outside the lock. It stops when the queue is empty or updating is switched
 * off. A blob that fails to parse discards the whole queue.
 */
package com.example.jwlib.utils;

import android.content.Context;

import com.example.jwlib.model.TagAnalysis;

import java.util.ArrayList;

public class SaveTLVToFile {
    private Thread writeRidThread;
    /**
     * When false, the worker exits at its next check and leaves the queued items in place.
     * initData restores it to true.
     */
    private boolean isUpdateLocalData = true;
    /**
     * The three lists are parallel, so index i of each describes one file. They are always added
     * to and removed from together.
     */
    private ArrayList<byte[]> dataArrayList;           // 公钥的数据
    private ArrayList<String> dirArrayList;       // 公钥的路径
    private ArrayList<String> fileNameArrayList;  //公钥的文件名

    public SaveTLVToFile() {
        super();
        dataArrayList = new ArrayList<>();
        dirArrayList = new ArrayList<>();
        fileNameArrayList = new ArrayList<>();
    }

    public void initData() {
        dataArrayList.clear();
        dirArrayList.clear();
        fileNameArrayList.clear();
        isUpdateLocalData = true;
    }

    public void setUpdateLocalData(boolean updateLocalData) {
        isUpdateLocalData = updateLocalData;
    }

    /**
     * 同步保存公钥数据
     */
    public void saveFile2(final Context ctx, final byte[] data, final String path, final String fileName) {
        ArrayList<String> pubEncKeyMsgs = TagAnalysis.bytesToStrings(data);
        // 如果传过来的data是一个非法公钥数据，不保存
        if (pubEncKeyMsgs == null) {
            return;
        }
        // Non-null for any non-null array, so the write runs whenever data passed the parse check.
        String tmpString = LogUtils.byte2HexString(data, "");

        // 如果data是一个公钥数据，保存公钥
        if (tmpString != null) {
            SaveFileUtils.saveFileToFileDir(ctx, path, fileName, data);
        }
    }

    /**
     * 保存公钥数据
     */
    public void saveFile(final Context ctx, final byte[] data, final String path, final String fileName) {
        //开始写数据的线程
        synchronized (this) {
            dataArrayList.add(data);
            dirArrayList.add(path);
            fileNameArrayList.add(fileName);
            // A new worker starts only if none exists or the last one has finished. Otherwise the
            // running worker picks up the item just added.
            if (writeRidThread == null || !writeRidThread.isAlive()) {
                writeRidThread = new Thread() {
                    @Override
                    public void run() {
                        // 写完后线程销毁
                        while (true) {
                            byte[] data;
                            String dir;
                            String name;
                            // The three entries are taken together, so they stay matched to one item.
                            synchronized (SaveTLVToFile.this) {
                                // The exit test and the clearing of writeRidThread run under the
                                // same lock as saveFile. An item enqueued at that moment therefore
                                // either gets taken or starts a new worker.
                                if (dataArrayList.size() == 0 || !isUpdateLocalData) {
                                    writeRidThread = null;
                                    return;
                                }
                                data = dataArrayList.get(0);
                                dir = dirArrayList.get(0);
                                name = fileNameArrayList.get(0);
                                dataArrayList.remove(0);
                                dirArrayList.remove(0);
                                fileNameArrayList.remove(0);
                            }

                            // Parsing and writing happen outside the lock, so saveFile callers are
                            // not blocked during disk I/O.
                            ArrayList<String> pubEncKeyMsgs = TagAnalysis.bytesToStrings(data);
                            // 如果传过来的data是一个非法公钥数据，将数据初始化，重新开始接收公钥
                            if (pubEncKeyMsgs == null) {
                                synchronized (SaveTLVToFile.this) {
                                    // One unparsable blob also drops every item queued after it.
                                    dataArrayList.clear();
                                    dirArrayList.clear();
                                    fileNameArrayList.clear();
                                    writeRidThread = null;
                                }
                                return;
                            }
                            String tmpString = LogUtils.byte2HexString(data, "");

                            // 如果data是一个公钥数据，保存公钥
                            if (tmpString != null) {
                                // The boolean result is ignored, so a failed write is neither
                                // retried nor reported.
                                SaveFileUtils.saveFileToFileDir(ctx, dir, name, data);
                            }
                        }
                    }
                };
                writeRidThread.start();

            }
        }
    }

}
