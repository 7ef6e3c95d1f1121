/*
 * String keys and int codes shared by callers to pass a web link and mark which flow opened it.
 */
package com.ralvano.app.webview;

public class WebViewConfig {
    //传递网页链接
    public static final String WEB_URL = "weburl";
    //传入用于判断
    public static final String WEB_CODE_FROM = "web_from";
    //信用申请
    public static final int WEB_CODE_CREDIT_APPLY = 100;
    //信用管理
    public static final int WEB_CODE_CREDIT_GL = 101;
}
