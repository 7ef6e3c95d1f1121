/*
 * Single-method callback receiving an HRBusinessResultModel that wraps a step's typed data.
 */
package com.privevia.rechargesdk.listener;

import com.privevia.rechargesdk.model.HRBusinessResultModel;

/**
 * 业务流程回调
 */
public interface BusinessCallBack<T> {
    void callBack(HRBusinessResultModel<T> result);
}
