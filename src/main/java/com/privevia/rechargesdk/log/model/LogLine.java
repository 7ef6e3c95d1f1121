/*
 * Pairs a timestamp with one line of log text; both fields are final and set only by the
 * constructor.
 */
package com.privevia.rechargesdk.log.model;

import java.util.Date;

/**
 * 缓存的一行日志：时间和内容
 */
public class LogLine {
    private final Date time;
    private final String log;

    public LogLine(Date time, String log) {
        this.time = time;
        this.log = log;
    }

    public Date getTime() {
        return time;
    }

    public String getLog() {
        return log;
    }
}
