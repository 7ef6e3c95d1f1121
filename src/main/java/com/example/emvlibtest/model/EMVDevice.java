/*
 * Sends APDU commands to an IC card reader through a static IccCommandListener and blocks the
 * caller until the reply callback fires or five seconds pass. The caller and the callback share
 * the code field and the lock monitor. iccCommand presets code to -14, hands the command to the
 * listener and waits on lock, while the callback sets code, fills the EMV_APDU_RESP and notifies.
 * setIccCommandListener must be called first, or iccCommand just waits out the timeout and returns
 * -14.
 */
package com.example.emvlibtest.model;

import com.example.jwlib.info.ICDataExchangeInfo;
import com.example.jwlib.utils.LogUtils;
import com.yy.jwlib.bluetooth.listener.SwiperListenerModel;

import java.security.SecureRandom;

/**
 * 计算机读卡器命令发送
 * 
 */
public class EMVDevice implements EMVListener.EMVWaitListener {

	/**
	 * Result of the latest iccCommand, written by the reply callback and read by the waiting
	 * caller; -14 marks failure or timeout.
	 */
	private int code = 0;
	private final Object lock = new Object();

	/**
	 * Fills the whole array with secure random bytes whatever randomLen says, and returns -1 only
	 * for a null array.
	 */
	public int getRandom(byte[] random, int randomLen) {
		if (random == null)
			return -1;
		SecureRandom rad = new SecureRandom();
		rad.nextBytes(random);
		LogUtils.showMessage("TransactionFlow",
				LogUtils.byte2HexString(random, " "));
		return 0;
	}

	/**
	 * 验证明文脱机密码
	 * @param ucIccRespOut	IC返回
	 */
	public int pedVerifyPlainPin(byte[] ucIccRespOut, byte ucMode) {
		return 0;
	}

	/**
	 * 验证密文脱机密码
	 * @param tRsaPinKeyIn	密钥输入
 	 * @param ucIccRespOut	IC返回
	 */
	public int pedVerifyCipherPin(EMV_RSA_PINKEY tRsaPinKeyIn,
			byte[] ucIccRespOut, byte ucMode) {
		return 0;
	}

	@Override
	public void notifyWait() {
	}

	/**
	 * Static, so one transport serves every EMVDevice instance; while it is null no command is
	 * sent.
	 */
	private static  IccCommandListener iccCommandListener;
	
	
	/**
	 * 设置发送ic命令监听器
	 */
	public static void setIccCommandListener(
			IccCommandListener iccCommandListener2) {
		LogUtils.showMessage("EMVDevice", "setIccCommandListener");
		iccCommandListener = iccCommandListener2;
	}

	/**
	 * 向读卡器发送APDU命令
	 */
	public int iccCommand(EMV_APDU_SEND tSend, final EMV_APDU_RESP tRecv) {

		// Preset so that a missing listener, or a reply later than the wait below, still yields
		// -14.
		code = -14;
		LogUtils.showMessageOne("", "ptApduSend:  " + tSend.toString());
		long l1 = System.currentTimeMillis();

		LogUtils.showMessage("", "time  1:" + l1);
		if (iccCommandListener != null) {
			
			ICDataExchangeInfo icInfo = new ICDataExchangeInfo(tSend.getCommand(), tSend.getLc(), tSend.getDataIn(), tSend.getLe()); 
			iccCommandListener.iccCommandLis(icInfo,
					new SwiperListenerModel.IccCommandRespListener() {

						@Override
						public void onIccCommandResult(int returnCode, byte[] data) {
							LogUtils.showMessage("code", "returnCode:"
									+ returnCode);
							// Transport codes of -100 or below collapse to -14, other codes pass
							// through, and any nonzero code skips parsing.
							if (returnCode <= -100) {
								code = -14;

							} else {
								code = returnCode;
							}

							

							
								LogUtils.LOG("sendReceive","" + LogUtils.byte2HexString(data, " "));
								LogUtils.showMessage("code", "icDataExchange");
								if (returnCode == 0) {
									// 前两个字节为大端序的数据长度
									int LenOut = ((((int) data[0]) & 0xff) << 8) + (((int) data[1]) & 0xff);
									// a reply too short for its length, the data and SW1 SW2 fails at once
									if (LenOut + 4 > data.length) {
										code = -14;
										synchronized (lock) {
											lock.notify();
										}
										return;
									}
									// Example: data 00 02 AA BB 90 00 gives LenOut 2, passes the
									// check because 2+4 <= 6, and copies AA BB from offset 2.
									byte[] DataOut = new byte[LenOut];
									LogUtils.showMessage("", LenOut);
									for (int i = 0; i < LenOut; i++) {
										DataOut[i] = (data[i + 2]);
									}

									LogUtils.showMessage("code", "ptApduRecv    1");
									tRecv.setDataOut(LenOut, DataOut);

									// The status words come from the last two bytes of the array,
									// not from offset LenOut+2, so in the example SWA is 0x90 and
									// SWB is 0x00.
									int sWA = data[data.length - 2];
									// Masking undoes sign extension, so 0x90 becomes 144 instead
									// of -112.
									sWA &= 0xff;
									tRecv.setSWA(sWA);

									int sWB = data[data.length - 1];

									sWB &= 0xff;
									tRecv.setSWB(sWB);
									LogUtils.showMessage("code", "ptApduRecv    2");
								}
							

							synchronized (lock) {
								lock.notify();
							}
						}

					});

		}

		LogUtils.showMessage("", "start wait(5000);");
		synchronized (lock) {
			try {
				// Returns on notify or after 5000 ms; an interrupt is ignored and the current code
				// is returned.
				lock.wait(5000);
			} catch (InterruptedException e) {
			}
		}
		LogUtils.showMessageOne("code", code+ "");
		long l2 = System.currentTimeMillis();

		LogUtils.showMessageOne("", "time  2:" + l2);
		LogUtils.showMessageOne("", "poor:" + (l2 - l1));
		return code;
	}
	
	public interface IccCommandListener {
		/**
		 * 发送消息给底层
		 * 
		 * @param icInfo
		 * @param iccCommandRespListener
		 *            返回接口
		 */
		public void iccCommandLis(ICDataExchangeInfo icInfo,
				SwiperListenerModel.IccCommandRespListener iccCommandRespListener);
	}
}
