/*
 * Records NFC-side log lines in the same way as BtFileLog, but in its own directory and with its
 * own static cache. Each add method passes a category prefix to addLog, which caches the line
 * first and then appends it to that category's file for the day. checkLogFileIsExist and
 * isLogExist locate or create the file. getLogBuffer maps a time range onto cache indexes through
 * the two find methods. Unlike BtFileLog, a line is cached even when external storage is not
 * mounted, and the cap on cached lines comes from BtFileLog.LOG_LINE_MAX_SIZE.
 */
package com.privevia.rechargesdk.log;

import android.os.Environment;

import com.privevia.rechargesdk.log.model.LogLine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * NFC日志记录工具
 */
public class NfcFileLog {
    /** 是否开启记录日志功能 */
    private static final boolean LOG_SWITCH = true;
    /**
     * Prefix used when addLog gets a null category, giving HgNfcLog-<yyyy-MM-dd>.txt.
     */
    private static final String LOG_TAG = "HgNfcLog";
    /** 日志保存路径 */
    public static final String LOG_SAVE_PATH = "sdcard/android/data/HgDeviceLog/NfcLog/";

    /**
     * Instance returned by logInstance; the cache below is static and separate from BtFileLog's.
     */
    private static NfcFileLog mlog;
    /** 缓存日志list */
    private static List<LogLine> mLogLines = new ArrayList<>();

    public NfcFileLog() {

    }

    /**
     * 获取记录日志工具
     */
    public static NfcFileLog logInstance() {
        // Created on the first call and reused afterwards.
        if (mlog == null) {
            mlog = new NfcFileLog();
        }
        return mlog;
    }

    /**
     * 添加日志
     */
    private void addLog(String logFileName, String contents) {
        // Cached first, for getLogBuffer, whether or not the file can be written.
        mLogLines.add(new LogLine(new Date(), contents));
        // The cap is borrowed from BtFileLog, so both caches hold at most the same number of
        // lines; once one line too many is added, the oldest is removed.
        if (mLogLines.size() > BtFileLog.LOG_LINE_MAX_SIZE) {
            mLogLines.remove(0);
        }
        // 日志写入日志文件
        File file = checkLogFileIsExist(logFileName);
        // Null means storage is not mounted: the line stays cached, but nothing is written to a
        // file.
        if (file != null) {
            FileOutputStream fos = null;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "HH:mm:ss");// 设置日期格式
                // 如果下次加入,就不会覆盖以前的记录了
                fos = new FileOutputStream(file, true);
                // A fresh Date is taken here, so the file's time can differ slightly from the
                // cached entry's; the text is GBK-encoded with a trailing CRLF, and errors are
                // printed and swallowed.
                fos.write((sdf.format(new Date()) + " " + contents).getBytes("gbk"));
                fos.write(("\r\n").getBytes("gbk"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * 获取当天的日志文件，不存在则创建
     */
    private File checkLogFileIsExist(String logFileName) {
        String status = Environment.getExternalStorageState();
        // 判断SD卡是否存在
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        } else {
            // 获得日志文件路径
            File file2 = new File(LOG_SAVE_PATH);
            if (!file2.exists()) {
                // mkdirs builds the whole chain; its result is ignored, so a failure surfaces only
                // when the append in addLog throws.
                file2.mkdirs();
            }
            File nfcFile = null;

            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd");// 设置日期格式
            String date = sdf.format(new java.util.Date());
            if (null == logFileName) {
                logFileName = LOG_TAG;
            }
            // One file per category per day; for example, addErrorLog writes to
            // ErrorLog-<yyyy-MM-dd>.txt under LOG_SAVE_PATH.
            nfcFile = new File(LOG_SAVE_PATH + logFileName + "-"
                    + date + ".txt");

            // 文件是否存在
            if (!isLogExist(nfcFile)) {
                try {
                    // If this fails, the File is still returned, and opening the append stream in
                    // addLog tries to create it again.
                    nfcFile.createNewFile();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            return nfcFile;
        }
    }

    /**
     * 判断文件是否存在
     *
     * @param logFile 文件地址
     * @return 是否存在
     */
    private boolean isLogExist(File logFile) {
        // Matches trimmed names from the directory listing case-insensitively; a null listing
        // counts as absent, which leads to a creation attempt.
        File[] listFile = new File(LOG_SAVE_PATH).listFiles();
        if (listFile != null) {
            boolean isExist = false;
            for (int index = 0; index < listFile.length; index++) {
                String sFile = listFile[index].getName().trim();
                if (sFile.equalsIgnoreCase(logFile.getName())) {
                    isExist = true;
                    break;
                }
            }
            return isExist;
        }
        return false;
    }

    /**
     * 根据起始时间从缓存中获取日志
     * @param start 开始时间
     * @param end 结束时间
     * @return 日志
     */
    public static String getLogBuffer(Date start, Date end) {
        int startInx = 0;
        int endInx = 0;
        // A null start reads from the first cached line; a null end reads through the last.
        if (start == null) {
            endInx = findInxByEndTime(end);
        } else if (end == null) {
            startInx = findInxByStartTime(start);
            endInx = mLogLines.size() - 1;
        } else {
            startInx = findInxByStartTime(start);
            // A startInx of -1 (nothing at or after start) or an endInx of -1 (the first line is
            // already after end) makes the result empty.
            endInx = findInxByEndTime(end);
        }
        return getLogBuffer(startInx, endInx);
    }

    /**
     * 从缓存中获取日志
     * @param startInx 开始角标
     * @param endInx 结束角标
     * @return 日志
     */
    private static String getLogBuffer(int startInx, int endInx) {
        // An empty cache or an invalid range returns an empty string; otherwise both bounds are
        // inclusive.
        if (mLogLines.size() == 0 ||
                endInx < startInx ||
                endInx > (mLogLines.size() - 1) ||
                endInx < 0 || startInx < 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss SSS");
        for (int i = startInx; i <= endInx; i++) {
            if (i != startInx) {
                sb.append("\r\n");
            }
            // Each line reads as the time with milliseconds, " : " and the text, with CRLF between
            // lines and none after the last.
            sb.append(sdf.format(mLogLines.get(i).getTime()));
            sb.append(" : ").append(mLogLines.get(i).getLog());
        }
        return sb.toString();
    }

    /**
     * 根据开始时间获取缓存角标
     * @param start 开始时间
     * @return 起始角标
     */
    private static int findInxByStartTime(Date start) {
        // Returns the first line at or after start, relying on lines being appended in time order;
        // -1 if none.
        for (int i = 0; i < mLogLines.size(); i++) {
            if (mLogLines.get(i).getTime().getTime() >= start.getTime()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据结束时间获取缓存角标
     * @param end 结束时间
     * @return 结束角标
     */
    private static int findInxByEndTime(Date end) {
        // Defaults to size, so when no line is later than end the result is the last index.
        int endInx = mLogLines.size();
        for (int i = 0; i < mLogLines.size(); i++) {
            if (mLogLines.get(i).getTime().getTime() > end.getTime()) {
                endInx = i;
                break;
            }
        }
        // Example: with lines at 09:00, 09:05 and 09:10 and end 09:07, the first later line is
        // index 2, so this returns 1.
        return endInx - 1;
    }

    /**
     * 添加异常日志
     */
    public void addErrorLog(String contents) {
        // Each add method only picks the file-name prefix; all of them share one cache.
        addLog("ErrorLog", contents);
    }

    /**
     * 添加正常日志
     */
    public void addNormalLog(String contents) {
        addLog("Normal", contents);
    }

    /**
     * 添加车道日志
     */
    public void addLaneLog(String contents) {
        addLog("LaneLog", contents);
    }

    /**
     * 添加IC卡读取记录日志
     */
    public void addCardLog(String contents) {
        addLog("ICReadFJLog", contents);
    }

    /**
     * 添加socket 测试日志
     */
    public void addSocketLog(String contents) {
        addLog("SocketLog", contents);
    }

    public void deleteLogFiles() {
    }
}
