package com.ralvano.app.impl;

/**
 * Supplies the swipe amount and answers per-terminal ksn callbacks.
 */
public interface SwipView
{
    /**
     * 返回金额
     *
     * @return 返回金额
     */
    String getAmount();

    /**
     * 回调信息
     *
     * @param ksn uid
     * @return 執行信息
     */
    String getKsnisAct(String ksn);
}
