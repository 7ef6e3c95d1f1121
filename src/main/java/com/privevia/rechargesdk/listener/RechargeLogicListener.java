package com.privevia.rechargesdk.listener;

import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.cards.TradeRecord;

import java.util.List;

/**
 * 充值流程控制
 */
public interface RechargeLogicListener {
    /**
     * 获取用户卡信息
     *
     * @return 用户卡信息
     */
    CardInfo_GuoBiao getCardInfomation();

    /**
     * 根据id获取对应用户卡记录
     *
     * @return id对应的用户卡记录
     */
    List<TradeRecord> getCardTransactionRecord(String chargeID, int chargeCount);

    /**
     * 生成充值订单
     *
     * @param amount 充值金额
     * @param cardNo 用户卡id
     */
    void recharge(int amount, String cardNo);

    /**
     * 根据订单号去处理异常订单
     *
     * @param order 订单号
     */
    void handleExceptionOrder(String order, String cardNo);
}
