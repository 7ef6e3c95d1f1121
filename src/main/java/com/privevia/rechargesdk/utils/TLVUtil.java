/*
 * Turns the hex string from PBOCCmdHelper.packInstructionsResp for a command list into raw bytes
 * through DataUtil.
 */
package com.privevia.rechargesdk.utils;

import com.privevia.rechargesdk.cmd.PBOCCmdHelper;
import com.privevia.rechargesdk.cmd.PbocCmd;

import java.util.List;

/**
 * 指令应答的TLV(0x81)打包
 */
public class TLVUtil {

    public static byte[] createRecTLV(List<PbocCmd> cmds) {
        return DataUtil.hexStringToBytes(PBOCCmdHelper.packInstructionsResp(cmds));
    }
}
