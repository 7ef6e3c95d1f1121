/*
 * Wraps a card-reader terminal reached through SwiperOperation behind one lazily created instance:
 * device search and connection, key loading, AID and CA public key parameter storage, card
 * waiting, track and MAC encryption, PIN blocks, and a chip transaction run through the
 * NativeClasses kernel. Public methods store the caller's listener in a shared DeviceListenerInfo
 * and send a device command. A small set of reusable callback objects then routes each
 * asynchronous reply using state fields: trackEncrypt and macENCRYPT for encryption steps, and the
 * traffic status in mFlashOfTLVInfo for flash reads and writes. Parameter records are written to
 * device flash as a length header followed by appended TLV records and are mirrored into local
 * files, which jwStartPBOC rebuilds from flash when they are missing. jwWaitingCard sets the card
 * data and amount that jwGetTrackDataCipher, jwGetPANPlain and the chip flow read, and jwStartPBOC
 * must run before jwOnlineDataProcess completes the kernel transaction.
 */
package com.yy.jwlib.bluetooth.directive;

import android.annotation.SuppressLint;
import android.content.Context;

import com.example.emvlibtest.EMV_AIDPARAM;
import com.example.emvlibtest.EMV_CANDLIST;
import com.example.emvlibtest.EMV_CAPK;
import com.example.emvlibtest.EMV_TERMPARAM;
import com.example.emvlibtest.EMV_TMECPARAM;
import com.example.emvlibtest.NativeClasses;
import com.example.emvlibtest.Trans.TransactionFlow;
import com.example.jwlib.info.DeviceInfo;
import com.example.jwlib.info.FlashInfo;
import com.example.jwlib.info.FlashOfTLVInfo;
import com.example.jwlib.info.MACInfo;
import com.example.jwlib.info.PinBlockInfoInput;
import com.example.jwlib.info.TerminalInfo;
import com.example.jwlib.info.WriteKeyInfo;
import com.example.jwlib.listener.FirmWareUpdateListener;
import com.example.jwlib.listener.ListenerManager;
import com.example.jwlib.model.DataField55;
import com.example.jwlib.model.DeviceListenerInfo;
import com.example.jwlib.model.EnumModel;
import com.example.jwlib.model.ICTrackDataModel;
import com.example.jwlib.model.InputPinParameter;
import com.example.jwlib.model.ListenerModel;
import com.example.jwlib.model.MPosDeviceInfo;
import com.example.jwlib.model.PBOCOnlineData;
import com.example.jwlib.model.StartPBOCParam;
import com.example.jwlib.model.TagAnalysis;
import com.example.jwlib.model.TagModel;
import com.example.jwlib.model.TrackDataCipher;
import com.example.jwlib.utils.CalculateUtils;
import com.example.jwlib.utils.CrossoverUtils;
import com.example.jwlib.utils.DelayedUtils;
import com.example.jwlib.utils.EncryptUtils;
import com.example.jwlib.utils.LogUtils;
import com.example.jwlib.utils.SaveFileUtils;
import com.example.jwlib.utils.SaveTLVToFile;
import com.example.jwlib.utils.TimeUtils;
import com.yy.jwlib.bluetooth.listener.SwiperListenerModel;

import java.io.File;
import java.util.ArrayList;

/**
 * All mutable state lives in the one instance returned by getInstance, so operations of different
 * kinds share the step counters and listener slots below.
 */
public class JWDevice {

	// 传输密钥在flash中的存储偏移
	private final int KEY_IDX = 5020;

	// 当前连接的设备信息
	private DeviceInfo devInfo;

	// 监听器
	private DeviceListenerInfo mDeviceListenerInfo;

	/**
	 * Kept from the first getInstance call and used to locate the local AID and RID file
	 * directories.
	 */
	private Context context;

	/**
	 * Transport for every device command; each call takes a listener that receives the device
	 * reply asynchronously.
	 */
	private SwiperOperation swiper;

	/**
	 * Created in dealFlowOne after the 55-field data is built; the trackEncrypt 102 branch of
	 * mDesEncrypt stores encrypted bytes into it and passes it to the PBOC start listener.
	 */
	private StartPBOCResult startPBOCResult;

	/**
	 * Flash write lock between the AID/RID writer threads and mWriteFlash. A writer sets 0x01
	 * before sending one record, and mWriteFlash sets 0 when that record's cycle finishes or
	 * fails, which lets the spinning writer loop take the next item.
	 */
	private volatile byte aidRidTag = 0;

	/**
	 * Digits-only amount from the last jwWaitingCard. emv_cartExits pads or cuts it to 12 digits
	 * for tag 9F02, so calling jwStartPBOC directly uses the previous value or an empty string.
	 */
	private String amount = "";

	/**
	 * True from jwWaitingCard until jwCancleTrade; mCheckSwip stops polling when it is false.
	 */
	private boolean isWartingCard = false;

	/**
	 * Singleton slot; jwCloseAll clears it so the next getInstance builds a fresh object.
	 */
	private static JWDevice device = null;

	/**
	 * Current operation for jwCancleTrade: 0 none, 1 waiting for a card, 2 chip transaction
	 * started.
	 */
	private int operationId = 0x00;

	/**
	 * Watchdog for the card wait: setEffective(1) when the wait starts, setEffective(2) once a
	 * card is found or the wait is cancelled. Every polling callback checks isDelayStop first, so
	 * replies that arrive after the timeout or after a card is found are dropped.
	 */
	private DelayedUtils writeCardTimout;

	/**
	 * Routes replies in mDesEncrypt: 1 for magnetic tracks, 0x0C for IC track 2, 2 for an IC path
	 * that re-encrypts through getIcTrackEn, 102 for 55-field data. The value 3 marks the IC track
	 * cipher as finished, which releases the wait loop in dealFlowOne.
	 */
	private int trackEncrypt = 0x00;
	/**
	 * MAC step counter read by mCalcMac: 1 while the first device MAC is pending, 2 while the
	 * second is pending.
	 */
	private int macENCRYPT = 0x00;

	/**
	 * Magnetic card data parsed by mReadMag. jwWaitingCard resets it to null, so it is non-null
	 * only after a successful swipe in the current wait.
	 */
	private TrackDataCipher trackDataCipher;

	private static final String TAG = "55data";

	/**
	 * AID values taken from the first TLV element of each local AID file name in statrPBOCThread.
	 * Entry i pairs with aList entry i and with the i-th file that getAidFile counts.
	 */
	private ArrayList<byte[]> vList = new ArrayList<byte[]>();

	/**
	 * First data byte of the second TLV element of each AID file name, passed as the third
	 * argument of emv_AddAidList.
	 */
	private ArrayList<byte[]> aList = new ArrayList<byte[]>();

	/**
	 * Receives the collected flash bytes from readFlashTLVData when reading ends, or the device
	 * return code from mReadFlase on a failed read; updateLocalData installs its own listener
	 * here.
	 */
	private ListenerManager.OnMyReadFinishListener mOnMyReadFinishListener;

	private FlashInfo mFlashInfo = null;

	/**
	 * One IC card record reused across transactions. dealFlowOne overwrites a field only when the
	 * kernel returns its tag, and MPosEMVProcessResult reads this same object.
	 */
	private ICTrackDataModel mICTrack = new ICTrackDataModel();

	/**
	 * At most one writer thread per list runs at a time. jwAddAid and jwAddRid start a new thread
	 * only when this is null or finished; otherwise the new items join the queue the running
	 * thread drains.
	 */
	private Thread writeAidThread = null;
	private Thread writeRidThread = null;
	/**
	 * Pending AID TLV blocks, removed one at a time by the writer thread; clear and remove happen
	 * under a lock on the list itself.
	 */
	private ArrayList<byte[]> aidStrList = new ArrayList<byte[]>();

	/**
	 * Pending RID TLV blocks, drained by the RID writer thread.
	 */
	private ArrayList<byte[]> ridStrList = new ArrayList<byte[]>();

	/**
	 * State of the current flash exchange. Its traffic status tells the shared callbacks what to
	 * do next: 10 header read before an append, 20 header read before a full read, 2 body chunk
	 * read, 1 record written, 30 header written, 3 area cleared. It also holds the stored data
	 * length and the chunks read so far.
	 */
	private FlashOfTLVInfo mFlashOfTLVInfo = null;

	/**
	 * Shared reply handler for every flash read issued by writeFlashOfTLV, readFlashTLV, readFlash
	 * and readFlashTLVData.
	 */
	private SwiperListenerModel.ReadFlashListener mReadFlase = new SwiperListenerModel.ReadFlashListener() {

		@Override
		public void onReadFlashResult(int returnCode, byte[] result) {

			LogUtils.LOG(FLASH, "onReadFlashResult->returnCode:" + returnCode);
			LogUtils.LOG(FLASH,
					"onReadFlashResult->result:"
							+ LogUtils.byte2HexString(result, " "));

			if (returnCode == 0) {

				// Relies on mFlashOfTLVInfo having been set by the request that started this read;
				// each case is the next step of that request.
				switch (mFlashOfTLVInfo.getTrafficStatus()) {

				// Status 0 only records the stored data length from the header.
				case 0:
					readFlashHeadTLVFile(mFlashOfTLVInfo, result);
					break;

				// Header read before the first append. Taking the stored length first makes
				// writeFlashTLVData place the record after the existing data rather than over it.
				case 10:
					readFlashHeadTLVFile(mFlashOfTLVInfo, result);
					writeFlashTLVData(mFlashOfTLVInfo.getWriteData());
					break;

				// Body chunk received: count it so readFlashTLVData computes the next offset, keep
				// its bytes, then request the next chunk or finish.
				case 2:
					mFlashOfTLVInfo.addReadNum();
					mFlashOfTLVInfo.setbList(result);
					readFlashTLVData(mFlashOfTLVInfo);
					break;

				// Header read before a full read: resetting the chunk count makes reading begin
				// right after the 4-byte header.
				case 20:
					readFlashHeadTLVFile(mFlashOfTLVInfo, result);
					mFlashOfTLVInfo.setReadNum(0);
					readFlashTLVData(mFlashOfTLVInfo);
					break;

				default:
					break;

				}

			} else {
				// A failed read ends the read chain. With updateLocalData's listener installed,
				// this clears isUpdateLocalData so a waiting chip transaction can continue.
				if (JWDevice.this.mOnMyReadFinishListener != null) {
					JWDevice.this.mOnMyReadFinishListener
							.onError(returnCode);
				}
			}

		}

	};

	/**
	 * Shared reply handler for flash writes from clearFlash, writeFlashTLVData and
	 * writeFlashHeadTLVData.
	 */
	private SwiperListenerModel.WriteFlashListener mWriteFlash = new SwiperListenerModel.WriteFlashListener() {

		@Override
		public void onWriteFlashResult(int returnCode) {

			if (returnCode == 0) {
				if (mFlashOfTLVInfo != null) {
					switch (mFlashOfTLVInfo.getTrafficStatus()) {
					// Clear finished. jwAddAid set aidRidTag right after calling clearFlash, so
					// releasing it here lets the AID writer send its first record only after the
					// clear is done.
					case 3:
						aidRidTag = 0;
						break;
					// Record appended. The header holding the total length is written only when
					// both queues are empty, so one header write covers a whole batch; otherwise
					// the flag is released and the next record is appended at the new end.
					case 1:
						mFlashOfTLVInfo.setTrafficStatus(30);
						if (aidStrList.size() == 0 && ridStrList.size() == 0) {
							writeFlashHeadTLVData(mFlashOfTLVInfo);
						} else {
							aidRidTag = 0;
						}
						break;
					// Header written after the last record: the batch is complete, so the add
					// listener hears success once per batch.
					case 30:
						aidRidTag = 0;
						if (getDeviceListenerInfo().mAddAidRidListener != null) {
							getDeviceListenerInfo().mAddAidRidListener
									.onAddAidRidSucc();
						}
						break;

					default:
						break;
					}
				}

			} else {
				// A failed write aborts the batch. Dropping both queues makes the writer loops
				// end, and releasing the flag keeps later batches from being blocked.
				aidRidTag = 0;
				synchronized (aidStrList) {
					aidStrList.clear();
				}
				ridStrList.clear();
				if (getDeviceListenerInfo().mAddAidRidListener != null) {
					if (getDeviceListenerInfo().mAddAidRidListener != null) {
						getDeviceListenerInfo().mAddAidRidListener.onError(
								-120,
								"add instruction failure error");
					}
				}
			}
		}
	};

	/**
	 * Local-copy refresh state: 0 idle; 0x01 a rebuild of local files from flash is running; 0x11
	 * a writer thread started during that rebuild; 0x12 readFlashTLVData saw 0x11 and stopped
	 * reading. Writers wait while the low four bits equal 1, that is for 0x01 and 0x11, and
	 * statrPBOCThread waits only for 0x01.
	 */
	private volatile byte isUpdateLocalData = 0x00;

	/**
	 * Saves records read back from flash into the local AID and RID directories during a rebuild.
	 */
	private SaveTLVToFile mSaveTLVToFile = new SaveTLVToFile();

	/**
	 * Local directory for AID files. Each file name is the concatenation of the record's first two
	 * TLV strings, which statrPBOCThread parses back as hex.
	 */
	private static final String AID = "jwAidS";

	/**
	 * Local directory for RID files. These are named by save time, so their content rather than
	 * their name is read.
	 */
	private static final String RID = "jwrid";

	private static final String FLASH = "flash";

	/**
	 * Tag byte wrapping each record in flash; updateLocalData uses AID_LOGO and RID_LOGO to tell
	 * AID records from RID records.
	 */
	private static final int AID_LOGO = 0x10;
	private static final int RID_LOGO = 0x11;

	/**
	 * Bridge for the combined jwWaitingCard: forwards the finished track cipher to the
	 * waiting-card-manage listener together with the plain card number from trackDataCipher.
	 */
	private ListenerModel.GetTrackDataCipherListener getTrack = new ListenerModel.GetTrackDataCipherListener() {

		@Override
		public void onGetTrackDataCipherSucc(String track1Encrypt,
				String track2Encrypt, String track3Encrypt,
				String cardExpireData) {
			if (trackDataCipher != null) {
				if (getDeviceListenerInfo().mWaitingCardManageListener != null) {
					getDeviceListenerInfo().mWaitingCardManageListener
							.onGetTrackDataCipher(track1Encrypt,
									track2Encrypt, track3Encrypt,
									trackDataCipher.getCardNumber(),
									cardExpireData);
				}
			} else {
				waitingCardManageErr(-114,
						"no card number error");
			}
		}

		@Override
		public void onError(int errCode, String errDesc) {
			waitingCardManageErr(errCode, errDesc);
		}

	};

	/**
	 * First step of the card polling loop started by jwWaitingCard. Together with the IC status
	 * check below, it alternates between the magnetic and IC readers until a card is found, the
	 * watchdog fires or the wait is cancelled.
	 */
	private SwiperListenerModel.CheckSwipingCardListener mCheckSwip = new SwiperListenerModel.CheckSwipingCardListener() {

		@Override
		public void onCheckSwipingCardResult(int flag, byte[] result) {

			if (!writeCardTimout.isDelayStop() && isWartingCard) {// 如果发现不再处于等待刷卡
				// 状态，则不执行

				if ((flag == 0) && (result != null) && (result.length > 0)
						&& (result[0] == 0)) {
					// A zero flag with a zero first result byte leads to reading magnetic data;
					// any other reply moves on to the IC slot check.
					swiper.readMagCardData(mReadMag);
				} else {
					swiper.getICCardStatue(mGetICCardStatue);
				}
			}

		}

	};

	/**
	 * Second polling step: a reply that decodes to the integer 0 opens the IC reader and ends the
	 * wait; anything else goes back to mCheckSwip.
	 */
	private SwiperListenerModel.GetICCardStatueListener mGetICCardStatue = new SwiperListenerModel.GetICCardStatueListener() {

		@Override
		public void onGetICCardStatueResult(int returnCode, byte[] result) {

			if (!writeCardTimout.isDelayStop()) {// 如果发现不再处于等待刷卡
				// 状态，则不执行

				if (result != null
						&& CrossoverUtils.byteArraysToInt(result) == 0) {
					// The watchdog is stopped before the reader is opened, so a timeout cannot
					// fire while the open is still pending.
					writeCardTimout.setEffective(2);
					swiper.openICcardReader(new SwiperListenerModel.OpenICDeviceListener() {

						@Override
						public void onOpenICDeviceResult(int returnCode,
								byte[] result) {
							if (returnCode == 0) {
								if (getDeviceListenerInfo().mWaitingCardListener != null) {
									getDeviceListenerInfo().mWaitingCardListener
											.onWaitingCardSucc(EnumModel.CardType.IC_CARD);
								}
							} else {
								// Open failed: reported as an IC module error, and polling does
								// not resume.
								waitingCardNotPresentErr(
										-118,
										"ic module error");
							}
						}
					});

				} else {
					swiper.checkSwipingCard(mCheckSwip);
				}
			}

		}

	};

	/**
	 * Reads the swiped track data. The reply begins with three length bytes for tracks 1, 2 and 3,
	 * followed by the tracks back to back. For example, 2,3,0 followed by five bytes gives a
	 * 2-byte track 1, a 3-byte track 2 and an empty track 3.
	 */
	private SwiperListenerModel.ReadMagCardDataListener mReadMag = new SwiperListenerModel.ReadMagCardDataListener() {

		@Override
		public void onReadMagCardDataResult(int returnCode, byte[] result) {

			if (!writeCardTimout.isDelayStop()) {// 如果发现不再处于等待刷卡
				// 状态，则不执行

				if (result != null) {
					// Any reply with data ends the wait, even an unusable one, so the watchdog is
					// stopped first.
					writeCardTimout.setEffective(2);
					if (!isTrackDataComplete(result)) {
						if (getDeviceListenerInfo().mWaitingCardListener != null) {
							getDeviceListenerInfo()
									.mWaitingCardListener
									.onError(-121,
											"swiping card failure error");
						}
						return;
					}
					byte Track1Size = result[0];
					byte Track2Size = result[1];
					byte Track3Size = result[2];

					// Track 2 is required; without it the swipe counts as failed.
					if (Track2Size == 0) {
						if (getDeviceListenerInfo().mWaitingCardListener != null) {
							getDeviceListenerInfo()
									.mWaitingCardListener
									.onError(-121,
											"swiping card failure error");
							return;
						}
					} else {

						byte[] Track1 = new byte[Track1Size];
						byte[] Track2 = new byte[Track2Size];
						byte[] Track3 = new byte[Track3Size];
						for (int i = 0; i < Track1Size; i++) {
							Track1[i] = result[i + 3];
						}
						for (int i = 0; i < Track2Size; i++) {
							Track2[i] = result[i + 3 + Track1Size];
						}
						for (int i = 0; i < Track3Size; i++) {
							Track3[i] = result[i + 3 + Track1Size + Track2Size];
						}
						// Bytes become strings with the platform default charset. A card that
						// TrackDataCipher reports as chip-capable is refused with -112, so the
						// caller uses the IC path.
						trackDataCipher = new TrackDataCipher(new String(Track1),
								new String(Track2), new String(Track3));
						if (getDeviceListenerInfo().mWaitingCardListener != null) {
							if (trackDataCipher.isICCacd()) {
								getDeviceListenerInfo().mWaitingCardListener
										.onError(-112,
												"card demotion error");
							} else {
								getDeviceListenerInfo().mWaitingCardListener
										.onWaitingCardSucc(EnumModel.CardType.MAGNETIC_CARD);
							}
							return;
						}
					}

				} else {
					// Null data means nothing was read, so polling continues with the IC slot.
					swiper.getICCardStatue(mGetICCardStatue);
				}

			}
		}
	};

	/**
	 * Checks that the three length bytes are non-negative (bytes above 127 are negative in Java)
	 * and that their sum plus the 3 header bytes fits in the reply. Example: lengths 1,1,1 need 6
	 * bytes, so a 5-byte reply fails.
	 */
	private boolean isTrackDataComplete(byte[] result) {
		if (result.length < 3 || result[0] < 0 || result[1] < 0
				|| result[2] < 0) {
			return false;
		}
		return 3 + result[0] + result[1] + result[2] <= result.length;
	}

	/**
	 * Shared scratch between calcMACOne and calcMACTwo. pubBcdToAsc fills it from the 8-byte XOR
	 * block; bytes 0 to 7 are sent for the first device MAC, and bytes 8 to 15 are later XORed
	 * into that MAC. It must stay untouched between the two steps, and calcMACThree uses its own
	 * local buffer for that reason.
	 */
	byte[] sBuffer = new byte[17];
	/**
	 * Receives each device MAC reply and advances the three-step chain started by jwCalculateMac.
	 */
	private SwiperListenerModel.CalcMacListener mCalcMac = new SwiperListenerModel.CalcMacListener() {

		@Override
		public void onGetMacResult(int returnCode, byte[] result) {
			if (returnCode == 0) {
				// On the first reply, step 2 is marked before the second request is sent, so its
				// reply is routed to calcMACThree.
				if (macENCRYPT == 1) {
					macENCRYPT = 2;
					LogUtils.showMessage("mac    2",
							LogUtils.byte2HexString(result, " "));
					if (calcMACTwo(result) != 0) {
						macError();
					}
				} else if (macENCRYPT == 2) {
					LogUtils.showMessage("mac    3",
							LogUtils.byte2HexString(result, " "));
					calcMACThree(result);
				}
			} else {
				macError();
			}

		}
	};

	/**
	 * Single reply handler for every DES request; trackEncrypt, set just before each request,
	 * tells it what the ciphertext belongs to.
	 */
	private SwiperListenerModel.DESEncryptListener mDesEncrypt = new SwiperListenerModel.DESEncryptListener() {

		@Override
		public void onDESEncryptResult(int returnCode, byte[] bResult) {
			if (returnCode == 0) {
				// The first two reply bytes are dropped; the remainder is the ciphertext.
				byte[] result = new byte[bResult.length - 2];
				for (int i = 0; i < result.length; i++) {
					result[i] = bResult[i + 2];
				}

				// Magnetic tracks are encrypted one at a time. The cipher's counter names the
				// track just sent (1, 2, 3) and is moved to the next, reaching 4 when all are
				// done.
				if (trackEncrypt == 1) {
					int ciphertext = trackDataCipher.getCiphertext();
					switch (ciphertext) {
					// Splices the ciphertext into the plain track in place of the 16 digits
					// desFill took out.
					case 0x01:
						trackDataCipher
								.setTrack1Encrypt(trackDecrypteData(
										trackDataCipher.getTrack1(), result));
						trackDataCipher
								.setCiphertext(ciphertext = (byte) 0x02);
						break;
					case 0x02:
						trackDataCipher
								.setTrack2Encrypt(trackDecrypteData(
										trackDataCipher.getTrack2(), result));
						trackDataCipher
								.setCiphertext(ciphertext = (byte) 0x03);
						LogUtils.showMessageOne(TAG, "setTrack2Encrypt:"
								+ LogUtils.byte2HexString(result, " "));
						break;

					case 0x03:
						trackDataCipher
								.setTrack3Encrypt(trackDecrypteData(
										trackDataCipher.getTrack3(), result));
						trackDataCipher
								.setCiphertext(ciphertext = (byte) 0x04);
						LogUtils.showMessageOne(TAG, "setTrack3Encrypt:"
								+ LogUtils.byte2HexString(result, " "));
						break;
					// These counter values store the ciphertext hex alone rather than spliced into
					// the track, then advance to the same next track as the plain cases.
					case 0x0b:
						trackDataCipher
								.setCiphertext(ciphertext = (byte) 0x02);
						trackDataCipher.setTrack1Encrypt(LogUtils
								.byte2HexString(result, ""));
						break;
					case 0x15:
						trackDataCipher
								.setCiphertext(ciphertext = (byte) 0x03);
						trackDataCipher.setTrack2Encrypt(LogUtils
								.byte2HexString(result, ""));
						break;
					case 0x1f:
						trackDataCipher
								.setCiphertext(ciphertext = (byte) 0x04);
						trackDataCipher.setTrack3Encrypt(LogUtils
								.byte2HexString(result, ""));
						break;
					default:
						break;
					}

					LogUtils.showMessage(TAG, "trackDataCipher.getCiphertext():"
							+ trackDataCipher.getCiphertext());
					// All tracks done: the collected cipher strings and expiry go to the
					// track-cipher listener.
					if (trackDataCipher.getCiphertext() == 4) {
						if (getDeviceListenerInfo().mGetTrackDataCipherListener != null) {
							getDeviceListenerInfo()
									.mGetTrackDataCipherListener
									.onGetTrackDataCipherSucc(
											trackDataCipher
													.getTrack1Encrypt(),
											trackDataCipher
													.getTrack2Encrypt(),
											trackDataCipher
													.getTrack3Encrypt(),
											trackDataCipher
													.getCardExpireData());
						}
					} else {
						// Otherwise the next track is chosen, and an empty or missing track ends
						// the chain early. Example: with track 3 empty, the counter is 3 after
						// track 2, strTrack is empty, so the counter is set to 4 and the result is
						// delivered without a third request.
						int ciphertext1 = trackDataCipher.getCiphertext();
						String strTrack = "";
						switch (ciphertext1) {
						case 2:
							strTrack = trackDataCipher.getTrack2();
							break;
						case 3:
							strTrack = trackDataCipher.getTrack3();
							break;
						default:
							break;
						}
						if (strTrack == null || strTrack.length() <= 0) {
							trackDataCipher.setCiphertext((byte) 0x04);
							if (getDeviceListenerInfo().mGetTrackDataCipherListener != null) {
								getDeviceListenerInfo()
										.mGetTrackDataCipherListener
										.onGetTrackDataCipherSucc(
												trackDataCipher
														.getTrack1Encrypt(),
												trackDataCipher
														.getTrack2Encrypt(),
												trackDataCipher
														.getTrack3Encrypt(),
												trackDataCipher
														.getCardExpireData());
							}
						} else {
							getMagTrackEn(strTrack);// 获取加密磁道密文
						}
					}
				} else if (trackEncrypt == 2) {
					// This branch encrypts the spliced IC track 2 again through getIcTrackEn,
					// which changes trackEncrypt to 0x0C, so the next reply lands in the branch
					// below.
					String bTrack = mICTrack.getTrack2();
					String trackDecrypteData = trackDecrypteData(bTrack, result);
					getIcTrackEn(trackDecrypteData);
				} else if (trackEncrypt == 12) {
					// Stores IC track 2 with its ciphertext spliced in, then sets 3, which ends
					// the wait loop in dealFlowOne.
					LogUtils.showMessage("track   result",
							LogUtils.byte2HexString(result, ""));
					mICTrack.setTrack2Encrypt(trackDecrypteData(
							mICTrack.getTrack2(), result));
					trackEncrypt = 3;
				} else if (trackEncrypt == 102) {
					// The ciphertext becomes the 55-field data of the stored start result before
					// that result is delivered.
					startPBOCResult.setbData(result);
					if (getDeviceListenerInfo().mPBOCStartListener != null) {
						getDeviceListenerInfo().mPBOCStartListener
								.onPBOCStartSucc(startPBOCResult);
					}
				}
			} else {
				// On failure each mode reports to its own listener; the IC modes also set 3 so
				// dealFlowOne does not wait forever.
				if (trackEncrypt == 1) {
					if (getDeviceListenerInfo().mGetTrackDataCipherListener != null) {
						getDeviceListenerInfo().mGetTrackDataCipherListener
								.onError(
										-122,
										"track cipher failure");
					}

				} else if (trackEncrypt == 2 || trackEncrypt == 12) {
					trackEncrypt = 3;
					if (getDeviceListenerInfo().mEMVProcessListener != null) {
						getDeviceListenerInfo().mEMVProcessListener
								.onError(
										-122,
										"track cipher failure");
					}
				} else if (trackEncrypt == 102) {
					if (getDeviceListenerInfo().mPBOCStartListener != null) {
						getDeviceListenerInfo().mPBOCStartListener
								.onError(
										-132,
										"get 55 region failure error");
					}
				}
			}
		}
	};

	/**
	 * Private, so instances come only from getInstance. The watchdog timeout reports -113 to
	 * whichever waiting-card listener is current when it fires.
	 */
	private JWDevice(Context context) {
		this.context = context;
		swiper = SwiperOperation.getInstance(context);
		writeCardTimout = new DelayedUtils();
		writeCardTimout.setOnTimeOutListener(new DelayedUtils.OnTimeOutListener() {
			@Override
			public void onTimeOut() {

				if (getDeviceListenerInfo().mWaitingCardListener != null) {
					getDeviceListenerInfo().mWaitingCardListener
							.onError(-113,
									"timeout error");
				}
			}
		});
	}

	/**
	 * Creates the instance on first use; later calls return it and ignore their context until
	 * jwCloseAll clears the slot.
	 */
	public static JWDevice getInstance(Context context) {
		if (device == null) {
			device = new JWDevice(context);
		}

		return device;
	}

	public SwiperOperation getSwiper() {
		return swiper;
	}

	public void setOnTimeListener(ListenerManager.MyTimeListener listener) {
		swiper.setOnTimeListener(listener);
	}

	/**
	 * Creates the listener holder lazily so callers never see null.
	 */
	DeviceListenerInfo getDeviceListenerInfo() {
		if (mDeviceListenerInfo != null) {
			return mDeviceListenerInfo;
		}
		mDeviceListenerInfo = new DeviceListenerInfo();
		return mDeviceListenerInfo;
	}

	/**
	 * A timeout of zero or less means 5000 ms.
	 */
	public void jwStartSearchDev(ListenerModel.DeviceSearchListener dsl, long jwtimeout) {
		long timeout;
		if (jwtimeout <= 0) {
			timeout = 5000;
		} else {
			timeout = jwtimeout;
		}
		swiper.searchDevice(dsl, timeout);

	}

	/**
	 * 停止搜索设备
	 */
	public void jwStopSearchDev() {
		swiper.stopSearchDev();
	}

	/**
	 * 连接设备
	 * 
	 * @param devInfo
	 *            蓝牙设备信息
	 * @param listener
	 *            连接设备监听器
	 */
	public void jwConnectDevice(DeviceInfo devInfo,
			ListenerModel.ConnectDeviceListener listener) {
		// The caller's listener is stored and a wrapper is passed to the device, so each
		// connection event is forwarded to whatever listener occupies the slot when the event
		// happens.
		this.devInfo = devInfo;
		getDeviceListenerInfo().mConnectDeviceListener = listener;
		swiper.openDevice(devInfo, new ListenerModel.ConnectDeviceListener() {

			@Override
			public void onLoseConnect(int nSourceStatus, DeviceInfo deviceId) {
				if (getDeviceListenerInfo().mConnectDeviceListener != null) {
					getDeviceListenerInfo().mConnectDeviceListener
							.onLoseConnect(nSourceStatus, deviceId);
				}
			}

			@Override
			public void onError(int errCode, String errDesc) {
				if (getDeviceListenerInfo().mConnectDeviceListener != null) {
					getDeviceListenerInfo().mConnectDeviceListener.onError(
							errCode, errDesc);
				}
			}

			@Override
			public void onConnectSucc() {
				if (getDeviceListenerInfo().mConnectDeviceListener != null) {
					getDeviceListenerInfo().mConnectDeviceListener
							.onConnectSucc();
				}
			}
		});

	}

	/**
	 * 获取当前连接的设备信息
	 * 
	 * @return 返回已连接设备的信息
	 */
	public DeviceInfo jwGetConnectdeAddress() {
		return devInfo;
	}

	public void jwGetRandom(SwiperListenerModel.GetRandomListener listener) {
		swiper.getRandom(listener);
	}

	/**
	 * Disconnects and reports -111 to the connect listener, so a pending connect ends through
	 * onError.
	 */
	public void jwBreakConnectProcess() {
		swiper.disconnectDevice();
		if (getDeviceListenerInfo().mConnectDeviceListener != null) {
			getDeviceListenerInfo().mConnectDeviceListener.onError(
					-111,
					"cancel connection error");
		}

	}

	/**
	 * Clears the singleton before closing, so the next getInstance builds a new object with fresh
	 * state.
	 */
	public void jwCloseAll() {
		device = null;
		swiper.closeDevice();
	}

	/**
	 * Drops the link but keeps this instance and its state.
	 */
	public void jwCloseDevice() {
		swiper.disconnectDevice();
	}

	/**
	 * 获取设备信息
	 * 
	 * @param listener
	 */
	public void jwGetDeviceInfo(ListenerModel.GetDeviceInfoListener listener) {
		getDeviceListenerInfo().mGetDeviceInfoListener = listener;
		// A false return means the request was not sent; this is reported as -116, with no later
		// reply.
		if (!swiper.getTerminalInfo(new SwiperListenerModel.GetDeviceInfoListener() {
			@Override
			public void onGetDeviceInfoResult(int flag, byte[] result) {
				deviceInfo(flag, result);
			}
		})) {
			if (getDeviceListenerInfo().mGetDeviceInfoListener != null) {
				getDeviceListenerInfo().mGetDeviceInfoListener
						.onError(-116,
								"not present error");
			}
		}
	}

	/**
	 * Parses the fixed-layout terminal info reply: 16-byte text fields for protocol version,
	 * terminal type, hardware version and serial, a 32-byte KSN, 16-byte bootloader and firmware
	 * fields, a 6-byte btMac field at offset 128, and a 2-byte big-endian maximum length at 134.
	 * The reply must hold at least 136 bytes.
	 */
	private void deviceInfo(int returnCode, byte[] result) {

		MPosDeviceInfo deviceInfo = new MPosDeviceInfo();
		if (returnCode == 0 && result != null) {
			LogUtils.showMessage("location   info",
					LogUtils.byte2HexString(result, " "));
			String protocolVersion = new String(result, 0, 16);
			String termType = new String(result, 16, 16);
			String hardwareVer = new String(result, 32, 16);
			String sn = new String(result, 48, 16);
			String ksn = new String(result, 64, 32);

			String bootloader = new String(result, 96, 16);
			String firmwareVer = new String(result, 112, 16);

			String btMac = new String(result, 128, 6);
			// Example: bytes 0x01 and 0x00 give 256.
			int maxlength = ((result[134] & 0xFF) << 8) | (result[135] & 0xFF);
			TerminalInfo terminalInfo = new TerminalInfo(protocolVersion,
					termType, hardwareVer, sn, ksn, bootloader, firmwareVer,
					btMac, maxlength);

			LogUtils.showMessage("location    info", terminalInfo.toString());

			deviceInfo.setProductModel(terminalInfo.getTermType());
			// KSN and serial keep only their digits, dropping padding and any other characters.
			deviceInfo.setKSN(terminalInfo.getKsn().replaceAll("[\\D]", ""));
			deviceInfo.setClientSN(terminalInfo.getSn().replaceAll("[\\D]", ""));

			DeviceInfo address = swiper.getConnectdeAddress();
			if (address != null) {
				deviceInfo.setDeviceName(address.getName());
			}

			if (getDeviceListenerInfo().mGetDeviceInfoListener != null) {
				getDeviceListenerInfo().mGetDeviceInfoListener
						.onGetDeviceInfoSucc(deviceInfo);
			}
		} else {
			if (getDeviceListenerInfo().mGetDeviceInfoListener != null) {
				getDeviceListenerInfo().mGetDeviceInfoListener.onError(
						-131,
						"get term fail error");
			}
		}
	}

	/**
	 * 写传输密钥
	 * 
	 * @param trKey
	 *            传输密钥 16字节
	 * @param checkBuf
	 *            校验值
	 * @param listener
	 *            装载密钥异常回调
	 */
	private void loadTransportKey(byte[] trKey,byte[] checkBuf,
			ListenerModel.LoadKeyListener listener) {
		// Checks trKey against checkBuf before storing it. A block of zeros is 3DES-encrypted with
		// the key, and the first checkBuf.length bytes of the result are compared as hex; only on
		// a match is the key written to flash at KEY_IDX. Example: a 4-byte checkBuf compares the
		// first 8 hex digits.
		LogUtils.showMessageOne(TAG, "loadTransportKey:  checkBuf:  "
				+ LogUtils.byte2HexString(checkBuf, " "));
		String datasource = "0000000000000000";
		getDeviceListenerInfo().mTrKeyListener = listener;
		String check = EncryptUtils.encryptECB3Des(EncryptUtils.byte2HexString(
				trKey, ""), datasource);
		LogUtils.showMessageOne(TAG, "loadTransportKey:  check:  " + check);
		if (check == null) {
			if (getDeviceListenerInfo().mTrKeyListener != null) {
				getDeviceListenerInfo().mTrKeyListener
						.onError(-123,
								"load key failure error");
			}
			return;
		}

		String checkStr = check.substring(0, checkBuf.length * 2);
		if (checkStr.equals(EncryptUtils.byte2HexString(checkBuf, ""))) {
			byte[] offset = new byte[4];
			CrossoverUtils.intToByteArrays2(KEY_IDX, offset);
			swiper.writeFlash(offset, trKey, new SwiperListenerModel.WriteFlashListener() {

				@Override
				public void onWriteFlashResult(int returnCode) {

					if (getDeviceListenerInfo().mTrKeyListener != null) {
						if (returnCode == 0) {
							getDeviceListenerInfo().mTrKeyListener
									.onLoadKeySucc();
						} else {
							getDeviceListenerInfo().mTrKeyListener
									.onError(-123,
											"load key failure error");
						}
					}
				}
			});
		} else {
			if (getDeviceListenerInfo().mTrKeyListener != null) {
				getDeviceListenerInfo().mTrKeyListener
						.onError(-123,
								"load key failure error");
			}
			return;
		}
	}

	/**
	 * Reads the 16-byte key stored at KEY_IDX and uses it to 3DES-decrypt bytes 0 to 15 of
	 * trackKey. The result and bytes 16 to 19 (the check value) go to the private overload, which
	 * writes the key. trackKey must hold at least 20 bytes.
	 */
	public void loadMasterKey(final byte[] trackKey,
			final ListenerModel.LoadWorkKeyListener listener) {
		byte[] offset = new byte[4];
		byte[] len = new byte[2];
		CrossoverUtils.intToByteArrays2(KEY_IDX, offset);
		CrossoverUtils.intToByteArrays2(16, len);
		swiper.readFlash(offset, len, new SwiperListenerModel.ReadFlashListener() {

			@Override
			public void onReadFlashResult(int returnCode, byte[] result) {

				if (returnCode == 0) {
					byte[] keyVal = new byte[16];
					for (int i = 0; i < keyVal.length; i++) {
						keyVal[i] = trackKey[i];
					}

					byte[] buf = new byte[4];
					for (int i = 0; i < buf.length; i++) {
						buf[i] = trackKey[i + 16];
					}

					// The flash key is the first argument and the encrypted block the second,
					// matching how loadTransportKey passes key then data to encryptECB3Des.
					String masterKey = EncryptUtils.decryptECB3Des(
							EncryptUtils.byte2HexString(result, ""),
							EncryptUtils.byte2HexString(keyVal, ""));
					JWDevice.this.loadMasterKey(
							EncryptUtils.stringToHexBytes(masterKey), buf,
							listener);
				} else {
					if (listener != null) {
						listener.onError(-123,
								"load key failure error");
					}
				}
			}
		});

	}

	/**
	 * Writes the decrypted master key as destination type 0x01, index 0x01, from source type and
	 * index 0, with check mode 4 and the given check bytes.
	 */
	private void loadMasterKey(final byte[] trackKey,byte[] checkBuf,
			ListenerModel.LoadWorkKeyListener listener) {
		getDeviceListenerInfo().mLoadWorkKeyListener = listener;
		WriteKeyInfo TAK_keyInfo = new WriteKeyInfo();
		TAK_keyInfo.setSrc_key_type((byte) 0x00);
		TAK_keyInfo.setSrc_key_idx((byte) 0x00);
		TAK_keyInfo.setDst_key_type((byte) 0x01);
		TAK_keyInfo.setDst_key_idx((byte) 0x01);
		TAK_keyInfo.setDst_key_value(trackKey);
		TAK_keyInfo.setCheckMode(4);
		TAK_keyInfo.setCheck_buf(checkBuf);

		swiper.writeKey(TAK_keyInfo, new SwiperListenerModel.LoadWorkKeyListener() {

			@Override
			public void onWriteKeyResult(int returnCode) {
				if (getDeviceListenerInfo().mLoadWorkKeyListener != null) {
					if (returnCode == 0) {
						getDeviceListenerInfo().mLoadWorkKeyListener
								.onLoadPinKeySucc();
					} else {
						getDeviceListenerInfo().mLoadWorkKeyListener
								.onError(-123,
										"load key failure error");
					}
				}

			}
		});
	}

	/**
	 * 装载工作密钥
	 * 
	 * @param masterKeyIndex
	 * @param trKey
	 *            Mac密钥及磁道密钥 加密后的密钥 20字节："00 00 00 00 00 00 00 00 * 密钥KEY * 密钥KEY *
	 *            密钥KEY * 密钥KEY 4字节校验值
	 * @param pinKey
	 *            pin密钥 加密后的密码密钥 20字节："00 00 00 00 00 00 00 00 * 密钥KEY * 密钥KEY *
	 *            密钥KEY * 密钥KEY 4字节校验值
	 * @param listener
	 *            装载密钥异常回调
	 */

	public void jwLoadWorkKey(byte masterKeyIndex, byte[] trKey,
			byte[] pinKey, ListenerModel.LoadKeyListener listener) {
		// Loads three keys in sequence, each only after the previous one succeeds: MAC key, then
		// track key, then PIN key; trKey supplies both the MAC and the track key. The first
		// failure stops the chain and reports -1231, -1230 or -1232 to show which step failed.
		getDeviceListenerInfo().mLoadKeyListener = listener;
		jwLoadMacKey(masterKeyIndex, trKey, new ListenerModel.LoadWorkKeyListener() {

			@Override
			public void onLoadPinKeySucc() {

				jwLoadTrackKey(masterKeyIndex, trKey,
						new ListenerModel.LoadWorkKeyListener() {

							@Override
							public void onLoadPinKeySucc() {
								jwLoadPinKey(masterKeyIndex, pinKey,
										new ListenerModel.LoadWorkKeyListener() {

											@Override
											public void onLoadPinKeySucc() {
												if (getDeviceListenerInfo().mLoadKeyListener != null) {
													getDeviceListenerInfo().mLoadKeyListener
															.onLoadKeySucc();
												}
											}

											@Override
											public void onError(int errCode,
													String errDesc) {

												loadWorkKeyErr(
														-1232,
														"load pin key failure error");
											}
										});

							}

							@Override
							public void onError(int errCode, String errDesc) {

								loadWorkKeyErr(
										-1230,
										"load track key failure error");
							}
						});
			}

			@Override
			public void onError(int errCode, String errDesc) {
				loadWorkKeyErr(-1231,
						"load mac key failure error");
			}
		});

	}

	/**
	 * Routes chain failures to the listener of the jwLoadWorkKey call.
	 */
	private void loadWorkKeyErr(int errCode, String errDesc) {
		if (getDeviceListenerInfo().mLoadKeyListener != null) {
			getDeviceListenerInfo().mLoadKeyListener.onError(errCode, errDesc);
		}
	}

	/**
	 * Destination key type 0x05, index 1, encrypted under the master key at masterKeyIndex.
	 */
	public void jwLoadPinKey(byte masterKeyIndex, byte[] pinKey,
			final ListenerModel.LoadWorkKeyListener listener) {
		writeKey(masterKeyIndex, pinKey, (byte) 0x05, (byte) 0x01, listener);
	}

	/**
	 * Same as jwLoadPinKey, with destination key type 0x03.
	 */
	public void jwLoadMacKey(byte masterKeyIndex, byte[] macKey,
			final ListenerModel.LoadWorkKeyListener listener) {
		writeKey(masterKeyIndex, macKey, (byte) 0x03, (byte) 0x01, listener);
	}

	/**
	 * Same as jwLoadPinKey, with destination key type 0x04.
	 */
	public void jwLoadTrackKey(byte masterKeyIndex, byte[] trackKey,
			final ListenerModel.LoadWorkKeyListener listener) {
		writeKey(masterKeyIndex, trackKey, (byte) 0x04, (byte) 0x01, listener);
	}

	/**
	 * Runs on a new thread. The input is a 16-byte key area followed by a 4-byte check value, so
	 * at least 20 bytes are needed; when bytes 8 to 15 are all zero, only the first 8 bytes are
	 * sent as the key. Example: eight key bytes, eight zeros and four check bytes give an 8-byte
	 * key checked against those four bytes.
	 */
	private void writeKey(final byte masterKeyIndex, final byte[] trackKey,
			final byte key_type, final byte key_idx,
			final ListenerModel.LoadWorkKeyListener listener) {
		new Thread() {
			@Override
			public void run() {
				// The listener is stored inside the thread, so the slot changes only when the
				// thread runs; the reply handler reads it from the slot.
				getDeviceListenerInfo().mLoadWorkKeyListener = listener;
				WriteKeyInfo TAK_keyInfo = new WriteKeyInfo();
				TAK_keyInfo.setSrc_key_type((byte) 0x01);
				TAK_keyInfo.setSrc_key_idx(masterKeyIndex);
				TAK_keyInfo.setDst_key_type(key_type);
				TAK_keyInfo.setDst_key_idx(key_idx);
				byte[] keyVal;
				if (!isEightByte(trackKey)) {
					keyVal = new byte[16];
				} else {
					keyVal = new byte[8];
				}
				for (int i = 0; i < keyVal.length; i++) {
					keyVal[i] = trackKey[i];
				}

				TAK_keyInfo.setDst_key_value(keyVal);
				TAK_keyInfo.setCheckMode(4);

				byte[] buf = new byte[4];
				for (int i = 0; i < buf.length; i++) {
					buf[i] = trackKey[i + 16];
				}

				TAK_keyInfo.setCheck_buf(buf);

				// A false return means no command went out, so -116 is reported instead of waiting
				// for a reply.
				if (!swiper.writeKey(TAK_keyInfo,
						new SwiperListenerModel.LoadWorkKeyListener() {

							@Override
							public void onWriteKeyResult(int returnCode) {
								if (getDeviceListenerInfo().mLoadWorkKeyListener != null) {
									if (returnCode == 0) {
										getDeviceListenerInfo().mLoadWorkKeyListener
												.onLoadPinKeySucc();
									} else {
										getDeviceListenerInfo().mLoadWorkKeyListener
												.onError(
														-123,
														"load key failure error");
									}
								}
							}
						})) {
					if (getDeviceListenerInfo().mLoadWorkKeyListener != null) {
						getDeviceListenerInfo().mLoadWorkKeyListener
								.onError(-116,
										"not present error");
					}
				}

			}
		}.start();
	}

	/**
	 * 写设备名称
	 * 
	 * @param devName
	 *            设备名称
	 * @param listener
	 *            设备名称异常回调
	 */
	public void jwWriteDevName(String devName,
			SwiperListenerModel.LoadDevNameListener listener) {
		// The listener is passed straight to the device call; the slot copy is kept alongside it.
		getDeviceListenerInfo().mLoadDevNameListener = listener;
		swiper.writeDevName(devName, listener);
	}

	/**
	 * 写设备序列号
	 * 
	 * @param deviceSn
	 *            设备序列号
	 * @param listener
	 *            异常回调
	 */
	public void jwLoadKsn(String deviceSn, byte model,
			SwiperListenerModel.WriteDeviceSNListener listener) {
		// The listener is passed straight through without being stored.
		swiper.writeDeviceSN(deviceSn, model, listener);
	}

	/**
	 * True when bytes 8 to 15 are all zero, which marks an 8-byte key in a 16-byte area; the array
	 * needs at least 16 bytes.
	 */
	private boolean isEightByte(byte[] b) {
		for (int i = 0; i < 8; i++) {
			if (b[i + 8] != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 更新AID
	 * 
	 * @param aids
	 *            TLV格式的AID参数
	 * @param listener
	 *            更新AID异常装载
	 */
	public void jwAddAid(ArrayList<byte[]> aids,
			ListenerModel.AddAidRidListener listener) {
		// Locks on this instance, as jwAddRid does, so queueing and thread start for the two lists
		// never interleave. A null list reports -120.
		synchronized (this) {
			getDeviceListenerInfo().mAddAidRidListener = listener;
			if (aids == null) {
				if (getDeviceListenerInfo().mAddAidRidListener != null) {
					getDeviceListenerInfo().mAddAidRidListener
							.onError(-120,
									"add instruction failure error");
				}
				return;
			}

			synchronized (aidStrList) {
				aidStrList.addAll(aids);
			}
			// Each AID batch first clears the flash header. clearFlash also leaves mFlashOfTLVInfo
			// set, so writeFlashOfTLV appends straight away instead of reading the old header.
			clearFlash();
			// Held until the clear's write reply releases it, so the writer thread cannot append
			// before the clear completes.
			aidRidTag = 0x01;
			if (writeAidThread == null || !writeAidThread.isAlive()) {
				writeAidThread = new Thread() {
					@Override
					public void run() {

						// Changing 0x01 to 0x11 tells readFlashTLVData to stop a running rebuild
						// of local files, because the flash contents are about to change.
						mSaveTLVToFile.setUpdateLocalData(false);
						if (isUpdateLocalData == 0x01) {
							isUpdateLocalData = 0x11;
						}

						// Spins, re-checking the flags, while a record is in flight or a rebuild
						// still holds the flash. The loop ends when the queue is empty or a failed
						// write clears it.
						while (!(aidStrList.size() == 0)) {

							if (aidRidTag == 0x01
									|| ((isUpdateLocalData & 0x0F) == 0x01)) {
								continue;
							}

							byte[] aid;
							// Checked again under the lock because a failed write can empty the
							// list between the loop test and here.
							synchronized (aidStrList) {
								if (aidStrList.size() == 0) {
									break;
								}
								aid = aidStrList.remove(0);
							}

							// Claimed before the asynchronous write, so the next iteration waits
							// for this record's reply.
							aidRidTag = 0x01;

							ArrayList<String> nowAidList = TagAnalysis
									.bytesToStrings(aid);

							// A block that does not parse as TLV drops the rest of the batch and
							// reports -120.
							if (nowAidList == null || nowAidList.size() == 0) {
								synchronized (aidStrList) {
									aidStrList.clear();
								}
								aidRidTag = 0x00;
								if (getDeviceListenerInfo().mAddAidRidListener != null) {
									getDeviceListenerInfo().mAddAidRidListener
											.onError(
													-120,
													"add instruction failure error");
								}
								return;
							}

							String aidStr = LogUtils.byte2HexString(aid, "");

							// A block whose bytes equal an existing local file is still written to
							// flash but not saved again locally.
							File[] listFiles = SaveFileUtils.getListFiles(
									context, AID);
							if (listFiles != null) {
								for (File file : listFiles) {
									String str = LogUtils
											.byte2HexString(
													SaveFileUtils.getFile(file),
													"");
									if (str.equals(aidStr)) {
										aidStr = null;
										break;
									}
								}
							}

							// Each flash record wraps the block in a TLV tagged AID_LOGO whose
							// value is the block followed by its LRC; updateLocalData strips that
							// byte and checks it again.
							ArrayList<Byte> bList = new ArrayList<Byte>();
							CalculateUtils.byteToListTwo(aid, bList);
							byte lrc = CalculateUtils.getLRCVerify(bList);
							bList = CrossoverUtils.PubPackTlvString(AID_LOGO,
									aid, lrc);
							byte[] aidTLV = CalculateUtils.listToByteTwo(bList);

							writeFlashOfTLV(aidTLV);

							LogUtils.showMessageThree(
									TAG,
									"AID:" + nowAidList.get(0)
											+ nowAidList.get(1));

							// The local file name is the first two TLV strings of the block, which
							// statrPBOCThread later parses back as the AID and its flag.
							if (aidStr != null) {
								SaveFileUtils.saveFileToFileDir(context, AID,
										nowAidList.get(0) + nowAidList.get(1),
										aid);
							}

						}
						// Cleared so the next jwAddAid call starts a new thread.
						writeAidThread = null;
					}
				};
				writeAidThread.start();
			}
		}
	}

	/**
	 * 更新RID
	 * 
	 * @param rids
	 *            TLV格式的RID参数
	 * @param listener
	 *            更新RID异常回调
	 */
	public void jwAddRid(ArrayList<byte[]> rids,
			ListenerModel.AddAidRidListener listener) {
		// Same pattern as jwAddAid, except the flash is not cleared first and aidRidTag is not
		// pre-set. RIDs are therefore appended after the data that the flash header or the current
		// exchange state records.
		synchronized (this) {
			getDeviceListenerInfo().mAddAidRidListener = listener;
			if (rids == null) {
				if (getDeviceListenerInfo().mAddAidRidListener != null) {
					getDeviceListenerInfo().mAddAidRidListener
							.onError(-120,
									"add instruction failure error");
				}
				return;
			}
			ridStrList.addAll(rids);
			if (writeRidThread == null || !writeRidThread.isAlive()) {
				writeRidThread = new Thread() {
					@Override
					public void run() {

						if (isUpdateLocalData == 0x01) {
							isUpdateLocalData = 0x11;
						}
						mSaveTLVToFile.setUpdateLocalData(false);
						while (!(ridStrList.size() == 0)) {

							if (aidRidTag == 0x01
									|| ((isUpdateLocalData & 0x0F) == 0x01)) {
								continue;
							}

							// The queue can be emptied by a failed write between the loop test and
							// here.
							if (ridStrList.size() == 0) {
								break;
							}

							aidRidTag = 0x01;

							byte[] rid = ridStrList.get(0);
							ridStrList.remove(0);

							ArrayList<String> nowRidList = TagAnalysis
									.bytesToStrings(rid);

							if (nowRidList == null || nowRidList.size() == 0) {
								ridStrList.clear();
								aidRidTag = 0x00;
								if (getDeviceListenerInfo().mAddAidRidListener != null) {
									getDeviceListenerInfo().mAddAidRidListener
											.onError(
													-120,
													"add instruction failure error");
								}
								return;
							}

							String ridStr = LogUtils.byte2HexString(rid, "");

							File[] listFiles = SaveFileUtils.getListFiles(
									context, RID);
							if (listFiles != null) {
								for (File file : listFiles) {
									String str = LogUtils
											.byte2HexString(
													SaveFileUtils.getFile(file),
													"");
									if (str.equals(ridStr)) {
										ridStr = null;
										break;
									}
								}
							}

							ArrayList<Byte> bList = new ArrayList<Byte>();
							CalculateUtils.byteToListTwo(rid, bList);
							byte lrc = CalculateUtils.getLRCVerify(bList);
							bList = CrossoverUtils.PubPackTlvString(RID_LOGO,
									rid, lrc);
							byte[] ridTLV = CalculateUtils.listToByteTwo(bList);

							writeFlashOfTLV(ridTLV);

							LogUtils.showMessageThree("55data",
									"RID:" + nowRidList.get(0)
											+ nowRidList.get(1));

							// RID files are named by save time, so duplicate detection relies on
							// the content comparison above.
							if (ridStr != null) {
								SaveFileUtils.saveFileToFileDir(context, RID,
										System.currentTimeMillis() + "", rid);
							}
						}
						writeRidThread = null;
					}
				};
				writeRidThread.start();
			}
		}
	}

	/**
	 * 向设备写入一条TLV数据，首次写入时先读取flash头部的长度信息
	 */
	private void writeFlashOfTLV(byte[] data) {
		// The first record of a batch reads the 4-byte header at offset 0 with status 10, and
		// mReadFlase then calls writeFlashTLVData so the record lands after the stored data. Later
		// records skip the read because the running total is already known.
		if (mFlashOfTLVInfo == null) {
			mFlashOfTLVInfo = new FlashOfTLVInfo();
			mFlashOfTLVInfo.setWriteData(data);

			// 读取存放文件数据长度的字节数
			byte[] offset = new byte[4];
			byte[] len = new byte[2];
			CrossoverUtils.intToByteArrays2(0x00, offset);
			CrossoverUtils.intToByteArrays2(4, len);
			mFlashOfTLVInfo.setTrafficStatus(10);
			swiper.readFlash(offset, len, mReadFlase);
		} else {
			writeFlashTLVData(data);
		}
	}

	/**
	 * 清空设备中存储AID、RID的内存
	 */
	public void clearFlash() {
		// Writes 8 zero bytes at offset 0, zeroing the 4-byte length header so later reads see no
		// records; a fresh state object with status 3 routes the reply.
		byte[] offset = new byte[4];
		CrossoverUtils.intToByteArrays2(0x00, offset);
		byte[] data = new byte[8];
		mFlashOfTLVInfo = new FlashOfTLVInfo();
		mFlashOfTLVInfo.setTrafficStatus(3);
		swiper.writeFlash(offset, data, mWriteFlash);
	}

	/**
	 * Starts a full read: the header is read with status 20, then readFlashTLVData fetches the
	 * body in chunks and hands the bytes to mOnMyReadFinishListener.
	 */
	public void readFlashTLV() {

		mFlashOfTLVInfo = new FlashOfTLVInfo();
		byte[] offset = new byte[4];
		byte[] len = new byte[2];
		CrossoverUtils.intToByteArrays2(0x00, offset);
		CrossoverUtils.intToByteArrays2(4, len);
		mFlashOfTLVInfo.setTrafficStatus(20);

		swiper.readFlash(offset, len, mReadFlase);
	}

	/**
	 * Same read as readFlashTLV, but it also creates a FlashInfo with status 20.
	 */
	public void readFlash() {
		byte[] offset = new byte[4];
		byte[] len = new byte[2];
		CrossoverUtils.intToByteArrays2(0x00, offset);
		CrossoverUtils.intToByteArrays2(4, len);

		mFlashInfo = new FlashInfo();
		mFlashInfo.setTrafficStatus(20);
		mFlashOfTLVInfo = new FlashOfTLVInfo();
		mFlashOfTLVInfo.setTrafficStatus(20);

		swiper.readFlash(offset, len, mReadFlase);
	}

	public void setOnMyReadFinishListener(ListenerManager.OnMyReadFinishListener listener) {
		mOnMyReadFinishListener = listener;
	}

	/**
	 * Sets 0x01 when either local directory is missing or empty, which makes jwStartPBOC rebuild
	 * both from flash.
	 */
	private void checkLocalData() {
		isUpdateLocalData = 0;
		mSaveTLVToFile.initData();
		File[] aidListFiles = SaveFileUtils.getListFiles(context, AID);

		File[] ridListFiles = SaveFileUtils.getListFiles(context, RID);

		if ((aidListFiles == null || ridListFiles == null)
				|| (aidListFiles.length == 0 || ridListFiles.length == 0)) {
			isUpdateLocalData = 0x01;
		}
	}

	/**
	 * Rebuilds local files from flash. The full flash content is parsed into top-level records,
	 * each record's LRC is checked, and AID_LOGO and RID_LOGO records are saved locally. Each
	 * callback path, including an empty read or a device error, resets the flag to 0, which
	 * releases statrPBOCThread.
	 */
	private void updateLocalData() {
		ListenerManager.OnMyReadFinishListener listener = new ListenerManager.OnMyReadFinishListener() {

			@Override
			public void onReadFinish(ArrayList<Byte> bList) {

				if (bList == null || bList.size() == 0) {
					isUpdateLocalData = 0;
					return;
				}

				byte[] aidTLV = CalculateUtils.listToByteTwo(bList);

				ArrayList<String> tlvData = TagAnalysis.bytesToStrings(aidTLV);

				if (tlvData == null || tlvData.size() == 0) {
					isUpdateLocalData = 0;
					return;
				}

				for (int i = 0; i < tlvData.size(); i++) {

					ArrayList<TagModel> tlvAnaly = TagAnalysis.aidAnaly(TagAnalysis
							.stringToHexBytes(tlvData.get(i)));
					if (tlvAnaly.size() != 0) {

						int tag = tlvAnaly.get(0).getTag();
						ArrayList<Byte> tlvList = new ArrayList<Byte>();
						CalculateUtils.byteToListTwo(tlvAnaly.get(0)
								.getbData(), tlvList);

						// The last byte of each record value is its stored LRC; it is removed and
						// recomputed over the rest. Example: a value ending in 0x5A is kept only
						// if the LRC of the preceding bytes is also 0x5A.
						byte rLrc = tlvList.remove(tlvList.size() - 1);
						byte lrc = CalculateUtils.getLRCVerify(tlvList);

						LogUtils.showMessage("local", "rLrc:" + rLrc + " lrc:"
								+ lrc);

						// Records with a bad LRC are skipped rather than ending the rebuild.
						if (rLrc != lrc) {
							continue;
						}

						byte[] TLV = CalculateUtils.listToByteTwo(tlvList);

						LogUtils.showMessage(TAG, "tag:" + tag);
						LogUtils.showMessage("local", "TLV:"
								+ LogUtils.byte2HexString(TLV, " "));

						if (tag == AID_LOGO) {

							updateAid(TLV);

						} else if (tag == RID_LOGO) {

							updateRid(TLV);
						}

					} else {
						LogUtils.showMessage("local", "tlvAnaly.size() == 0");
					}

				}

				LogUtils.showMessageTwo(TAG, "isUpdateLocalData="
						+ isUpdateLocalData);

				File[] aidListFiles = SaveFileUtils
						.getListFiles(context, AID);
				File[] ridListFiles = SaveFileUtils
						.getListFiles(context, RID);
				LogUtils.showMessageTwo(TAG, "aidListFiles.len"
						+ aidListFiles.length);
				LogUtils.showMessageTwo(TAG, "ridListFiles.len"
						+ ridListFiles.length);

				isUpdateLocalData = 0x00;
			}

			@Override
			public void onError(int returnCode) {
				isUpdateLocalData = 0;
			}
		};
		setOnMyReadFinishListener(listener);
		readFlashTLV();
	}

	/**
	 * Names the file from the first two TLV strings, matching jwAddAid, so statrPBOCThread can
	 * parse it.
	 */
	private void updateAid(byte[] tlvData) {
		ArrayList<String> nowAidList = TagAnalysis.bytesToStrings(tlvData);
		if (nowAidList == null || nowAidList.size() == 0) {
			return;
		}
		mSaveTLVToFile.saveFile2(context, tlvData, AID,
				nowAidList.get(0) + nowAidList.get(1));
	}

	/**
	 * Names the file by the current time, matching jwAddRid.
	 */
	private void updateRid(byte[] tlvData) {
		ArrayList<String> nowAidList = TagAnalysis.bytesToStrings(tlvData);
		if (nowAidList == null || nowAidList.size() == 0) {
			return;
		}
		mSaveTLVToFile.saveFile2(context, tlvData, RID,
				System.currentTimeMillis() + "");
	}

	/**
	 * Starts magnetic track encryption with the getTrack bridge as listener.
	 */
	private void getTrackInfo() {
		jwGetTrackDataCipher(getTrack);
	}

	private void PBOCTransaction(StartPBOCParam startPBOCParam,
			ListenerModel.EMVProcessListener emvProcessListener, ListenerModel.PBOCStartListener listener) {
		jwStartPBOC(startPBOCParam, emvProcessListener, listener);
	}

	/**
	 * Waits for a card, then runs the matching next step: a magnetic card goes straight to track
	 * encryption and a chip card to jwStartPBOC. Errors from either path go to the manage
	 * listener.
	 */
	public void jwWaitingCard(String amount, int timout,
			final ListenerModel.WaitingCardManageListener waitingCardlistener,
			final StartPBOCParam startPBOCParam,
			final ListenerModel.EMVProcessListener emvProcessListener,
			final ListenerModel.PBOCStartListener listener) {
		getDeviceListenerInfo().mWaitingCardManageListener = waitingCardlistener;
		jwWaitingCard(amount, timout, new ListenerModel.WaitingCardListener() {

			@Override
			public void onWaitingCardSucc(EnumModel.CardType cardType) {

				switch (cardType) {
				case MAGNETIC_CARD:
					getTrackInfo();
					break;
				case IC_CARD:
					PBOCTransaction(startPBOCParam, emvProcessListener,
							listener);
					break;
				default:
					break;
				}

			}

			@Override
			public void onError(int errCode, String errDesc) {
				waitingCardManageErr(errCode, errDesc);
			}
		});

	}

	/**
	 * Routes errors of the combined flow to its manage listener.
	 */
	private void waitingCardManageErr(int errCode, String errDesc) {
		if (getDeviceListenerInfo().mWaitingCardManageListener != null) {
			getDeviceListenerInfo().mWaitingCardManageListener.onError(
					errCode, errDesc);
		}
	}

	/**
	 * 等待刷卡，等待刷卡成功后，调用jwGetTrackDataCipher获取磁道密文
	 * 
	 * @param amount
	 *            交易金额
	 * @param timout
	 *            等待刷卡最大时间
	 * @param listener
	 *            等待刷卡监听回调
	 */
	public void jwWaitingCard(String amount, int timout,
			final ListenerModel.WaitingCardListener listener) {
		// The previous card data is cleared and the operation marked as a card wait before the
		// amount is checked, so an empty amount reports -140 with that state already reset. The
		// amount keeps only digits: "12.50" becomes "1250". The watchdog starts before the reader
		// is opened, so the timeout covers opening, clearing and polling.
		getDeviceListenerInfo().mWaitingCardListener = listener;
		trackDataCipher = null;
		isWartingCard = true;
		operationId = 1;
		if (amount == null || amount.length() == 0) {
			if (getDeviceListenerInfo().mWaitingCardListener != null) {
				getDeviceListenerInfo().mWaitingCardListener.onError(
						-140,
						"Amount of input errors");
			}
			return;
		}
		this.amount = amount.replaceAll("[\\D]", "");
		LogUtils.showMessageOne(TAG, "this.amount:" + this.amount);
		writeCardTimout.setEffective(1);
		writeCardTimout.startWatchdogTimer(timout);// 开始等待刷卡超时计时

		// Opens the magnetic reader, then clears its buffer so an earlier swipe is not read, then
		// starts the polling loop; each failure reports a module error.
		if (!swiper
				.openMagCardReader(new SwiperListenerModel.OpenMAGDeviceListener() {

					@Override
					public void onOpenMAGDeviceResult(int returnCode) {
						if (returnCode == 0) {
							swiper.clearMagCardDataBuffer(new SwiperListenerModel.ClearMagCardData() {

										@Override
										public void onClearMagCardDataResult(
												int returnCode) {
											if (returnCode == 0) {
												swiper.checkSwipingCard(mCheckSwip);
											} else {
												waitingCardNotPresentErr(
														-117,
														"msr module error");
											}
										}
									});
						} else {
							waitingCardNotPresentErr(
									-117,
									"msr module error");
						}
					}
				})) {
			waitingCardNotPresentErr(-116,
					"not present error");
		}
	}

	/**
	 * Routes card-wait errors to the plain waiting-card listener.
	 */
	private void waitingCardNotPresentErr(int errCode, String errDesc) {
		if (getDeviceListenerInfo().mWaitingCardListener != null) {
			getDeviceListenerInfo().mWaitingCardListener.onError(errCode,
					errDesc);
		}
	}

	/**
	 * 获取PBOC PAN 明文
	 * 
	 * @param listener
	 *            获取PBOC PAN 明文监听回调
	 */
	public void jwGetPANPlain(ListenerModel.GetPANListener listener) {
		// Only magnetic swipes fill trackDataCipher; chip card numbers come through
		// MPosEMVProcessResult instead. Nothing happens when listener is null.
		if (listener != null) {
			if (trackDataCipher != null) {
				listener.onGetPANSucc(trackDataCipher.getCardNumber());
			} else {
				listener.onError(-114,
						"no card number error");
			}
		}

	}

	/**
	 * 获取磁道密文
	 * 
	 * @param listener
	 *            获取磁道密文监听回调
	 */
	public void jwGetTrackDataCipher(
			ListenerModel.GetTrackDataCipherListener listener) {
		// While the cipher counter is not yet 4, encryption starts with track 1, or with track 2
		// when track 1 is empty, and mDesEncrypt handles the remaining tracks. Once all tracks are
		// done, the cached ciphertexts are returned again, each prefixed with calStrLen of its
		// plain track.
		getDeviceListenerInfo().mGetTrackDataCipherListener = listener;
		if (trackDataCipher != null) {
			if (trackDataCipher.getCiphertext() != 0x04) {
				trackEncrypt = 0x01;
				String strTrack = trackDataCipher.getTrack1();
				if (strTrack.length() > 0) {
					trackDataCipher.setCiphertext((byte) 0x01);
					getMagTrackEn(strTrack);// 获取加密磁道密文
				} else {
					String strTrack1 = trackDataCipher.getTrack2();
					if (strTrack1.length() > 0) {
						trackDataCipher.setCiphertext((byte) 0x02);
						getMagTrackEn(strTrack1);// 获取加密磁道密文
					} else {
						listener.onError(-115,
								"no track info error");
					}
				}
			} else {
				if (getDeviceListenerInfo().mGetTrackDataCipherListener != null) {
					String track1Len = calStrLen(trackDataCipher.getTrack1());
					String track2Len = calStrLen(trackDataCipher.getTrack2());
					String track3Len = calStrLen(trackDataCipher.getTrack3());
					getDeviceListenerInfo()
							.mGetTrackDataCipherListener
							.onGetTrackDataCipherSucc(
									track1Len
											+ trackDataCipher
													.getTrack1Encrypt(),
									track2Len
											+ trackDataCipher
													.getTrack2Encrypt(),
									track3Len
											+ trackDataCipher
													.getTrack3Encrypt(),
									trackDataCipher.getCardExpireData());
				}

			}
		} else {
			if (getDeviceListenerInfo().mGetTrackDataCipherListener != null) {
				getDeviceListenerInfo().mGetTrackDataCipherListener
						.onError(-115,
								"no track info error");
			}
		}
	}

	/**
	 * Deletes every local AID and RID file; the next jwStartPBOC then finds the directories empty
	 * and rebuilds them from flash.
	 */
	public void clearFile() {
		File[] aidListFiles = SaveFileUtils.getListFiles(context, AID);

		File[] ridListFiles = SaveFileUtils.getListFiles(context, RID);

		if (aidListFiles == null) {
			aidListFiles = new File[0];
		}
		if (ridListFiles == null) {
			ridListFiles = new File[0];
		}

		for (File f : aidListFiles) {
			LogUtils.showMessageThree(TAG, "delete:" + f.getName());
			f.delete();
		}

		for (File f : ridListFiles) {
			LogUtils.showMessageThree(TAG, "delete:" + f.getName());
			f.delete();
		}

	}

	/**
	 * Runs the chip flow off the caller's thread. It polls every 10 ms while a flash rebuild holds
	 * 0x01, then builds vList and aList from the AID file names and hands both file lists to
	 * emv_InitFlow.
	 */
	private void statrPBOCThread(final StartPBOCParam startPBOCParam) {
		new Thread() {
			@Override
			public void run() {
				LogUtils.showMessageOne(TAG, "statrPBOCThread");
				// 等待本地AID、RID数据更新结束
				for (int i = 0; i < 1;) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (isUpdateLocalData != 0x01) {
						break;
					}
				}
				LogUtils.showMessageOne(TAG, "statrPBOCThread  Thread.sleep(10);");
				vList.clear();
				aList.clear();

				File[] aidListFiles = SaveFileUtils.getListFiles(context, AID);

				File[] ridListFiles = SaveFileUtils.getListFiles(context, RID);

				// Both local parameter sets are required; if either is missing, -126 is reported
				// and the flow stops.
				if (((aidListFiles == null || ridListFiles == null)
						|| (aidListFiles.length == 0 || ridListFiles.length == 0))) {
					if (getDeviceListenerInfo().mPBOCStartListener != null) {
						getDeviceListenerInfo().mPBOCStartListener
								.onError(
										-126,
										"not aid or rid data error");
					}
					return;
				}

				for (int i = 0; i < aidListFiles.length; i++) {

					LogUtils.showMessageOne("location    3", aidListFiles[i]
							.getName());

					// File names are hex TLV. Names with fewer than two elements are skipped, and
					// getAidFile skips the same files so indices stay paired.
					ArrayList<TagModel> aidAnaly = TagAnalysis
							.aidAnaly(TagAnalysis
									.stringToHexBytes(aidListFiles[i].getName()));

					if (aidAnaly.size() < 2) {
						continue;
					}

					vList.add(aidAnaly.get(0).getbData());
					byte[] getbData = aidAnaly.get(1).getbData();

					aList.add(getbData);

				}

				emv_InitFlow(startPBOCParam, aidListFiles, ridListFiles);

			}
		}.start();
	}

	/**
	 * 启动PBOC
	 * 
	 * @param startPBOCParam
	 *            开始PBOC参数类
	 * @param listener
	 *            PBOC交易流程监听回调
	 */
	public void jwStartPBOC(final StartPBOCParam startPBOCParam,
			ListenerModel.EMVProcessListener emvProcessListener, ListenerModel.PBOCStartListener listener) {

		// Order: checkLocalData decides whether the local copy needs a rebuild, updateLocalData
		// starts the asynchronous flash read, and the worker thread waits for that read to finish
		// before reading the files.
		getDeviceListenerInfo().mEMVProcessListener = emvProcessListener;
		getDeviceListenerInfo().mPBOCStartListener = listener;

		operationId = 2;
		checkLocalData();// 判断是否更新本地存储的data

		if (isUpdateLocalData == 0x01) {
			updateLocalData();
		}
		statrPBOCThread(startPBOCParam);

	}

	/**
	 * Copies stored AID TLV values into the kernel parameter objects by tag. Unknown tags are
	 * ignored, single-byte fields take only the first data byte, and a null list changes nothing.
	 */
	private void getAidData(ArrayList<TagModel> taglist, EMV_AIDPARAM tAIDPARAM,
			EMV_TERMPARAM tTERMPARAM, EMV_TMECPARAM tTMECPARAM) {
		if (taglist == null) {
			return;
		}

		for (int j = 0; j < taglist.size(); j++) {

			switch (taglist.get(j).getTag()) {
			case 0x9F09:
				tAIDPARAM.setAucVersion(taglist.get(j).getbData());
				break;
			case 0x9F1B:
				tAIDPARAM.ulFloorLimit = CrossoverUtils
						.byteArraysToInt(taglist.get(j).getbData());
				break;
			case 0x9F7B:
				tTMECPARAM.ucECTTLVal = CrossoverUtils
						.byteArraysToLong(taglist.get(j).getbData());
				break;
			case 0xDF11:
				tAIDPARAM.setAucTACDefault(taglist.get(j).getbData());
				break;
			case 0xDF12:
				tAIDPARAM.setAucTACOnline(taglist.get(j).getbData());
				break;
			case 0xDF13:
				tAIDPARAM.setAucTACDenial(taglist.get(j).getbData());
				break;
			case 0xDF14:
				tAIDPARAM.setAucdDOL(taglist.get(j).getbData());
				break;
			case 0xDF15:
				tAIDPARAM.ulThreshold = CrossoverUtils
						.byteArraysToInt(taglist.get(j).getbData());
				break;
			case 0xDF16:
				tAIDPARAM.ucMaxTargetPer = taglist.get(j).getbData()[0];
				break;
			case 0xDF17:
				tAIDPARAM.ucTargetPer = taglist.get(j).getbData()[0];
				break;
			case 0xDF18:
				// Tag DF18 sets or clears bit 0x40 of capability byte 1. Example: 0xE0 with a zero
				// flag becomes 0xA0; with any other flag it stays 0xE0.
				byte pinSupport = taglist.get(j).getbData()[0];
				if (pinSupport == 0x00) {
					tTERMPARAM.aucCapability[1] &= (byte) 0xBF;
				} else {
					tTERMPARAM.aucCapability[1] |= 0x40;
				}
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Fills a CA public key record from stored RID TLV. Modulus and exponent lengths come from
	 * their data lengths cut to one byte, so a 248-byte modulus gives 0xF8.
	 */
	private void getRidData(ArrayList<TagModel> ridList, EMV_CAPK tCAPK) {

		if (ridList == null || tCAPK == null) {
			return;
		}

		for (int j = 0; j < ridList.size(); j++) {
			switch (ridList.get(j).getTag()) {
			case 0x9F06:
				tCAPK.setAucRID(ridList.get(j).getbData());
				break;
			case 0x9F22:
				tCAPK.ucKeyID = ridList.get(j).getbData()[0];
				break;
			case 0xDF02:
				tCAPK.setAucModul(ridList.get(j).getbData());// 模
				tCAPK.ucModulLen = (byte) (ridList.get(j).getbData().length & 0xFF);
				break;
			case 0xDF03:
				tCAPK.setAucCheckSum(ridList.get(j).getbData());
				break;
			case 0xDF04:
				tCAPK.ucExponentLen = (byte) (ridList.get(j).getbData().length & 0xFF);
				tCAPK.setAucExponent(ridList.get(j).getbData());// 指数
				break;
			case 0xDF05:
				tCAPK.setAucExpDate(ridList.get(j).getbData());
				break;
			case 0xDF06:
				tCAPK.ucHashInd = ridList.get(j).getbData()[0];
				break;
			case 0xDF07:
				tCAPK.ucArithInd = ridList.get(j).getbData()[0];
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 验证持卡人PIN码
	 * 
	 * @param inputPinParameter
	 *            验证持卡人PIN码参数
	 * @param listener
	 *            验证持卡人PIN码异常回调
	 */
	public void jwInputPin(InputPinParameter inputPinParameter,
			ListenerModel.InputPinListener listener) {
		// Builds a PIN block by XORing a PIN field with a PAN field. The card number needs 14 or
		// more characters; otherwise, or when the parameter, card number or PIN is null, -1241 is
		// reported.
		getDeviceListenerInfo().mInputPinListener = listener;
		if (inputPinParameter == null || inputPinParameter.getCardNO() == null
				|| inputPinParameter.getPin() == null
				|| inputPinParameter.getCardNO().length() < 14) {
			if (getDeviceListenerInfo().mInputPinListener != null) {
				getDeviceListenerInfo().mInputPinListener.onError(
						-1241,
						"read pin failure error");
			}
			return;
		}
		String cardNO = inputPinParameter.getCardNO();
		// Takes the 12 digits before the last card digit. Example: "1234567890123456" gives
		// "456789012345", so the PAN field is "0000456789012345".
		String str = cardNO.substring(cardNO.length() - 13, cardNO.length() - 1);

		String pan = "0000" + str;
		byte[] sPan = EncryptUtils.stringToHexBytes(pan);

		String pin = inputPinParameter.getPin();
		// PIN长度（十六进制）+ PIN，不足16位补F
		pin = LogUtils.byte2HexString((byte) (pin.length() & 0xff)) + pin;

		// Pads with F to 16 digits after the length byte. Example: PIN "123456" gives
		// "06123456FFFFFFFF".
		int j;
		for (j = pin.length(); j < 16; j++) {
			pin += "F";
		}

		byte[] sPin = EncryptUtils.stringToHexBytes(pin);

		byte[] sTemp = new byte[8];
		LogUtils.showMessageFive(TAG, "jwInputPin:  sPan:  "
				+ LogUtils.byte2HexString(sPan, " "));
		// XORing byte by byte gives the 8-byte block the device encrypts.
		for (int i = 0; i < sPin.length; i++) {
			sTemp[i] = (byte) (sPan[i] ^ sPin[i]);
		}

		if (!swiper
				.getPinBlock(new PinBlockInfoInput(
						(byte) 4,
						(byte) 1, new byte[1], sTemp),
						new SwiperListenerModel.PinBlockListener() {

							@Override
							public void onPinBlockResult(int returnCode,
									byte[] result) {
								LogUtils.showMessageFive(
										TAG,
										"returnCode=>"
												+ returnCode
												+ "   result=>"
												+ LogUtils.byte2HexString(
														result, " "));
								if (getDeviceListenerInfo().mInputPinListener != null) {
									if (returnCode == 0) {
										// The first two reply bytes are dropped; the rest is
										// handed back as the PIN block.
										byte[] bResult = new byte[result.length - 2];
										for (int i = 0; i < bResult.length; i++) {
											bResult[i] = result[i + 2];
										}

										getDeviceListenerInfo().mInputPinListener
												.onInputPinSucc(bResult);
									} else {
										getDeviceListenerInfo().mInputPinListener
												.onError(
														-124,
														"read pin failure error");
									}
								}
							}
						})) {
			// A false return means no request went out, reported as -1242.
			if (getDeviceListenerInfo().mInputPinListener != null) {
				getDeviceListenerInfo().mInputPinListener
						.onError(-1242,
								"read pin failure error");
			}
		}

	}

	/**
	 * 计算MAC
	 * 
	 * @param macSourceData
	 *            MAC源数据
	 * @param listener
	 *            计算MAC回调
	 */
	public void jwCalculateMac(byte[] macSourceData, ListenerModel.CalcMacListener listener) {
		// Starts a three-step MAC: calcMACOne sends the XOR of the data's 8-byte blocks, mCalcMac
		// then sends calcMACTwo's mixed result, and calcMACThree expands the final reply.
		getDeviceListenerInfo().mCalcMacListener = listener;
		macENCRYPT = 1;
		if (calcMACOne(macSourceData) != 0) {
			macError();
		}
	}

	/**
	 * Common MAC failure report with code -125.
	 */
	private void macError() {
		if (getDeviceListenerInfo().mCalcMacListener != null) {
			getDeviceListenerInfo().mCalcMacListener.onError(
					-125,
					"calculate mac failure error");
		}
	}

	/**
	 * Pads the data with zeros to a multiple of 8 and XORs all blocks into one. Example: 10 bytes
	 * make two blocks, the second being bytes 8 and 9 followed by six zeros. A null input returns
	 * -1.
	 */
	private int calcMACOne(byte[] psSourceData) {

		if (psSourceData == null) {
			return -1;
		}

		LogUtils.showMessage("mac     0", "macSourceData:"
				+ LogUtils.byte2HexString(psSourceData, " "));

		byte[] sData = new byte[8];
		byte[] sContent;
		int iBlockNums = 0;
		int uiLen = psSourceData.length;
		int i, j;

		if (uiLen % 8 != 0) {
			iBlockNums = (uiLen / 8) + 1;
		} else {
			iBlockNums = (uiLen / 8);
		}

		sContent = new byte[iBlockNums * 8];

		for (i = 0; i < uiLen; i++) {
			sContent[i] = psSourceData[i];
		}

		// 按8字节分块异或
		for (i = 0; i < iBlockNums; i++) {
			for (j = 0; j < 8; j++) {
				sData[j] ^= sContent[i * 8 + j];
			}
		}

		// The expanded form goes into sBuffer; its first 8 bytes are sent now and its next 8 are
		// kept for calcMACTwo.
		TagAnalysis.pubBcdToAsc(sData, 8, sBuffer);
		for (i = 0; i < 8; i++) {
			sData[i] = sBuffer[i];
		}

		LogUtils.showMessage("mac", LogUtils.byte2HexString(sData, " "));

		// Sends only when a listener is set. A failed send reports -116, and the method still
		// returns 0, so no second error is raised.
		if (getDeviceListenerInfo().mCalcMacListener != null
				&& !swiper.getMac(new MACInfo((byte) 0x01, sData, (byte) 0x00), mCalcMac)) {
			getDeviceListenerInfo().mCalcMacListener.onError(
					-116,
					"not present error");
		}

		return 0;

	}

	/**
	 * Second step: XORs the first 8 bytes of the device reply with bytes 8 to 15 of sBuffer and
	 * sends the result for another device MAC. Replies shorter than 8 bytes return -1.
	 */
	private int calcMACTwo(byte[] sMacRet) {
		if (sMacRet == null || sMacRet.length < 8) {
			return -1;
		}
		byte[] sData = new byte[8];
		for (int i = 0; i < 8; i++) {
			sData[i] = sMacRet[i];
		}
		for (int j = 0; j < 8; j++) {
			sData[j] ^= sBuffer[j + 8];
		}

		byte[] bbs = new byte[8];
		for (int i = 0; i < sData.length; i++) {
			bbs[i] = sBuffer[i + 8];
		}

		LogUtils.showMessage("mac    2-1", LogUtils.byte2HexString(bbs, " "));
		LogUtils.showMessage("mac    2-2", LogUtils.byte2HexString(sData, " "));

		if (getDeviceListenerInfo().mCalcMacListener != null
				&& !swiper.getMac(new MACInfo((byte) 0x01, sData, (byte) 0x00), mCalcMac)) {
			getDeviceListenerInfo().mCalcMacListener.onError(
					-116,
					"not present error");
		}
		return 0;
	}

	/**
	 * Final step: expands the second device reply with pubBcdToAsc and returns its first 8 bytes
	 * as the MAC.
	 */
	private void calcMACThree(byte[] sMacRet) {
		if (sMacRet == null || sMacRet.length < 8) {
			macError();
			return;
		}
		byte[] sBuffer = new byte[17];
		byte[] psmac = new byte[8];

		TagAnalysis.pubBcdToAsc(sMacRet, 8, sBuffer);

		for (int i = 0; i < psmac.length; i++) {
			psmac[i] = sBuffer[i];
		}

		LogUtils.showMessage("mac    3-1", LogUtils.byte2HexString(sBuffer, " "));
		LogUtils.showMessage("mac    3-2", LogUtils.byte2HexString(psmac, " "));

		if (getDeviceListenerInfo().mCalcMacListener != null) {
			getDeviceListenerInfo().mCalcMacListener.onCalcMacSucc(psmac);

		}
	}

	/**
	 * 联机数据处理
	 * 
	 * @param onlineData
	 *            联机数据
	 * @param listener
	 *            联机数据处理回调
	 */
	public void jwOnlineDataProcess(PBOCOnlineData onlineData,
			ListenerModel.PBOCOnlineDataProcessListener listener) {// 联机处理
		// Completes the kernel transaction after the host reply. Script templates 71 and 72 are
		// pulled out and passed as script input, the response code sets tag 8A and the
		// communication status, the remaining TLVs are set into the kernel, and emv_CompleteTrans
		// produces the decision and the final 55 data.
		getDeviceListenerInfo().mPBOCOnlineDataProcessListener = listener;
		byte pucACTypeOut[] = new byte[1];
		int pnRstLenOut[] = { 1024 }; // 输入参数是传出脚本的允许最大长度，参数传出实际写入脚本长度

		int[] pnScriptLenIn = new int[1];
		byte[] paucScriptRstOut = new byte[1024];
		int nCommuStatus = 0;
		int i = 0;
		String strOnlineData = "";
		LogUtils.showMessageThree(TAG + " code",
				LogUtils.byte2HexString(onlineData.getAuthRespCode(), ""));
		LogUtils.showMessageThree(TAG, "Online:"
				+ LogUtils.byte2HexString(onlineData.getOnlineData(), " "));
		// Unparseable online data reports -129 before the kernel is touched.
		ArrayList<String> onlineAnaly = TagAnalysis.bytesToStrings(onlineData
				.getOnlineData());
		if (onlineAnaly == null || onlineAnaly.size() == 0) {
			if (getDeviceListenerInfo().mPBOCOnlineDataProcessListener != null) {
				getDeviceListenerInfo().mPBOCOnlineDataProcessListener
						.onError(-129,
								"param error");
			}
			return;
		}

		// 取出71、72脚本
		for (i = onlineAnaly.size() - 1; i >= 0; i--) {
			// Walking backwards means a removal leaves the unvisited indices unchanged; the
			// scripts are concatenated in reverse input order.
			TagModel tagMod = TagAnalysis.aidAnaly(
					TagAnalysis.stringToHexBytes(onlineAnaly.get(i))).get(0);
			switch (tagMod.getTag()) {
			case 0x71:
				strOnlineData = strOnlineData + onlineAnaly.get(i);
				onlineAnaly.remove(i);
				break;
			case 0x72:
				strOnlineData = strOnlineData + onlineAnaly.get(i);
				onlineAnaly.remove(i);
				break;
			default:
				break;
			}
		}

		// A missing response code sets status 1.
		if (onlineData.getAuthRespCode() == null
				|| onlineData.getAuthRespCode().length == 0) {
			nCommuStatus = 0x01;
		} else {
			// 获取后台返回值
			if ("00".equals(new String(onlineData.getAuthRespCode()))
					|| "10".equals(new String(onlineData.getAuthRespCode()))
					|| "11".equals(new String(onlineData.getAuthRespCode()))) {

				// Codes 00, 10 and 11 set tag 8A to ASCII "00" with status 0. The seven codes
				// below set it to "05" with status 3. Any other code leaves 8A unset and uses
				// status 1.
				byte[] TagData = new byte[2];
				TagData[0] = 0x30;
				TagData[1] = 0x30;
				byte[] ulTag = CrossoverUtils.emv_int2Byte(0x008A);// 授权响应码
				NativeClasses.emv_SetTLVData(ulTag, TagData, TagData.length);
				nCommuStatus = 0;

			} else if ("01".equals(new String(onlineData.getAuthRespCode()))
					|| "13".equals(new String(onlineData.getAuthRespCode()))
					|| "14".equals(new String(onlineData.getAuthRespCode()))
					|| "12".equals(new String(onlineData.getAuthRespCode()))
					|| "05".equals(new String(onlineData.getAuthRespCode()))
					|| "04".equals(new String(onlineData.getAuthRespCode()))
					|| "03".equals(new String(onlineData.getAuthRespCode()))) {

				byte[] TagData = new byte[2];
				TagData[0] = 0x30;
				TagData[1] = 0x35;
				byte[] ulTag = CrossoverUtils.emv_int2Byte(0x008A);// 授权响应码
				NativeClasses.emv_SetTLVData(ulTag, TagData, TagData.length);
				nCommuStatus = 0x03;

			} else {
				nCommuStatus = 0x01;
			}

		}

		// 将其余TLV数据设置到内核
		for (i = 0; i < onlineAnaly.size(); i++) {
			TagModel tagMod = TagAnalysis.aidAnaly(
					TagAnalysis.stringToHexBytes(onlineAnaly.get(i))).get(0);

			NativeClasses.emv_SetTLVData(tagMod.getTagB(), tagMod.getbData(),
					tagMod.getLen());
			LogUtils.showMessageThree(TAG, "tagMod  i:  " + tagMod.toString());
		}

		byte[] paucScriptIn;
		// Without scripts, an 8-byte placeholder with length 0 is passed.
		if (strOnlineData.length() > 0) {
			paucScriptIn = TagAnalysis.stringToHexBytes(strOnlineData);
			pnScriptLenIn[0] = paucScriptIn.length;
		} else {
			paucScriptIn = new byte[8];
			pnScriptLenIn[0] = 0;
		}

		int result = NativeClasses.emv_CompleteTrans(nCommuStatus,
				paucScriptIn, pnScriptLenIn, paucScriptRstOut, pnRstLenOut,
				pucACTypeOut);
		LogUtils.showMessageThree(TAG, "emv_CompleteTrans   result:" + result);
		LogUtils.showMessageThree(TAG, "emv_CompleteTrans   pucACTypeOut:"
				+ pucACTypeOut[0]);

		getErr("emv_CompleteTrans");
		ArrayList<Byte> bList = new ArrayList<Byte>();
		// Collects the post-completion 55 data regardless of the result; it is returned only on
		// success.
		new DataField55().EmvL2SetIccData((byte) 0x02, bList);
		byte[] scriptOut = new byte[bList.size()];
		for (int j = 0; j < bList.size(); j++) {
			scriptOut[j] = bList.get(j);
		}

		EnumModel.OnlineDataProcessOption option = EnumModel.OnlineDataProcessOption.APPROVE;
		// Result -18 and every other non-zero result report the same -132.
		if (result == -18) {
			if (getDeviceListenerInfo().mPBOCOnlineDataProcessListener != null) {
				getDeviceListenerInfo().mPBOCOnlineDataProcessListener.onError(
						-132,
						"get 55 region failure error");
			}
		} else if (result == 0) {
			if (getDeviceListenerInfo().mPBOCOnlineDataProcessListener != null) {
				// Only AC type 1 counts as approval; any other value is a denial.
				switch (pucACTypeOut[0]) {
				case 0x01:
					option = EnumModel.OnlineDataProcessOption.APPROVE;
					break;
				default:
					option = EnumModel.OnlineDataProcessOption.DENIAL;
					break;
				}

				OnlineDataProcessResult proResult = new OnlineDataProcessResult(
						scriptOut, option);
				getDeviceListenerInfo().mPBOCOnlineDataProcessListener
						.onPBOCOnlineDataProcessSucc(proResult);
			}
		} else {
			if (getDeviceListenerInfo().mPBOCOnlineDataProcessListener != null) {
				getDeviceListenerInfo().mPBOCOnlineDataProcessListener.onError(
						-132,
						"get 55 region failure error");
			}
		}
	}

	/**
	 * Reports success at once without sending any command.
	 */
	public void jwPBOCStop(ListenerModel.PBOCStopListener listener) {
		getDeviceListenerInfo().mPBOCStopListener = listener;
		if (getDeviceListenerInfo().mPBOCStopListener != null) {
			getDeviceListenerInfo().mPBOCStopListener.onPBOCStopSucc();
		}

	}

	/**
	 * 取消当前的刷卡或交易
	 */
	public void jwCancleTrade() {
		// Only a card wait is actively stopped: polling ends, the watchdog stops and -119 is
		// reported. For a running chip transaction, only the operation id is reset.
		switch (operationId) {
		case 0x00:
			break;
		case 0x01:
			operationId = 0;
			isWartingCard = false;
			writeCardTimout.setEffective(2);
			if (getDeviceListenerInfo().mWaitingCardListener != null) {
				getDeviceListenerInfo().mWaitingCardListener.onError(
						-119,
						"cancel waiting card error");
			}
			break;
		case 0x02:
			operationId = 0;
			break;
		}
	}

	/**
	 * emv交易初始化：加载AID参数及终端参数，并执行应用选择和卡片处理流程
	 */
	private void emv_InitFlow(StartPBOCParam startPBOCParam, File[] aidListFiles, File[] ridListFiles) {
		// Sets up the kernel in a fixed order: init, default AID and terminal parameters, remove
		// all AIDs, register each local AID with its flag, then application selection in
		// emv_cartExits and card processing in dealFlowOne. A failure in either stage reports
		// -130.
		int result = 0;
		NativeClasses.emv_CoreInit();
		// 加载AID参数
		EMV_AIDPARAM ptAidParam = TransactionFlow.setEMV_AIDPARAM();
		result = NativeClasses.emv_SetAidParam(ptAidParam);
		// 终端参数
		EMV_TERMPARAM ptTermParam = TransactionFlow.setEMV_TERMPARAM();
		NativeClasses.emv_SetTermParam(ptTermParam);

		// 清除已有AID
		NativeClasses.emv_DelAllAidList();
		getErr("emv_DelAllAidList");
		// 添加新的AID
		int vSize = 0;
		vSize = vList.size();
		// A flag of 0x01 is rewritten to 0x00 inside the aList arrays before registration.
		for (int i = 0; i < aList.size(); i++) {
			if (aList.get(i)[0] == 0x01) {
				aList.get(i)[0] = 0x00;
			}
		}
		for (int i = 0; i < vSize; i++) {
			result = NativeClasses.emv_AddAidList(vList.get(i),
					(byte) vList.get(i).length, aList.get(i)[0]);
			LogUtils.showMessageOne(TAG, "emv_AddAidList  :" + result);
			LogUtils.showMessageOne(TAG, "emv_AddAidList  :"
					+ LogUtils.byte2HexString(vList.get(i), ""));
		}

		if (!emv_cartExits(startPBOCParam, aidListFiles)) {
			if (getDeviceListenerInfo().mPBOCStartListener != null) {
				getDeviceListenerInfo().mPBOCStartListener.onError(
						-130,
						"fail trans error");
			}
			return;
		}
		if (!dealFlowOne(ridListFiles)) {
			if (getDeviceListenerInfo().mPBOCStartListener != null) {
				getDeviceListenerInfo().mPBOCStartListener.onError(
						-130,
						"fail trans error");
			}
		}

	}

	/**
	 * 应用选择，并设置AID参数、终端参数和交易数据
	 * 
	 * @return 成功返回true
	 */
	private boolean emv_cartExits(StartPBOCParam startPBOCParam, File[] aidListFiles) {
		// arg0 carries the candidate capacity of 6 in and the candidate count out. After final
		// selection, the selected AID from tag 9F06 chooses which local AID file supplies
		// parameters; transaction type, amount, time and date are then set before emv_InitApp.
		int arg0[] = new int[1];
		int result = 0;
		arg0[0] = 6;
		byte[] exchangeInfo = new byte[256];
		int infoLen[] = new int[1];
		infoLen[0] = 256;
		EMV_CANDLIST[] emv_candList;
		emv_candList = new EMV_CANDLIST[6];
		for (int i = 0; i < 6; i++) {
			emv_candList[i] = new EMV_CANDLIST();
		}

		result = NativeClasses.emv_SetAppSelectForLog_PBOC((byte) 0, (byte) 0);
		getErr("emv_SetAppSelectForLog_PBOC");
		LogUtils.showMessageOne(TAG, "emv_SetAppSelectForLog_PBOC  :" + result);
		if (result != 0) {
			return false;
		}

		result = NativeClasses.emv_AppSelect(emv_candList, arg0);
		getErr("emv_AppSelect");
		LogUtils.showMessageOne(TAG, "emv_AppSelect  result: " + result);
		LogUtils.showMessageOne(TAG, "emv_AppSelect  arg0: " + arg0[0]);
		if (result != 0) {
			return false;
		}
		result = NativeClasses.emv_FinalSelect((byte) 0, emv_candList, arg0);
		getErr("emv_FinalSelect");
		LogUtils.showMessageOne(TAG, "emv_FinalSelect  :" + result);
		if (result != 0) {
			return false;
		}

		byte[] ulTag = CrossoverUtils.emv_int2Byte(0x9F06);
		result = NativeClasses.emv_GetTLVData(ulTag, exchangeInfo, infoLen);
		LogUtils.showMessageOne(TAG, "emv_GetTLVData  ulTag:"
				+ LogUtils.byte2HexString(ulTag, " "));
		LogUtils.showMessageOne(TAG, "emv_GetTLVData  :" + result);
		if (result == 0) {
			LogUtils.showMessage("location    9f06", LogUtils.byte2HexString(
					infoLen[0], exchangeInfo, ""));

			String aidTLVData = LogUtils
					.byte2HexString(infoLen[0], exchangeInfo, "");
			LogUtils.showMessageOne(TAG, "aidTLVData  :  " + aidTLVData);

			// A stored AID matches when it is shorter than the selected value and equals its
			// leading hex digits. The loop does not stop at a match, so the last match wins, and
			// no match leaves fileData null.
			byte[] fileData = null;
			for (int i = 0; i < vList.size(); i++) {

				String strList = LogUtils.byte2HexString(vList.get(i));

				if (aidTLVData.length() <= strList.length()) {
					continue;
				}

				String substring = aidTLVData.substring(0, strList.length());

				if (strList.equals(substring)) {
					fileData = SaveFileUtils.getFile(getAidFile(aidListFiles, i));
				}
			}

			EMV_AIDPARAM ptAidParam = new EMV_AIDPARAM();
			NativeClasses.emv_GetAidParam(ptAidParam);
			EMV_TERMPARAM ptTermParam = new EMV_TERMPARAM();
			NativeClasses.emv_GetTermParam(ptTermParam);

			// Unlisted transaction types fall back to 0x02.
			switch (startPBOCParam.getTransactionType()) {
			case 0x00:// 0x00(国内现金交易)
				ptTermParam.ucTransType = 0x02;// 现取
				break;
			case 0x40:// 0x40(国内货物交易)
				ptTermParam.ucTransType = 0x20;// 货物
				break;
			case 0x30:// 0x30(国内服务交易)
				ptTermParam.ucTransType = 0x10;// 服务
				break;
			default:
				ptTermParam.ucTransType = 0x02;// 现取
				break;
			}
			EMV_TMECPARAM ptTMECPARAM = new EMV_TMECPARAM();
			NativeClasses.emv_GetTmECParam_PBOC(ptTMECPARAM);

			// Without a matching file, the parameters already loaded in the kernel stay in force.
			if (fileData != null) {
				ArrayList<TagModel> aidAnaly = TagAnalysis.aidAnaly(fileData);
				getAidData(aidAnaly, ptAidParam, ptTermParam, ptTMECPARAM);
			} else {
				LogUtils.showMessageOne(TAG, "fileData==null  :");
			}

			LogUtils.showMessageOne(TAG, "emv_SetTermParam  :"
					+ ptTermParam.toString());

			NativeClasses.emv_SetTermParam(ptTermParam);
			getErr("emv_SetTermParam");
			result = NativeClasses.emv_SetAidParam(ptAidParam);
			getErr("emv_SetAidParam");
			LogUtils.showMessageOne(TAG, "emv_SetAidParam  :" + result);
			if (result != 0) {
				return false;
			}
			EMV_TERMPARAM emv_TERMPARAM = new EMV_TERMPARAM();
			NativeClasses.emv_GetTermParam(emv_TERMPARAM);
			LogUtils.showMessageOne(TAG, "emv_GetTermParam  :" + result);

			LogUtils.showMessageOne(TAG, "emv_TERMPARAM  :"
					+ emv_TERMPARAM.toString());

			// 读取5f2a 交易货币代码
			ulTag = CrossoverUtils.emv_int2Byte(0x5F2A);
			NativeClasses.emv_GetTLVData(ulTag, exchangeInfo, infoLen);
			LogUtils.showMessageOne(TAG, "emv_GetTLVData 0x5f2a:"
					+ LogUtils.byte2HexString(infoLen[0], exchangeInfo, " "));

			String val = amount;
			if (val == null)
				val = "00";
			// 去掉非数字字符
			val = val.replaceAll("[\\D]", "");
			// 如果长度多于12，则取后面12位
			if (val.length() > 12) {
				val = val.substring(val.length() - 12, val.length());
			}
			// 如果不够12位，前面补0
			for (int i = val.length(); i < 12; i++) {
				val = "0" + val;
			}

			// Example: amount "1250" becomes "000000001250", six BCD bytes for 9F02; an empty
			// amount gives twelve zero digits.
			byte[] data_in = CrossoverUtils.stringToHexBytes(val);
			ulTag = CrossoverUtils.emv_int2Byte(0x9F02);// amount
			LogUtils.showMessageOne(TAG, "emv_SetTLVData 0x9f02  0:" + result);

			result = NativeClasses.emv_SetTLVData(ulTag, data_in, 6);
			getErr("emv_SetTLVData");
			LogUtils.showMessageOne(TAG, "emv_SetTLVData 0x9f02 :" + result);

			if (result != 0) {
				return false;
			}

			// Time and date both come from the start parameter's date, 3 bytes each for tags 9F21
			// and 9A.
			long time = startPBOCParam.getDate().getTime();
			byte[] currentTime = TimeUtils.getCurrentTime(time);
			ulTag = CrossoverUtils.emv_int2Byte(0x9F21);// 交易时间
			result = NativeClasses.emv_SetTLVData(ulTag, currentTime, 3);
			getErr("emv_SetTLVData");
			LogUtils.showMessageOne(TAG, "emv_SetTLVData 0x9f21 :" + result);

			byte[] currentDate = TimeUtils.getCurrentDate(time);
			ulTag = CrossoverUtils.emv_int2Byte(0x9A);// 交易日期
			result = NativeClasses.emv_SetTLVData(ulTag, currentDate, 3);
			getErr("emv_SetTLVData");
			LogUtils.showMessageOne(TAG, "emv_SetTLVData 0x9A :" + result);

			if (result != 0) {
				return false;
			}
			// Init app
			result = NativeClasses.emv_InitApp(emv_candList, arg0);
			getErr("emv_InitApp");
			LogUtils.showMessageOne(TAG, "emv_InitApp   :" + result);
			if (result != 0) {
				return false;
			}
		} else {
			// No selected AID in the kernel means selection failed.
			return false;
		}

		return true;
	}

	/**
	 * Returns the index-th file whose name parses into at least two TLV elements, mirroring
	 * statrPBOCThread's skip so the index matches vList. Returns null when the index runs past the
	 * usable files.
	 */
	private File getAidFile(File[] aidListFiles, int index) {
		for (File file : aidListFiles) {
			if (TagAnalysis.aidAnaly(
					TagAnalysis.stringToHexBytes(file.getName())).size() < 2) {
				continue;
			}
			if (index-- == 0) {
				return file;
			}
		}
		return null;
	}

	/**
	 * Logs the kernel's last error code after a step; it has no effect on the flow.
	 */
	private void getErr(String errorCode) {
		LogUtils.showMessageThree(TAG + "    err", errorCode + " : "
				+ NativeClasses.emv_GetErrorCode());
	}

	/*
	 * 打印9F33、9F40、82的TLV数据
	 */
	private void tagTest() {

		// Logging only: prints tags 9F33, 9F40 and 82 from the kernel.
		byte[] exchangeInfo = new byte[256];
		int infoLen[] = new int[1];
		infoLen[0] = 256;

		byte[] ulTag = CrossoverUtils.emv_int2Byte(0x9F33);

		NativeClasses.emv_GetTLVData(ulTag, exchangeInfo, infoLen);
		LogUtils.showMessageOne(TAG, "emv_GetTLVData  0x9f33:"
				+ LogUtils.byte2HexString(infoLen[0], exchangeInfo, " "));

		ulTag = CrossoverUtils.emv_int2Byte(0x9F40);
		NativeClasses.emv_GetTLVData(ulTag, exchangeInfo, infoLen);
		LogUtils.showMessageOne(TAG, "emv_GetTLVData  0x9f40:"
				+ LogUtils.byte2HexString(infoLen[0], exchangeInfo, " "));

		ulTag = CrossoverUtils.emv_int2Byte(0x82);
		NativeClasses.emv_GetTLVData(ulTag, exchangeInfo, infoLen);
		LogUtils.showMessageOne(TAG, "emv_GetTLVData  0x82:"
				+ LogUtils.byte2HexString(infoLen[0], exchangeInfo, " "));

	}

	/**
	 * 
	 * @return true 执行过程没问题 false：执行过程存在问题
	 */
	@SuppressLint("DefaultLocale")
	private boolean dealFlowOne(File[] ridListFiles) {
		// Processes the card after selection. It reads application data, copies card fields into
		// mICTrack and starts encrypting track 2, then waits for that encryption and reports the
		// card data. Next it loads the matching CA public key, runs authentication, restrictions,
		// risk management, cardholder verification and terminal analysis, and builds the 55 data.
		// Returns false when one of the checked kernel steps fails; a 55-data failure is reported
		// to the listener and still returns true.
		Boolean isQPBOC;
		int result;
		byte[] exchangeInfo = new byte[256];
		int infoLen[] = new int[1];
		infoLen[0] = 256;

		// 读取卡片num
		tagTest();
		result = NativeClasses.emv_ReadAppData();
		getErr("emv_ReadAppData");
		LogUtils.showMessageOne(TAG, "emv_ReadAppData  " + result);

		if (result != 0) {
			return false;
		}

		tagTest();

		// add 0x5A 卡号
		byte[] ulTag = CrossoverUtils.emv_int2Byte(0x5A);
		result = NativeClasses.emv_GetTLVData(ulTag, exchangeInfo, infoLen);
		LogUtils.showMessageOne(TAG, "emv_GetTLVData  0x5A:  " + result);
		// A trailing F pad nibble is removed from odd-length card numbers.
		if (result == 0) {
			String CardNum = LogUtils.byte2HexString(infoLen[0], exchangeInfo,
					"");
			// 去掉末尾的F
			if (CardNum.substring(CardNum.length() - 1).toUpperCase()
					.equals("F")) {
				CardNum = CardNum.substring(0, CardNum.length() - 1);
			}
			mICTrack.setCardNum(CardNum);
		}

		// add 0x57

		ulTag = CrossoverUtils.emv_int2Byte(0x57);
		result = NativeClasses.emv_GetTLVData(ulTag, exchangeInfo, infoLen);
		LogUtils.showMessageOne(TAG, "emv_GetTLVData  0x57 1:  " + result);

		if (result == 0) {
			String track2 = LogUtils.byte2HexString(infoLen[0], exchangeInfo,
					"");
			LogUtils.showMessageOne(TAG, "track2:" + track2);

			if (track2.substring(track2.length() - 1).toUpperCase().equals("F")) {
				track2 = track2.substring(0, track2.length() - 1);
			}
			mICTrack.setTrack2(track2);
			// Encryption starts now so it can run while the remaining tags are read. Without tag
			// 57, trackEncrypt is set to 3 at once, so the wait below ends immediately.
			getIcTrackEn(mICTrack.getTrack2());
		} else {
			trackEncrypt = 3;
		}

		// 5f 24 有效期
		ulTag = CrossoverUtils.emv_int2Byte(0x5F24);
		result = NativeClasses.emv_GetTLVData(ulTag, exchangeInfo, infoLen);
		LogUtils.showMessageOne(TAG, "emv_GetTLVData  0x5f24:  " + result);
		LogUtils.showMessageOne(TAG, "emv_GetTLVData  0x5f24:  "
				+ LogUtils.byte2HexString(infoLen[0], exchangeInfo, ""));
		if (result == 0) {
			// Only the first 2 bytes of the expiry are kept.
			mICTrack.setExpireData(LogUtils.byte2HexString(
					(infoLen[0] > 2 ? 2 : infoLen[0]), exchangeInfo, ""));
		}

		// 5f 34 PAN序列号
		ulTag = CrossoverUtils.emv_int2Byte(0x5F34);
		result = NativeClasses.emv_GetTLVData(ulTag, exchangeInfo, infoLen);
		LogUtils.showMessageOne(TAG, "emv_GetTLVData  0x5f34:  " + result);
		if (result == 0) {
			mICTrack.setPanSerial(LogUtils.byte2HexString(infoLen[0],
					exchangeInfo, ""));
		}
		// 0x5F20
		ulTag = CrossoverUtils.emv_int2Byte(0x5F20);
		result = NativeClasses.emv_GetTLVData(ulTag, exchangeInfo, infoLen);
		LogUtils.showMessageOne(TAG, "emv_GetTLVData  0x5f20:  " + result);
		if (result == 0) {
			mICTrack.setCardHolderName(LogUtils.byte2HexString(infoLen[0],
					exchangeInfo, ""));
		}

		// 0x9f37

		ulTag = CrossoverUtils.emv_int2Byte(0x9f37);
		result = NativeClasses.emv_GetTLVData(ulTag, exchangeInfo, infoLen);
		LogUtils.showMessageOne(TAG, "emv_GetTLVData  0x9f37:  " + result);
		if (result == 0) {

			mICTrack.setRandomCode(LogUtils.byte2HexString(infoLen[0],
					exchangeInfo, ""));

		}

		// 等待磁道密文处理结束
		for (int i = 0; i < 1;) {
			// Polls every 2 ms until the track 2 cipher is stored or has failed, both of which set
			// trackEncrypt to 3.
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
			}
			if (trackEncrypt == 3) {
				break;
			}
		}

		// The reported length is that of the plain track 2, while the result's getTrack2 returns
		// the spliced cipher.
		if (getDeviceListenerInfo().mEMVProcessListener != null) {
			String icTrack2 = mICTrack.getTrack2();
			getDeviceListenerInfo().mEMVProcessListener
					.onEMVProcessSucc(new MPosEMVProcessResult(
							mICTrack, icTrack2 == null ? 0 : icTrack2.length()));
		}

		// 获取对应的rid
		NativeClasses.emv_DelAllCAPK();// 清除公钥
		getErr("emv_DelAllCAPK");
		NativeClasses.emv_DelAllRevocList();
		getErr("emv_DelAllRevocList");

		byte[] ucPkIndex = new byte[1];
		int[] nTempLen = new int[1];
		nTempLen[0] = 1;
		ulTag = CrossoverUtils.emv_int2Byte(0x8F);
		// The CA key index from tag 8F and the first 5 bytes of 9F06, taken as the RID, select one
		// local RID file holding both; only the first such file is added. If 8F is missing, no key
		// is added and the flow goes on.
		result = NativeClasses.emv_GetTLVData(ulTag, ucPkIndex, nTempLen);// 获取公钥索引
		if (result == 0) {
			ulTag = CrossoverUtils.emv_int2Byte(0x9F06);// 卡片AID
			result = NativeClasses.emv_GetTLVData(ulTag, exchangeInfo, infoLen);
			if (result == 0) {

				String rTLVData = LogUtils.byte2HexString(5, exchangeInfo, "");
				LogUtils.showMessageThree(TAG, "add RID************");
				LogUtils.showMessageThree(TAG, "rTLVData:" + rTLVData);
				LogUtils.showMessageThree(TAG, "ucPkIndex:"
						+ LogUtils.byte2HexString(ucPkIndex));
				for (File file : ridListFiles) {
					boolean tag9f06 = false;
					boolean tag8f = false;
					byte[] rBytes = SaveFileUtils.getFile(file);

					ArrayList<TagModel> ridAnaly = TagAnalysis.ridAnaly(rBytes);
					for (TagModel tag : ridAnaly) {
						if (tag.getTag() == 0x9F06
								&& rTLVData.equals(LogUtils.byte2HexString(
										tag.getbData(), ""))) {
							LogUtils.showMessageOne(TAG, "tag9f06=true;");
							tag9f06 = true;
						}

						if (tag.getTag() == 0x9F22
								&& ucPkIndex[0] == tag.getbData()[0]) {
							LogUtils.showMessageOne(TAG, "tag8f=true;");
							tag8f = true;
						}
					}
					if (tag9f06 && tag8f) {
						LogUtils.showMessageThree(TAG, "满足条件");

						EMV_CAPK ptcapk = new EMV_CAPK();
						getRidData(ridAnaly, ptcapk);
						result = NativeClasses.emv_AddCAPK(ptcapk);
						getErr("emv_AddCAPK");
						if (result != 0) {
							return false;
						}
						break;

					} else {
						LogUtils.showMessageThree("55data  tag9f06|tag8f","不满足条件");
					}
				}
			}

		}

		// App Auth

		result = NativeClasses.emv_CardAuth();
		getErr("emv_CardAuth");
		LogUtils.showMessageOne(TAG, "emv_CardAuth  " + result);
		if (result != 0) {
			return false;
		}
		NativeClasses.emv_ProcRestric();
		getErr("emv_ProcRestric");
		isQPBOC = false;
		// Risk management runs in non-quick mode.
		NativeClasses.emv_RiskManagement((byte) (isQPBOC ? 1 : 0));
		getErr("emv_RiskManagement");
		// The verification result is only logged; terminal analysis runs regardless.
		result = app_cardHolderVerify();
		LogUtils.showMessageOne(TAG, "app_cardHolderVerify  " + result);

		byte[] ucACType = new byte[1];
		result = NativeClasses.emv_TermAnalys(ucACType);
		getErr("emv_TermAnalys");
		LogUtils.showMessageOne(TAG, "emv_TermAnalys  " + result);
		LogUtils.showMessageOne(TAG, "emv_TermAnalys  ucACType:" + ucACType[0]);
		if (result != 0) {
			return false;
		}

		ArrayList<Byte> bList = new ArrayList<Byte>();
		// Mode 0 collects the 55 data for the start result.
		result = new DataField55().EmvL2SetIccData(
				(byte) 0, bList);
		startPBOCResult = new StartPBOCResult();
		startPBOCResult.setUcACType(ucACType[0]);
		int ic55DataLen = bList.size();
		startPBOCResult.setIc55DataLen(ic55DataLen);
		LogUtils.showMessageOne(TAG, "EmvL2SetIccData  result:" + result);
		LogUtils.showMessageOne(TAG, "EmvL2SetIccData  bList:"
				+ LogUtils.byte2HexString(bList, " "));
		LogUtils.LOG(TAG, "send1:" + LogUtils.byte2HexString(bList, " "));

		if (result == 0) {
			if (getDeviceListenerInfo().mPBOCStartListener != null) {
				getDeviceListenerInfo().mPBOCStartListener
						.onPBOCStartSucc(new StartPBOCResult(ucACType[0],
								bList));
			}
		} else {
			if (getDeviceListenerInfo().mPBOCStartListener != null) {
				getDeviceListenerInfo().mPBOCStartListener
						.onError(-132,
								"get 55 region failure error");
			}
		}

		return true;

	}

	/**
	 * Drives cardholder verification without PIN entry. Each method the kernel starts is completed
	 * with result 0 for type 2 and for unlisted types, and with -30 for types 0, 1, 3, 4, 5, 30
	 * and 32. It repeats while completion returns -40, and -44 from emv_StartCVM returns 0.
	 */
	private int app_cardHolderVerify() {
		int nRet;
		byte[] ucCVMType = new byte[1];
		byte[] ucPINCnt = new byte[1];
		byte[] ucPINTryCount = new byte[1];
		int nPwdRst;
		while (true) {
			nRet = NativeClasses.emv_StartCVM(ucCVMType, ucPINCnt);
			getErr("emv_StartCVM");
			LogUtils.showMessageOne(TAG, "emv_StartCVM  " + nRet);
			if (nRet != 0) {
				return nRet == -44 ? 0 : nRet;
			}

			if (ucCVMType[0] == 2) {
				nPwdRst = 0;
				nRet = NativeClasses.emv_CompleteCVM(nPwdRst,
						null, ucPINTryCount);
			} else if ((ucCVMType[0] == 30)
					|| (ucCVMType[0] == 0)
					|| (ucCVMType[0] == 32)) {
				nPwdRst = -30;
				nRet = NativeClasses.emv_CompleteCVM(nPwdRst,
						null, ucPINTryCount);
			} else if ((ucCVMType[0] == 1)
					|| (ucCVMType[0] == 3)
					|| (ucCVMType[0] == 4)
					|| (ucCVMType[0] == 5)) {
				nPwdRst = -30;
				nRet = NativeClasses.emv_CompleteCVM(nPwdRst,
						null, ucPINTryCount);
			} else {
				nPwdRst = 0;
				nRet = NativeClasses.emv_CompleteCVM(nPwdRst,
						null, ucPINTryCount);
			}
			LogUtils.showMessageOne(TAG, "emv_CompleteCVM  " + nRet);
			if (nRet != -40) {
				break;
			}

			getErr("emv_CompleteCVM");
		}

		return nRet;
	}

	/**
	 * Outcome of jwOnlineDataProcess: the final 55 data and the approve or deny decision.
	 */
	public class OnlineDataProcessResult {
		private byte[] icData;
		private EnumModel.OnlineDataProcessOption proOpt = EnumModel.OnlineDataProcessOption.APPROVE;

		public OnlineDataProcessResult(byte[] scriptOut,
				EnumModel.OnlineDataProcessOption proOpt) {
			this.proOpt = proOpt;
			this.icData = scriptOut;
		}

		public byte[] getICCardData() {
			return icData;
		}

		public EnumModel.OnlineDataProcessOption getOnlineDataProcessOption() {
			return proOpt;
		}
	}

	/**
	 * Outcome of the start of a chip transaction: AC type, 55 data and its length.
	 */
	public class StartPBOCResult {
		private byte ucACType;
		private int ic55DataLen;
		byte[] bData = null;

		public StartPBOCResult() {

		}

		/**
		 * Copies the byte list into a new array; a null list leaves the data null.
		 */
		public StartPBOCResult(byte ucACType, ArrayList<Byte> bList) {
			this.ucACType = ucACType;
			if (bList != null) {
				int size = bList.size();
				bData = new byte[size];
				for (int i = 0; i < size; i++) {
					bData[i] = bList.get(i);
				}
			}
		}

		/**
		 * Copies into a new array of the same length; null is ignored.
		 */
		public void setbData(byte[] bData) {
			if (bData != null) {
				this.bData = new byte[bData.length];
				CrossoverUtils.putValue(this.bData, bData);
			}
		}

		public byte getUcACType() {
			return ucACType;
		}

		public void setUcACType(byte ucACType) {
			this.ucACType = ucACType;
		}

		public int getIc55DataLen() {
			return ic55DataLen;
		}

		public void setIc55DataLen(int ic55DataLen) {
			this.ic55DataLen = ic55DataLen;
		}

		/**
		 * 获取密码 暂不实现
		 * 
		 * @return
		 */
		public byte[] getPwdData() {
			return null;
		}

		/**
		 * AC type 1 maps to approve, 2 to online request, and anything else to denial.
		 */
		public EnumModel.StartPBOCResultOption getOption() {
			EnumModel.StartPBOCResultOption option;
			switch (ucACType) {
			case 0x01:
				option = EnumModel.StartPBOCResultOption.APPROVE;
				break;
			case 0x02:
				option = EnumModel.StartPBOCResultOption.ONLINE_REQUEST;
				break;
			default:
				option = EnumModel.StartPBOCResultOption.DENIAL;
				break;
			}
			return option;
		}

		public byte[] getICCardData() {
			return bData;
		}

	}

	/**
	 * Read-only view of mICTrack. It keeps a reference, not a copy, so a later dealFlowOne run
	 * changes what it returns.
	 */
	public class MPosEMVProcessResult {
		private ICTrackDataModel mICTrack;
		private int mICTrackLen = 0;

		public MPosEMVProcessResult(ICTrackDataModel mICTrack, int mICTrackLen) {
			this.mICTrack = mICTrack;
			this.mICTrackLen = mICTrackLen;
		}

		public int getmICTrackLen() {
			return mICTrackLen;
		}

		public void setmICTrackLen(int mICTrackLen) {
			this.mICTrackLen = mICTrackLen;
		}

		public String getTrack2() {
			return mICTrack.getTrack2Encrypt();
		}

		public String getCardNumber() {
			return mICTrack.getCardNum();
		}

		public String getExpireData() {
			return mICTrack.getExpireData();
		}

		public String getPanSerial() {
			return mICTrack.getPanSerial();
		}

		public String getCardHolderName() {
			return mICTrack.getCardHolderName();
		}

		public String getRandomCode() {
			return mICTrack.getRandomCode();
		}
	}

	/**
	 * 升级固件
	 * 
	 * @param listener
	 *            升级固件异常回调
	 */
	public void firmwareUpdate(byte[] data,
			FirmWareUpdateListener listener) {

		// The listener is set before the update starts, so it receives the update's first
		// callback.
		swiper.setOnFirmWareUpdateListener(listener);
		swiper.firmwareUpdate(data);
	}

	public void stopUpdate() {
		swiper.stopUpdate();
	}

	/**
	 * 把aidrid的TLV数据写入flash
	 */
	private void writeFlashTLVData(byte[] data) {

		// Appends after the stored data: the offset is the running total plus the 4-byte header,
		// and the total grows by the record length for the later header write. Example: a total of
		// 120 and a 40-byte record write at offset 124 and make the total 160.
		byte[] offset = new byte[4];
		int flashFileNumI = mFlashOfTLVInfo.getFlashFileNumI();
		CrossoverUtils.intToByteArrays2(flashFileNumI + 4, offset);
		mFlashOfTLVInfo.setTrafficStatus(1);
		mFlashOfTLVInfo.setFlashFileNumI(flashFileNumI + data.length);
		swiper.writeFlash(offset, data, mWriteFlash);
	}

	/**
	 * 读取设备中的TLV数据
	 */
	private void readFlashTLVData(FlashOfTLVInfo flashInfo) {

		// When a writer started during a rebuild (0x11), reading stops here and the flag moves to
		// 0x12, so the writers may proceed.
		if (isUpdateLocalData == 0x11) {
			isUpdateLocalData = 0x12;
		} else {

			flashInfo.setTrafficStatus(2);

			int readNum = flashInfo.getReadNum();// 读取次数
			int flashFileNumI = flashInfo.getFlashFileNumI();// 数据总长度
			int off, lenI;
			// Reads chunks of up to 500 bytes, starting at offset 4 and moving 500 bytes further
			// for each chunk already read. Example: a total of 1200 reads 500 at 4, 500 at 504,
			// then 200 at 1004; with three chunks read, 1500 is not below 1200, so the collected
			// bytes are delivered. A total of 0 finishes at once.
			if (readNum * 500 < flashFileNumI) {

				// 数据从头部4字节之后开始，每次最多读取500字节
				off = 4;
				lenI = 500;
				for (int i = 0; i < readNum; i++) {
					off += 500;
				}
				if (off + 500 > flashFileNumI + 4) {
					lenI = flashFileNumI - off + 4;
				}

				byte[] offset = new byte[4];
				CrossoverUtils.intToByteArrays2(off, offset);
				byte[] lenB = new byte[2];
				CrossoverUtils.intToByteArrays2(lenI, lenB);
				swiper.readFlash(offset, lenB, mReadFlase);
			} else {
				if (JWDevice.this.mOnMyReadFinishListener != null) {
					JWDevice.this.mOnMyReadFinishListener
							.onReadFinish(flashInfo.getbList());
				}
			}
		}
	}

	/**
	 * 把TLV数据的总长度写入flash头部
	 */
	private void writeFlashHeadTLVData(FlashOfTLVInfo flashInfo) {

		// Writes the running total as the 4-byte length header at offset 0. The caller sets status
		// 30 first, so the reply reports batch success.
		byte[] offset = new byte[4];
		CrossoverUtils.intToByteArrays2(0x00, offset);
		byte[] data = new byte[4];
		CrossoverUtils
				.intToByteArrays2(flashInfo.getFlashFileNumI(), data);
		LogUtils.LOG(FLASH, LogUtils.byte2HexString(offset, " "));
		LogUtils.LOG(FLASH, LogUtils.byte2HexString(data, " "));
		swiper.writeFlash(offset, data, mWriteFlash);
	}

	/**
	 * 读取之前把当前TLV文件的长度信息读出
	 * 
	 * @param mFlashOfTLVInfo
	 * @param result
	 */
	private void readFlashHeadTLVFile(FlashOfTLVInfo mFlashOfTLVInfo,
			byte[] result) {
		// The first 4 reply bytes hold the stored data length; the reply must have at least 4
		// bytes.
		byte[] fileNumB = new byte[4];
		for (int i = 0; i < fileNumB.length; i++) {
			fileNumB[i] = result[i];
		}
		int fLen = CrossoverUtils.byteArraysToInt(fileNumB);
		mFlashOfTLVInfo.setFlashFileNumI(fLen);// 获取本地flash中存在的tlv长度

	}

	private String calStrLen(String str) {
		return CrossoverUtils.calStrLen(str);
	}

	/**
	 * Sets 0x0C before sending, so the reply is routed to the IC track 2 branch of mDesEncrypt.
	 */
	private void getIcTrackEn(String track) {

		LogUtils.showMessage("track  trackDecrypteData", track);
		trackEncrypt = 0x0C;
		byte[] bData = desFill(track);

		if (!swiper.DESEncrypt((byte) 0x01, bData, (byte) 0x01, mDesEncrypt)) {
			// no request went out, so no reply will end the wait for the track cipher
			trackEncrypt = 3;
			if (getDeviceListenerInfo().mEMVProcessListener != null) {
				getDeviceListenerInfo().mEMVProcessListener.onError(
						-116,
						"not present error");
			}
		}

	}

	/**
	 * Leaves trackEncrypt as the caller set it, so jwGetTrackDataCipher and mDesEncrypt must have
	 * set 1 before calling. A send failure goes to the EMV process listener.
	 */
	private void getMagTrackEn(String track) {

		LogUtils.showMessage("track  trackDecrypteData", track);
		byte[] bData = desFill(track);

		LogUtils.showMessage("track  bData", LogUtils.byte2HexString(bData, " "));
		if (!swiper.DESEncrypt((byte) 0x01, bData, (byte) 0x01, mDesEncrypt)) {
			if (getDeviceListenerInfo().mEMVProcessListener != null) {
				getDeviceListenerInfo().mEMVProcessListener.onError(
						-116,
						"not present error");
			}
		}

	}

	/**
	 * Sets 102 so the reply becomes the 55 data of startPBOCResult.
	 */
	private void getIc55DataEn(String val) {

		LogUtils.showMessage("track  trackDecrypteData", val);
		trackEncrypt = 0x66;// 102
		byte[] bData = desFill(val);
		LogUtils.showMessage("track  getIc55DataEn", EncryptUtils.byte2HexString(bData, ""));
		if (!swiper.DESEncrypt((byte) 0x01, bData, (byte) 0x01, mDesEncrypt)) {
			if (getDeviceListenerInfo().mPBOCStartListener != null) {
				getDeviceListenerInfo().mPBOCStartListener.onError(
						-116,
						"not present error");
			}
		}
	}

	/**
	 * Sets 1, takes 8 bytes near the track end through trackEncrypteData, and sends them for
	 * encryption.
	 */
	private void getMagCipher(String track) {

		trackEncrypt = 1;
		LogUtils.showMessage(TAG , "修改前b：" + track);
		byte[] bData = new byte[8];
		int result = trackEncrypteData(track, bData);
		LogUtils.showMessage(TAG , "result:" + result + "  修改后bData："
				+ LogUtils.byte2HexString(bData, " "));
		if (result != -1) {
			if (!swiper.DESEncrypt((byte) 0x01, bData, (byte) 0x01,
					mDesEncrypt)) {
				if (getDeviceListenerInfo().mGetTrackDataCipherListener != null) {
					getDeviceListenerInfo().mGetTrackDataCipherListener.onError(
							-116,
							"not present error");
				}
			}
		}
	}

	/**
	 * Replaces the 16 hex digits before the last 2 with the ciphertext hex, reversing desFill's
	 * cut. An odd-length track gets a 0 appended first, and that digit is removed afterwards.
	 * Example: a 20-digit track keeps digits 0 to 1 and 18 to 19 around the 16 cipher digits. Null
	 * input gives an empty string.
	 */
	private String trackDecrypteData(String pszTrack, byte[] szData) {

		LogUtils.showMessageThree(TAG + "    trackDecrypteData", "pszTrack:  "
				+ pszTrack);
		LogUtils.showMessageThree(TAG + "    trackDecrypteData", "szData:  "
				+ LogUtils.byte2HexString(szData, ""));

		String deTrack = "";
		if (pszTrack == null || szData == null) {
			return deTrack;
		}

		Boolean isAddZero = false;
		String track;
		if ((pszTrack.length() % 2) != 0) { /* 判断是否为奇数 */
			isAddZero = true;
			track = pszTrack + "0";
		} else {
			track = pszTrack;
		}

		LogUtils.showMessageThree(TAG + "    trackDecrypteData", "track:  "
				+ track);

		String sData = LogUtils.byte2HexString(szData, "");

		deTrack = track.substring(0, (track.length() - 18)) + sData
				+ track.substring(track.length() - 2);
		LogUtils.showMessageThree(TAG + "    trackDecrypteData", "deTrack:  "
				+ deTrack);

		if (isAddZero) {/* 判读是不是有0填充 */
			deTrack = deTrack.substring(0, deTrack.length() - 1);
		}
		LogUtils.showMessageThree(TAG + "    trackDecrypteData", "deTrack2:  "
				+ deTrack);
		return deTrack;
	}

	/**
	 * 做字符串转换
	 * 
	 * @param pszTrack
	 *            :磁道数据
	 * @param szData
	 *            :存放截取出的8字节数据
	 * @return
	 */
	private int trackEncrypteData(String pszTrack, byte[] szData) {
		// Takes bytes tSize-9 to tSize-2, the same 8-byte window desFill uses. Example: a 10-byte
		// track gives bytes 1 to 8.
		if (pszTrack == null || szData == null) {
			return -1;
		}
		String track;
		byte[] bTrack;
		if ((pszTrack.length() % 2) != 0) { /* 奇数长度时末尾补0 */
			track = pszTrack + "0";
		} else {
			track = pszTrack;
		}
		LogUtils.showMessage("track   track", track);
		bTrack = TagAnalysis.stringToHexBytes(track);
		int tSize = bTrack.length;

		int i, j;
		for (i = tSize - 9, j = 0; i < tSize - 1; i++, j++) { /* 截取倒数第9到倒数第2个字节的原始数据 */
			szData[j] = bTrack[i];
		}
		LogUtils.showMessage("track   szData", LogUtils.byte2HexString(szData, ""));
		return 0;
	}

	/**
	 * 将字符串转换为字节
	 * 
	 * @param track
	 * @return
	 */
	private byte[] desFill(String track) {

		// Pads odd-length input with a 0 digit and converts hex digits len-18 to len-2 into 8
		// bytes; the track needs at least 18 digits after padding. Null or empty input returns
		// null.
		byte[] bData = null;
		if (track == null || track.length() == 0) {
			return null;
		}
		String sTrack;
		if (track.length() % 2 != 0) {
			sTrack = track + "0";
		} else {
			sTrack = track;
		}
		bData = TagAnalysis.stringToHexBytes(sTrack.substring(sTrack.length()
				- 18, sTrack.length() - 2));

		return bData;
	}
}
