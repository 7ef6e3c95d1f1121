/*
 * Holds one card command and its reply, each kept as both bytes and hex. Every constructor and
 * setter that takes one form derives the other through BaseUtil, so the two stay in step as long
 * as fields are set only that way. The back and continueRun flags come from the tag byte that
 * PBOCCmdHelper parses, and packInstructionsResp reads back only the replies of commands whose
 * back flag is true.
 */
package com.privevia.rechargesdk.cmd;

import com.privevia.cards.BaseUtil;

import java.util.Arrays;

/**
 * 封装命令类 包括命令和指令以及是否需要返回
 *
 */
public class PbocCmd {
	//原始指令
	private byte[] cmd;
	//指令响应结构
	private byte[] reply;
	
	private String cmdHex;
	private String replyHex;
	
	//是否需要返回
	private boolean back;
	private boolean continueRun;



	/**
	 * Leaves every field null or false; parseRecvTLV fills it through the setters.
	 */
	public PbocCmd(){}
	
	public PbocCmd(byte[] cmd, boolean back, boolean continueRun){
		this.cmd = cmd;
		this.cmdHex = BaseUtil.bytesToHexString(cmd);
		this.back = back;
		this.continueRun = continueRun;
	}
	
	public PbocCmd(String cmdHex,boolean back, boolean continueRun){
		this.cmdHex = cmdHex;
		this.cmd = BaseUtil.hexStringToBytes(cmdHex);
		this.back = back;
		this.continueRun = continueRun;
	}
	
	public byte[] getCmd() {
		return cmd;
	}

	public String getCmdHex() {
		return cmdHex;
	}

	public byte[] getReply() {
		return reply;
	}

	public String getReplyHex() {
		return replyHex;
	}

	public boolean isBack() {
		return back;
	}

	public boolean isContinueRun() {
		return continueRun;
	}

	public void setBack(boolean back) {
		this.back = back;
	}

	public void setCmd(byte[] cmd) {
		this.cmd = cmd;
		this.cmdHex = BaseUtil.bytesToHexString(cmd);
	}

	public void setCmdHex(String cmdHex) {
		this.cmdHex = cmdHex;
		this.cmd = BaseUtil.hexStringToBytes(this.cmdHex);
	}

	public void setContinueRun(boolean continueRun) {
		this.continueRun = continueRun;
	}

	public void setReply(byte[] reply) {
		this.reply = reply;
		this.replyHex = BaseUtil.bytesToHexString(reply);
	}

	public void setReplyHex(String replyHex) {
		this.replyHex = replyHex;
		this.reply = BaseUtil.hexStringToBytes(replyHex);
	}

	@Override
	public String toString() {
		// Prints only the command bytes and the back flag; reply and continueRun are left out.
		return "SeComVal{" +
				"data=" + Arrays.toString(cmd) +
				", back=" + back +
				'}';
	}
}
