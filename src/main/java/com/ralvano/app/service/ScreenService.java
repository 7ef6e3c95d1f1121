/*
 * Reads the default display's metrics once, in the constructor, and reports the pixel width and
 * height as strings in a ScreenDpBean. The values are pixels and are not read again later, for
 * example after rotation.
 */
package com.ralvano.app.service;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.ralvano.app.bean.ScreenDpBean;

public class ScreenService {
    private Activity mContext;
    DisplayMetrics metric = new DisplayMetrics();
    public ScreenService(Activity context){
        mContext=context;
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
    }

    public ScreenDpBean getScreenDp(){
        ScreenDpBean screenDpBean=new ScreenDpBean();
        // A width of 1080 pixels is stored as the string "1080".
        screenDpBean.setScreenWidth(metric.widthPixels+"");
        screenDpBean.setScreenHeight(metric.heightPixels+"");
        return screenDpBean;
    }
}
