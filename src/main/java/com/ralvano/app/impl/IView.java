package com.ralvano.app.impl;

import com.ralvano.app.bean.PayFeeBean;
import com.ralvano.app.bean.creditCardItem;

/**
 * Callbacks a screen exposes for credit-card queries and recharge data.
 */
public interface IView
{

    /**
     * 返回用户是否选择查询主卡
     *
     * @return 是/否
     */
    Boolean hasMainCard();

    /**
     * 更新界面信息
     *
     * @param index 刷新索引
     * @param cr    最新数据
     */
    void BindDevice(int index, creditCardItem cr);

    /**
     * 向Fragment请求信用卡列表
     * @return 信用卡列表
     */
    String getValue();

    /**
     * 发送充值数据
     * @return 充值信息
     */
    PayFeeBean sendBean();

}
