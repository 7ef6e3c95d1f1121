/*
 * Builds the box's hex command frames and reads its replies. Peripheral commands go through
 * boxCommand as a single three-byte entry on channel 03. Card APDU lists go through entries and
 * BoxCommandUtil.channelFrame on channel 01. parseReplies fills each PbocCmd's reply by the
 * sequence number found in a B2 reply frame. parseBalance reuses parseReplies on a one-entry list
 * to turn the first reply into a number.
 */
package com.privevia.rechargesdk.command;

import com.privevia.cards.BaseUtil;
import com.privevia.rechargesdk.cmd.PBOCCmdHelper;
import com.privevia.rechargesdk.cmd.PbocCmd;

import java.util.Arrays;
import java.util.List;

/**
 * 盒子指令协议(帧格式见 BoxCommandUtil)。外设指令是通道03的一条不要应答的指令：
 * 01 模式 秒数 指示灯，02 页号 00 显示屏，03 01 00 蜂鸣，04 通道 00 射频切换，05 秒数(2) 保持链路，
 * 06 00 00 读电池电量(要应答)
 */
public class OldProtocolCommand implements CommandProtocol {

    /**
     * Packs op, p1 and p2 as one entry with sequence number 1 and the stop-on-failure flag; the
     * reply argument decides whether the box answers. Each of op, p1 and p2 must be in 0..255,
     * because the entry's length is written as the fixed 03.
     */
    private static String boxCommand(boolean reply, int op, int p1, int p2) {
        String entry = PBOCCmdHelper.pack4InstructionTag(reply, true, 1) + "03" + String.format("%02X%02X%02X", op, p1, p2);
        return BoxCommandUtil.channelFrame(BoxCommandUtil.CHANNEL_BOX, entry);
    }

    /**
     * 指令条目：标签(是否要应答、失败是否停止、序号) 长度 指令
     */
    private static String entries(List<PbocCmd> cmds) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cmds.size(); i++) {
            PbocCmd cmd = cmds.get(i);
            String apdu = BaseUtil.bytesToHexString(cmd.getCmd());
            // The second flag is the inverse of continueRun, so true means stop on failure.
            // Sequence numbers start at 1, which parseReplies relies on when it maps a sequence
            // number back to index - 1 in the same list.
            sb.append(PBOCCmdHelper.pack4InstructionTag(cmd.isBack(), !cmd.isContinueRun(), i + 1))
                    .append(BoxCommandUtil.lenHex(apdu.length() / 2)).append(apdu);
        }
        return sb.toString();
    }

    /**
     * 旧协议：指令码后直接跟指令集TLV
     */
    public static String buildRawCommand(String code, List<PbocCmd> cmds) {
        // Only the code followed by the 80 TLV, without the channel byte and two-byte
        // little-endian length that channelFrame adds.
        return (code + BoxCommandUtil.tlv("80", entries(cmds))).toUpperCase();
    }

    @Override
    public String getSwitchCommand(boolean userCard) {
        // Channel byte 01 selects the user card and 02 the OBU ESAM, the same numbers as
        // BoxCommandUtil's channel constants.
        return boxCommand(false, 0x04, userCard ? 0x01 : 0x02, 0);
    }

    @Override
    public String getPacketCommand(int seconds) {
        // Seconds are written big-endian in two bytes: 300 gives p1 0x01 and p2 0x2C, so the entry
        // ends 05012C. High bits above 0xFFFF are dropped.
        return boxCommand(false, 0x05, (seconds >> 8) & 0xFF, seconds & 0xFF);
    }

    @Override
    public String encodeCommands(List<PbocCmd> cmds) {
        return BoxCommandUtil.channelFrame(BoxCommandUtil.CHANNEL_CARD, entries(cmds));
    }

    @Override
    public List<PbocCmd> parseReplies(List<PbocCmd> cmds, String replies) {
        byte[] data = replies == null ? null : BaseUtil.hexStringToBytes(replies);
        // A reply must start with B2 and status 00, and must have the 81 tag at index 5. The
        // channel byte and the two-byte length at indexes 2 to 4 are not checked. A null reply, a
        // reply shorter than 7 bytes, or a mismatch in any checked byte gives null.
        if (data == null || data.length < 7 || data[0] != (byte) 0xB2 || data[1] != 0x00 || data[5] != (byte) 0x81) {
            return null;
        }
        int pos = 6;
        // Up to 0x80 this byte is the length itself. Above 0x80, its low nibble counts the length
        // bytes that follow, and those bytes are skipped. Entries are then read until the data
        // ends rather than by this length.
        int lenByte = data[pos++] & 0xFF;
        if (lenByte > 0x80) {
            pos += lenByte & 0x0F;
        }
        // Each entry is a sequence number, a one-byte length and the reply bytes; for example, 01
        // 02 90 00 sets the first command's reply to 9000. A single trailing byte ends the loop
        // and is ignored.
        while (pos + 2 <= data.length) {
            int index = data[pos] & 0xFF;
            int len = data[pos + 1] & 0xFF;
            pos += 2;
            // A sequence number outside 1..cmds.size(), or a length that runs past the frame,
            // rejects the whole reply, even when earlier entries were already stored on their
            // commands.
            if (index < 1 || index > cmds.size() || pos + len > data.length) {
                return null;
            }
            // A repeated sequence number overwrites the reply stored earlier for that command.
            cmds.get(index - 1).setReply(Arrays.copyOfRange(data, pos, pos + len));
            pos += len;
        }
        // Every command flagged as wanting a reply must end up with one; otherwise the result is
        // null. With no entries in the frame and no such commands, the list comes back unchanged.
        for (PbocCmd cmd : cmds) {
            if (cmd.isBack() && cmd.getReply() == null) {
                return null;
            }
        }
        return cmds;
    }

    @Override
    public String getRecordCommand(int mode, int seconds) {
        // mode and seconds take one byte each; per the interface, 0 seconds turns the light off.
        return boxCommand(false, 0x01, mode, seconds);
    }

    @Override
    public String getSlotCommand(int position) {
        return boxCommand(false, 0x02, position, 0);
    }

    @Override
    public String getEndCommand() {
        return boxCommand(false, 0x03, 0x01, 0);
    }

    @Override
    public boolean isSuccessReply(String reply) {
        // Looks only at the second hex byte, the status; for example, B200... passes whatever the
        // first byte is.
        return reply != null && reply.length() >= 4 && reply.substring(2, 4).equals("00");
    }

    @Override
    public String getInitCommand() {
        // The only peripheral command in this class built with the reply flag set, so the box
        // answers with the reading.
        return boxCommand(true, 0x06, 0, 0);
    }

    @Override
    public long parseBalance(String reply) {
        // A one-command list with an empty APDU, so parseReplies accepts only sequence number 1
        // and stores that entry on cmd.
        PbocCmd cmd = new PbocCmd(new byte[0], true, false);
        List<PbocCmd> parsed = isSuccessReply(reply) ? parseReplies(Arrays.asList(cmd), reply) : null;
        // A failed status, a rejected frame, an empty reply, or a reply longer than 8 bytes all
        // give -1. Otherwise the reply's hex string goes to BaseUtil.hexToTen.
        if (parsed == null || cmd.getReply().length == 0 || cmd.getReply().length > 8) {
            return -1;
        }
        return BaseUtil.hexToTen(cmd.getReplyHex());
    }
}
