/*
 * Writes Bluetooth-side log lines to one text file per category per day on external storage, and
 * keeps the latest lines in a static in-memory list that can be read back by time range. Each add
 * method passes a file-name prefix to addLog. addLog finds or creates the day's file through
 * checkLogFileIsExist and isLogExist, caches the line with addStaticLog, then appends it to the
 * file. The static getLogBuffer methods turn a time range into inclusive list indexes with
 * findInxByStartTime and findInxByEndTime, then format that slice. When external storage is not
 * mounted, a line is neither written nor cached.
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
 * 气泡代用卡日志记录工具
 * 日志保存在 sdcard/android/data/HgDeviceLog/BtLog/目录下
 */
public class BtFileLog {
    /**
     * Cap on cached lines; NfcFileLog's cache uses this same constant, so changing it changes
     * both.
     */
    public static final int LOG_LINE_MAX_SIZE = 500;

    private static final boolean LOG_SWITCH = true;
    private static final String LOG_TAG = "HgBtLog";

    /** 日志保存路径 */
    public static final String LOG_SAVE_PATH = "sdcard/android/data/HgDeviceLog/BtLog/";

    /**
     * Instance handed out by logInstance; the constructor is public too, but the cache is static,
     * so every instance fills and reads the same list.
     */
    private static BtFileLog mlog;
    /** 缓存日志list */
    private static List<LogLine> mLogLines = new ArrayList<>();

    public BtFileLog() {

    }

    /**
     * 获取记录日志工具
     */
    public static BtFileLog logInstance() {
        // Created on the first call and reused on every later call.
        if (mlog == null) {
            mlog = new BtFileLog();
        }
        return mlog;
    }

    /**
     * 添加日志
     */
    private void addLog(String logFileName, String contents) {
        // 日志写入日志文件
        File file = checkLogFileIsExist(logFileName);
        // A null file means external storage is not mounted; the line is then dropped entirely,
        // including from the cache, because addStaticLog runs only inside this branch.
        if (file != null) {
            FileOutputStream fos = null;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "HH:mm:ss");// 设置日期格式
                Date now = new Date();
                // The same Date stamps both the cached entry and the file line, so both show the
                // same time.
                addStaticLog(contents, now);
                // 如果下次加入,就不会覆盖以前的记录了
                fos = new FileOutputStream(file, true);
                // Written as the time, a space and the text, encoded in GBK, followed by CRLF as a
                // separate write; any I/O error is printed and the line is lost, and the stream is
                // still closed in finally.
                fos.write((sdf.format(now) + " " + contents).getBytes("gbk"));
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
     * 向缓存日志队列中添加日志，超出最大行数时移除最早的一条
     *
     * @param contents 日志内容
     * @param now      日志时间
     */
    private void addStaticLog(String contents, Date now) {
        LogLine logLine = new LogLine(now, contents);
        mLogLines.add(logLine);
        // Removing index 0 after each add keeps at most 500 entries, dropping the oldest first:
        // when the 501st line arrives, the first one goes.
        if (mLogLines.size() > LOG_LINE_MAX_SIZE) {
            mLogLines.remove(0);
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
                // mkdirs builds the whole directory chain; its result is ignored, so a failure
                // only shows when the write in addLog throws.
                file2.mkdirs();
            }
            File bluetoothFile = null;

            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd");// 设置日期格式
            String date = sdf.format(new java.util.Date());
            // A null category falls back to LOG_TAG, giving HgBtLog-<yyyy-MM-dd>.txt.
            if (null == logFileName) {
                logFileName = LOG_TAG;
            }
            // One file per category per day; for example, addNormalLog writes to
            // Normal-<yyyy-MM-dd>.txt under LOG_SAVE_PATH, and the next day starts a new file.
            bluetoothFile = new File(LOG_SAVE_PATH + logFileName + "-"
                    + date + ".txt");
            // 文件是否存在
            if (!isLogExist(bluetoothFile)) {
                try {
                    // If creation fails, the File is still returned, and the append stream in
                    // addLog attempts to create the file again when opened.
                    bluetoothFile.createNewFile();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            return bluetoothFile;
        }
    }

    /**
     * 判断文件是否存在
     *
     * @param logFile 文件地址
     * @return 是否存在
     */
    private boolean isLogExist(File logFile) {
        // Searches the directory listing, comparing trimmed names case-insensitively; a null
        // listing, from a missing or unreadable directory, counts as absent.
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
        // A null start reads from the first cached line up to end.
        if (start == null) {
            endInx = findInxByEndTime(end);
        } else if (end == null) {
            // A null end reads from start through the last cached line; if no line is at or after
            // start, startInx is -1 and the result is empty.
            startInx = findInxByStartTime(start);
            endInx = mLogLines.size() - 1;
        } else {
            startInx = findInxByStartTime(start);
            endInx = findInxByEndTime(end);
        }
        // Example: cached lines at 10:00:01, 10:00:02 and 10:00:03 with start and end both
        // 10:00:02 give indexes 1 and 1, so only the middle line is returned.
        return getLogBuffer(startInx, endInx);
    }

    /**
     * 获取全部缓存日志
     */
    public static String getLogBuffer() {
        int startInx = 0;
        // An empty cache gives endInx -1, which the range check turns into an empty string.
        int endInx = mLogLines.size() - 1;
        return getLogBuffer(startInx, endInx);
    }

    /**
     * 从缓存中获取日志
     * @param startInx 开始角标
     * @param endInx 结束角标
     * @return 日志
     */
    private static String getLogBuffer(int startInx, int endInx) {
        // Any invalid range, including the -1 the finders return, yields an empty string rather
        // than an IndexOutOfBoundsException.
        if (mLogLines.size() == 0 ||
                endInx < startInx ||
                endInx > (mLogLines.size() - 1) ||
                endInx < 0 || startInx < 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss SSS");
        // Both indexes are inclusive; CRLF goes between lines but not after the last one.
        for (int i = startInx; i <= endInx; i++) {
            if (i != startInx) {
                sb.append("\r\n");
            }
            // Each line reads as the time, " : " and the text; this format includes milliseconds,
            // unlike the file lines.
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
        // Linear scan for the first line at or after start; it relies on lines being appended in
        // time order.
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
        // Starting at size means that when no line is later than end, the result is the last
        // index.
        int endInx = mLogLines.size();
        for (int i = 0; i < mLogLines.size(); i++) {
            if (mLogLines.get(i).getTime().getTime() > end.getTime()) {
                endInx = i;
                break;
            }
        }
        // One before the first line later than end, so this is the last line at or before end, or
        // -1 when even the first line is later.
        return endInx - 1;
    }

    /**
     * 添加异常日志
     */
    public void addErrorLog(String contents) {
        // The add methods differ only in the file-name prefix passed to addLog; all of them feed
        // the same cache.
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
     * 添加银行卡读取记录日志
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
