/*
 * Bridge that JavaScript in the WebView calls. callRouter parses a JSON string and dispatches on
 * its "Method" field; only "js_updata_phone" is handled. That handler builds a javascript: URL
 * calling the named page callback with an empty error string and a JSON result, then loads it on
 * the WebView's thread. invokeMethod reflectively calls a public no-argument method by name.
 */
package com.ralvano.app.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class JavaScriptinterface {
    Context context;
    WebView webView;

    /** Instantiate the interface and set the context */
    public JavaScriptinterface(Context c, WebView mWebView) {
        context = c;
        webView = mWebView;
    }

    /** jscall Java */
    @JavascriptInterface
    public void callRouter(String json,String method){
        try{
            JSONObject jsonObj=new JSONObject(json);
            final String Method=jsonObj.getString("Method");
            // Unknown Method values do nothing. Bad JSON or a missing field is printed and never
            // reaches the page.
            switch (Method){
                case "js_updata_phone":
                    js_updata_phone(method);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** Calls the given JavaScript callback with an error message and a JSON result */
    @JavascriptInterface
    public void js_updata_phone(final String method) {
        try {
            String ErrorMessage="";
            JSONObject jsonObj=new JSONObject();
            jsonObj.put("result","sdfsdfsdf");
            // With method "cb" the URL is javascript:cb("", "{\"result\":...}"). JSONObject.quote
            // escapes the JSON, so the callback receives it as a string literal.
            final String call = "javascript:" + method + "(\"" +ErrorMessage+ "\"," +JSONObject.quote(jsonObj.toString())+ ")";
            // JavascriptInterface methods run off the UI thread, so loadUrl is posted to the
            // WebView's own thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(call);
                }
            });
        }catch (Exception e){

        }
    }


    public Object invokeMethod(Object owner, String methodName)
            throws Exception {

        Class<?> ownerClass = owner.getClass();

        // getMethod only finds public methods, inherited ones included, that take no parameters;
        // any other name throws NoSuchMethodException to the caller.
        Method method = ownerClass.getMethod(methodName);

        return method.invoke(owner);
    }
}
