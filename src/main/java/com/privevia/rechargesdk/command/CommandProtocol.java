package com.privevia.rechargesdk.command;

import com.privevia.rechargesdk.cmd.PbocCmd;

import java.util.List;

/**
 * 盒子指令协议：生成各类指令帧(十六进制)，解析应答
 */
public interface CommandProtocol {
    /**
     * 射频通道切换：true 用户卡，false OBU的ESAM
     */
    String getSwitchCommand(boolean userCard);

    /**
     * 保持链路 seconds 秒
     */
    String getPacketCommand(int seconds);

    /**
     * 一帧APDU指令(送用户卡)
     */
    String encodeCommands(List<PbocCmd> cmds);

    /**
     * 把应答帧中的各条应答按序号填回 cmds，返回 cmds；应答错误或缺少应答时返回 null
     */
    List<PbocCmd> parseReplies(List<PbocCmd> cmds, String replies);

    /**
     * 指示灯：模式与点亮秒数，0秒为关
     */
    String getRecordCommand(int mode, int seconds);

    /**
     * 显示屏第 position 页
     */
    String getSlotCommand(int position);

    /**
     * 蜂鸣
     */
    String getEndCommand();

    boolean isSuccessReply(String reply);

    /**
     * 读电池电量
     */
    String getInitCommand();

    /**
     * 应答中第一条数据的数值，读不出时为 -1
     */
    long parseBalance(String reply);
}
