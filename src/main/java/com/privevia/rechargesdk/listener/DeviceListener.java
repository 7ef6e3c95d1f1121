package com.privevia.rechargesdk.listener;

import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.rechargesdk.cmd.PbocCmd;
import com.privevia.rechargesdk.errors.CmdCodeException;

import java.io.IOException;
import java.util.List;

/**
 * 代用设备控制
 */
public interface DeviceListener {
    /**
     * 执行连续PBOC指令
     *
     * @param cmds PBOC指令列表
     * @return PBOC指令返回列表
     * @throws CmdCodeException 连续命令异常
     * @throws IOException      连接异常
     */
    List<PbocCmd> executePbocCmds(List<PbocCmd> cmds) throws CmdCodeException, IOException;

    /**
     * 执行APDU指令
     *
     * @param cmd APDU指令
     * @return APDU指令返回
     */
    String executeCommand(String cmd);

    /**
     * 获取设备序列号
     *
     * @return 设备序列号
     */
    String getDeviceNo();

    /**
     * POS开机标识
     *
     * @return 开机标识
     */
    String getDevicePower();

    /**
     * 验证传输密文
     *
     * @return true:验证成功，false：验证失败
     */
    boolean transAuth();

    /**
     * 获取银行卡信息
     *
     * @param callBack 交易回调
     */
    void getCardInformation(CallBack<CardInfo_GuoBiao> callBack);

    /**
     * 发送信息
     *
     * @param msg 发送信息
     */
    String send(String msg);
}
