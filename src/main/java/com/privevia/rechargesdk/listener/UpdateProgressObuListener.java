package com.privevia.rechargesdk.listener;

/**
 * OBU更新进度监听
 */
public interface UpdateProgressObuListener {
    /**
     * OBU更新成功
     */
    void onUpdateSuccess(long packetNo);

    /**
     * OBU更新失败
     */
    void onUpdateFail();

    /**
     * OBU更新进度
     */
    void onProgressObu(int packageNo, int packageMaxCount);
}
