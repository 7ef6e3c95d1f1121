// Stand-in for the face-verification SDK's result callback: gets the SDK's JSON reply.
package com.authreal.api;

public interface OnResultListener {
    void onResult(String result);
}
