/*
 * Builds and parses the hex TLV frames exchanged with a card-command executor. A request frame
 * starts with 0x80 and carries tagged APDUs; a response frame starts with 0x81 and carries
 * numbered replies. Each entry is a tag byte (bit 7 set means no reply wanted, bit 6 set means
 * keep going after a failure, low six bits the sequence number), then a length, then the bytes.
 * parseRecvTLV turns an incoming frame into PbocCmd objects, filling their flags and command
 * bytes. packInstructionsResp later reads the replies back out of such objects.
 */
package com.privevia.rechargesdk.cmd;

import com.privevia.cards.BaseUtil;
import com.privevia.cards.CardCommond;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PBOCCmdHelper {
	public static final boolean INSTRUCTION_RESP_NEED = true;//返回响应信息
	public static final boolean INSTRUCTION_FAIL_STOP = true;//失败后停止后续指令

	/**
	 * 打包tag字段
	 * @param isResp 是否需要响应，
	 * @param failStop 是否失败停止后续指令，
	 * @param lenTag 指令在指令集中的序号
	 */
	public static String pack4InstructionTag(boolean isResp, boolean failStop, int lenTag) {
		// The two flags are stored inverted, so the default request (reply wanted, stop on
		// failure) leaves both high bits clear; e.g. isResp true, failStop false, lenTag 3 gives
		// 0x40|0x03 = "43". lenTag is expected in 1..63, since larger values overlap the flag
		// bits.
		byte dataTag = 0;
		if (!isResp)
			dataTag = (byte) (dataTag | 0x80);
		if (!failStop)
			dataTag = (byte) (dataTag | 0x40);

		dataTag = (byte) (dataTag | lenTag);

		return String.format("%02X", dataTag);
	}

	/**
	 * 打包指令
	 */
	private static String packLen4Instructions(String cmdHexList) {
		StringBuilder sb = new StringBuilder();
		StringBuilder lenStr = new StringBuilder();
		int lenInt = cmdHexList.length() / 2;
		String lenTempStr = Integer.toHexString(lenInt);
		int lenTempInt = lenTempStr.length();
		// An odd digit count gets a leading zero so the length fills whole bytes; lenTempInt then
		// counts the padded digits.
		if (lenTempInt % 2 != 0) {
			lenTempInt = lenTempInt + 1;
			lenStr.append("0");
		}
		lenStr.append(lenTempStr);

		sb.append("80");
		// Above 128 bytes the length takes the long form: 0x80 plus the count of length bytes,
		// then those bytes, e.g. 300 payload bytes gives "82" then "012c" (Integer.toHexString
		// gives lowercase). Exactly 128 stays the single byte "80", which getTLVIndex also reads
		// as a one-byte length.
		if (lenInt > 128) {
			sb.append(Integer.toHexString(lenTempInt / 2 + 128)).append(lenStr);
		} else {
			sb.append(lenStr);
		}
		sb.append(cmdHexList);
		return sb.toString();
	}

	/**
	 * 打包执行指令后返回结果
	 */
	public static String packInstructionsResp(List<PbocCmd> cmdRespList) {
		// A null list yields an empty string rather than a frame, while an empty list yields
		// "8100".
		if (cmdRespList == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cmdRespList.size(); i++) {
			PbocCmd cmdResp = cmdRespList.get(i);
			// Commands not needing a reply are skipped, but i+1 still counts them, so each entry
			// keeps its 1-based position in the full list; replies for the 1st and 3rd of three
			// commands are numbered 01 and 03.
			if (!cmdResp.isBack())
				continue;
			String cmdHexList = BaseUtil.bytesToHexString(cmdResp.getReply());
			sb.append(String.format("%02X", i + 1));
			// The per-entry length is one byte formatted with %02X, so a reply is expected to be
			// at most 255 bytes.
			sb.append(String.format("%02X", cmdHexList.length() / 2));
			sb.append(cmdHexList);
		}
		return packLen4InstructionsResp(sb.toString());
	}

	/**
	 * Same length encoding as packLen4Instructions, but with outer tag 0x81 marking a response
	 * frame.
	 */
	private static String packLen4InstructionsResp(String cmdRespHexList) {
		StringBuilder sb = new StringBuilder();
		StringBuilder lenStr = new StringBuilder();
		int lenInt = cmdRespHexList.length() / 2;
		String lenTempStr = Integer.toHexString(lenInt);
		int lenTempInt = lenTempStr.length();
		if (lenTempInt % 2 != 0) {
			lenTempInt = lenTempInt + 1;
			lenStr.append("0");
		}
		lenStr.append(lenTempStr);

		sb.append("81");
		if (lenInt > 128) {
			sb.append(Integer.toHexString(lenTempInt / 2 + 128)).append(lenStr);
		} else {
			sb.append(lenStr);
		}
		sb.append(cmdRespHexList);
		return sb.toString();
	}

	/**
	 * 打包读取0015文件指令
	 */
	public static String packMF0015Instructions() {
		StringBuilder cmdSb = new StringBuilder();
		String[] cmds = new String[2];
		cmds[0] = CardCommond.selectMF00Dir();
		cmds[1] = CardCommond.read0015();
		String[] cmdTags = new String[2];
		// INSTRUCTION_RESP_NEED is true and fills the failStop parameter here, so both steps stop
		// on failure; the tags come out as 0x81 (select, no reply) and 0x02 (read, reply), so only
		// the read result comes back.
		cmdTags[0] = pack4InstructionTag(false, INSTRUCTION_RESP_NEED, 1);
		cmdTags[1] = pack4InstructionTag(true, INSTRUCTION_RESP_NEED, 2);
		for (int i = 0; i < cmds.length; i++) {
			String cmd = cmds[i];
			// Each entry is tag, one length byte counting the APDU bytes, then the APDU hex.
			cmdSb.append(cmdTags[i]).append(String.format("%02X", cmd.length() / 2)).append(cmd);
		}
		return packLen4Instructions(cmdSb.toString());
	}


	/**
	 * 解析执行返回值tlv字符串
	 *
	 * @param recS           tlv字符串（字节数组）
	 */
	public static List<PbocCmd> parseRecvTLV(final byte[] recS) {
		// Any malformed frame returns null rather than throwing, while a valid frame with no
		// entries returns an empty list, so callers must tell the two apart.
		if (recS == null || recS.length < 2) {
			return null;
		}
		if (!(byteToInt(recS[0]) == 129 || byteToInt(recS[0]) == 128)) {
			return null;
		}
		List<PbocCmd> cmdList = new ArrayList<>();
		int tlvReadIndex = 0;
		byte[] bodyBytes = Arrays.copyOfRange(recS, 1, recS.length);
		// Only the size of the outer length field is checked here; the loop then walks every byte
		// after it.
		if (getTLVIndex(bodyBytes) > bodyBytes.length) {
			return null;
		}
		byte[] dataBytes = removeTLVLen(bodyBytes);
		while (tlvReadIndex < dataBytes.length) {
			byte dataTag = dataBytes[tlvReadIndex];
			//低6位为0,表示没有指令
			if ((dataTag & 0x3f) == 0) {
				break;
			}
			// A tag that is the last byte has no length after it, so the frame is rejected.
			if (tlvReadIndex + 1 >= dataBytes.length) {
				return null;
			}
			byte[] tlvBytes = Arrays.copyOfRange(dataBytes, tlvReadIndex + 1, dataBytes.length);
			int tlvLenIndexInt = getTLVIndex(tlvBytes);
			if (tlvLenIndexInt > tlvBytes.length) {
				return null;
			}
			int tlvLenInt = getTLVLen(tlvBytes);
			// Rejects lengths that run past the remaining bytes; the negative check covers
			// four-byte lengths whose top bit overflows the int.
			if (tlvLenInt < 0 || tlvLenInt > tlvBytes.length - tlvLenIndexInt) {
				return null;
			}
			PbocCmd cmd = new PbocCmd();
			// Example: 80 05 01 03 A0 B1 C2 has its outer length 05 stripped; tag 01 gives back
			// true and continueRun false, length 03 selects A0 B1 C2, and the index moves 1+1+3 =
			// 5 to the end, giving one command.
			cmd.setBack(getReturnInfo(dataBytes[tlvReadIndex]));
			cmd.setContinueRun(getContinueRun(dataBytes[tlvReadIndex]));
			byte[] cmdBytes = Arrays.copyOfRange(dataBytes, tlvReadIndex + 1 + tlvLenIndexInt, tlvReadIndex + 1 + tlvLenIndexInt + tlvLenInt);
			cmd.setCmd(cmdBytes);

			tlvReadIndex = tlvReadIndex + 1 + tlvLenIndexInt + tlvLenInt;
			cmdList.add(cmd);
		}
		return cmdList;
	}

	/**
	 * Same as b & 0xFF: maps a signed byte to 0..255, so 0x81 reads as 129 rather than -127.
	 */
	private static int byteToInt(final byte b) {
		int i = b;
		if (i < 0) {
			i = i + 256;
		}
		return i;
	}

	/**
	 * True when bit 7 is clear, the inverse of the isResp encoding in pack4InstructionTag.
	 */
	private static boolean getReturnInfo(final byte inByte) {
		return (inByte & 0x80) == 0;
	}

	/**
	 * True when bit 6 is set, meaning the tag was packed with failStop false.
	 */
	private static boolean getContinueRun(final byte inByte) {
		return (inByte & 0x40) != 0;
	}

	/**
	 * Size of a length field including its first byte: 1 for values up to 0x80, otherwise 1 plus
	 * the low nibble, e.g. 0x82 gives 3. inBytes must be non-empty.
	 */
	private static int getTLVIndex(final byte[] inBytes) {
		if (byteToInt(inBytes[0]) <= 128) {
			return 1;
		} else {
			int lenLen = inBytes[0] & 0x0f;// 长度的长度
			return 1 + lenLen;
		}
	}

	/**
	 * The long form is read big-endian from the bytes after the first, e.g. 82 01 2C gives 0x012C
	 * = 300.
	 */
	private static int getTLVLen(final byte[] inBytes) {
		if (byteToInt(inBytes[0]) <= 128) {
			return byteToInt(inBytes[0]);
		} else {
			int lenLen = inBytes[0] & 0x0f;// 长度的长度
			int temlen = 0;
			for (int i = lenLen; i > 0; i--) {
				int xx = byteToInt(inBytes[lenLen - i + 1]);
				temlen = (temlen << 8) | xx;
			}
			return temlen;
		}
	}

	/**
	 * Strips the length field using the same short/long rule; parseRecvTLV reads the rest as its
	 * entries.
	 */
	private static byte[] removeTLVLen(final byte[] inBytes) {
		if (byteToInt(inBytes[0]) <= 128) {
			return Arrays.copyOfRange(inBytes, 1, inBytes.length);
		} else {
			int lenLen = inBytes[0] & 0x0f;// 长度的长度
			return Arrays.copyOfRange(inBytes, 1 + lenLen, inBytes.length);
		}
	}

}
