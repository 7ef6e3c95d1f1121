/*
 * Carries the numeric HTTP status alongside the server's reason phrase. It is a checked Exception,
 * not an IOException, so the IOException retry loops do not catch it.
 */
package com.privevia.rechargesdk.api;

/**
 * 服务器返回非2xx的HTTP状态
 */
public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
