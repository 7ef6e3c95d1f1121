/*
 * Drives a Bluetooth card-reader terminal over SPP and turns its asynchronous replies into calls
 * on a single listener. The constructor registers the anonymous callback objects with the API
 * proxy. Public request methods then send commands, and each reply returns later through the
 * matching callback. A card read runs in stages: startSwiper or selectSwiper waits for a card,
 * onReceiveCheckCard picks the magnetic or PBOC path, and onReceiveEncryptedMagData reports the
 * collected map. The stages share fields such as type, cardType, needPin and data55. Working-key
 * loading is chained across callbacks through teststep, and one Timer field serves both the scan
 * timeout and the connect timeout.
 */
package com.melvelia.zm;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.melvelia.common.ByteUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.melvelia.libbluetooth.SppConnectMain;
import com.melvelia.oaf.apiv2.APIProxy;
import com.melvelia.oaf.apiv2.BlueToothOperateInterface;
import com.melvelia.oaf.apiv2.BlueToothOperateListener;
import com.melvelia.oaf.apiv2.CallBackCardInterface;
import com.melvelia.oaf.apiv2.CallBackDeviceInterface;
import com.melvelia.oaf.apiv2.CallBackPCIKeyInterface;
import com.melvelia.oaf.apiv2.CallBackPinpadInterface;
import com.melvelia.oaf.apiv2.RequestCardInterface;
import com.melvelia.oaf.apiv2.RequestDeviceInterface;
import com.melvelia.oaf.apiv2.RequestPCIKeyInterface;
import com.melvelia.oaf.apiv2.RequestPinpadInterface;
import com.melvelia.oaf.card.CardTypeInfo;
import com.melvelia.oaf.card.StartPbocOptionAttribute;
import com.melvelia.oaf.card.magcardinfonew;
import com.melvelia.oaf.datahub.DatahubInit;
import com.melvelia.oaf.device.HWVer;
import com.melvelia.oaf.device.UpdateProgress;
import com.melvelia.oaf.key.PCIKEYResult;
import com.melvelia.oaf.pinpad.PinBlock;
import com.melvelia.oaf.pinpad.PinpadMacData;
import com.melvelia.org.scf4a.ConnSession;
import com.melvelia.org.scf4a.Event;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 蓝牙刷卡头控制主类
 */
public class DQSwiperController implements Serializable {
    /**
     * 正确码
     */
    public static final int DCSWIPER_ERROR_OK = 0;
    /**
     * 读二磁道错误
     */
    public static final int DCSWIPER_ERROR_READ_TRACK2 = 1004;
    /**
     * 使用智能卡
     */
    public static final int DCSWIPER_ERROR_OPERATE_CARD_NEED = 1010;
    /**
     * 请插入磁卡
     */
    public static final int DCSWIPER_ERROR_OPERATE_CARD_WRONG = 1008;

    /**
     * 用户取消支付
     */
    public static final int DCSWIPER_ERROR_TRANS_REFUSE = 2000;
    /**
     * 操作失败
     */
    public static final int DCSWIPER_ERROR_FAILED = 10001;

    /**
     * Static, so it is shared by every instance; each callback dereferences it without a null
     * check, so setDCSwiperControllerListener must run before any request or device event.
     */
    private static DQSwiperControllerListener dqSwiperControllerListener;
    private static BlueToothOperateInterface blueToothOperateInterface;
    private RequestDeviceInterface deviceInterface;
    private RequestPinpadInterface requestPinInterface;
    private RequestCardInterface requestCardInterface;
    private RequestPCIKeyInterface requestPcikeyInterfaceRequest;
    private static DQSwiperController dqSwiperController = null;
    /**
     * Scan results for the current scan; startScan empties it and onReceiveDiscoveredDevice
     * appends to it.
     */
    private List<DQBleDevice> listDQBleDevice = new ArrayList<DQBleDevice>();
    /**
     * Per-key results of the working-key chain; updateWorkingKey presets the flag to true for a
     * key that is not sent, so the final AND in onReceiveUpdateWorkingKey ignores it.
     */
    private volatile boolean boolWorkKeyTak = false;
    private volatile boolean boolWorkKeyTdk = false;
    private volatile boolean boolWorkKeyTpk = false;
    private String pinMacString;
    private String pinBlockString;
    private String randomString;
    private String money = "0.00";
    private String data55 = "";
    private String data55MingLen = "";
    /**
     * Reported as NEEDPIN; the PBOC start reply may set it to "00" or "01", and it is reset to
     * "01" after each card report so a later magnetic swipe defaults to requiring a PIN.
     */
    private String needPin = "01";
    /**
     * Public static copy of the last encoded QR matrix, indexed [row][column] with one byte per
     * module.
     */
    public static byte[][] qrCode = null;

    /**
     * Card type from the last check-card reply; onReceiveEncryptedMagData reads it later to decide
     * whether IC fields are added, so it must outlive the callback that sets it.
     */
    int type = 0;
    private int pinOuttime = 60;
    private String transNumID = "";
    /**
     * Value reported as CARDTYPE and passed to the PBOC start: 2 on the magnetic path, 1 for
     * check-card type 4, 0 for type 2.
     */
    private int cardType;
    private boolean isOuttime = true;
    private static final int masterKeyIndexType = 0x00;
    private static final int masterKeyTMKIndex = 0x00;
    public static final int DCSWIPER_ERROR_TRANS_SERVICE_NOTALLOW = 2001;
    public static final int DCSWIPER_ERROR_SWIPER_IC = 1006;
    public static final int DCSWIPER_ERROR_TRANSMITING = 1007;
    private static final int workKeyIndexType = 0x00;
    private static final int workKeyTMKIndex = 0x00;
    private static final int workKeyIndex = 0x00;
    private static final int pinIndexType = 0x03;
    private static final int macIndexType = 0x00;
    private static final int ic55IndexType = 0x00;
    private static final int trackIndexType = 0x06;

    private static final int loadKeyIndexType = 0x00;
    private static final int loadKeyTMKIndex = 0x00;
    public static final int DCSWIPER_ERROR_BLT_SERVICE_NOT_USE = 2003;
    public static final int DCSWIPER_ERROR_READ_CARDNUMBER = 4098;
    public static final String DCSWIPER_RETURN_MAP_KEY_TRACK2 = "TRACK2";
    public static final String DCSWIPER_RETURN_MAP_KEY_TRACK3 = "TRACK3";
    public static final String DCSWIPER_RETURN_MAP_KEY_TRACK2LENGTH = "TRACK2LENGTH";
    public static final String DCSWIPER_RETURN_MAP_KEY_TRACK3LENGTH = "TRACK3LENGTH";
    public static final String DCSWIPER_RETURN_MAP_KEY_TRACK1LENGTH = "TRACK1LENGTH";
    public static final String DCSWIPER_RETURN_MAP_KEY_NEEDPIN = "NEEDPIN";
    public static final String DCSWIPER_RETURN_MAP_KEY_KSN = "KSN";
    public static final String DCSWIPER_RETURN_MAP_KEY_EXPIRED = "EXPIRED";
    public static final String DCSWIPER_RETURN_MAP_KEY_CARDNUMBER = "CARDNUMBER";
    public static final String DCSWIPER_RETURN_MAP_KEY_RANDOM = "RANDOM";
    public static final String DCSWIPER_RETURN_MAP_KEY_TERMINALSN = "TERMINALSN";
    public static final String DCSWIPER_RETURN_MAP_KEY_ICDATA = "ICDATA";
    public static final String DCSWIPER_RETURN_MAP_KEY_ICDATAMINGLENGTH = "ICDATAMINGLENGTH";
    public static final String DCSWIPER_RETURN_MAP_KEY_CARDTYPE = "CARDTYPE";
    public static final String DCSWIPER_RETURN_MAP_KEY_CRDSQN = "CRDSQN";
    public static final String DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG = "ICCARDFLAG";
    public static final String DCSWIPER_RETURN_MAP_KEY_TRACK1 = "TRACK1";

    public static final int DCSWIPER_ERROR_PASSWORD_NONE = 2004;

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that builds the
     * controller; Timer tasks run on a background thread and post here so listener calls happen on
     * that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 is posted by the connectDevice timer; the timer is released so a
                    // later connect or scan starts fresh.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    dqSwiperControllerListener.onDeviceConnectedFailed();
                    break;
                // Message 2 is posted by the startScan timer: stop scanning, hand the listener the
                // final list, then report that the scan ended.
                case 2:
                    try {
                        if (blueToothOperateInterface != null) {
                            blueToothOperateInterface.requestStopScannerBlueTooth();
                        }
                        dqSwiperControllerListener.onDeviceListRefresh(listDQBleDevice);
                        dqSwiperControllerListener.onDeviceScanStopped();
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    } catch (Exception e) {

                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };
    private Timer timer;
    private static final int TESTSTEP_DOWNTPK = 5;
    private static final int TESTSTEP_DOWNTAK = 6;
    private static final int TESTSTEP_DOWNTDK = 7;
    /**
     * Records which working key is in flight; onReceiveUpdateWorkingKey uses it to tell which key
     * the reply belongs to and which one to send next.
     */
    private volatile int teststep = 0;
    /**
     * Key bytes for the working-key chain, kept between callbacks; null means that key is skipped.
     */
    byte[] sendtak;
    byte[] sendtdk;
    byte[] sendtpk;
    /**
     * Name fragments set by startScan; null accepts every device.
     */
    String[] filterName;
    //二维码参数
    int qrType = 1;
    /**
     * Display parameters passed to requestDevQRCode; qrX, qrY, qrWidth and qrHeight are
     * overwritten by getQRCodeData on each call.
     */
    int qrTag = 0xff;
    int qrTime = 20;
    int qrX = 32;
    int qrY = 0;
    int qrWidth = 0;
    int qrHeight = 0;
    /**
     * Receives Bluetooth events from the proxy and forwards scan results and connection changes to
     * the listener.
     */
    private BlueToothOperateListener blueToothOperateListener = new BlueToothOperateListener() {

        @Override
        public void onReceiveDiscoveredDevice(BluetoothDevice device) {
            // A device passes if its name contains any filter fragment; with a filter set, a
            // device with no name is rejected.
            boolean isAllow = false;
            if (filterName != null) {
                for (int i = 0; i < filterName.length; i++) {
                    if (device.getName() != null && device.getName().indexOf(filterName[i]) >= 0) {
                        isAllow = true;
                    }
                }
            } else {
                isAllow = true;
            }
            // Deduplicates by name, not by address, so two devices with the same name, or two
            // unnamed ones, appear once.
            for (int i = 0; i < listDQBleDevice.size(); i++) {
                String listedName = listDQBleDevice.get(i).getBluetoothDevice().getName();
                if (listedName == null ? device.getName() == null : listedName.equals(device.getName())) {
                    isAllow = false;
                    break;
                }
            }
            DQBleDevice dqBleDevice = new DQBleDevice(device);
            if (isAllow) {
                listDQBleDevice.add(dqBleDevice);
            }
            // The listener is refreshed for every discovery, even when the device was filtered out
            // or already listed.
            dqSwiperControllerListener.onDeviceListRefresh(listDQBleDevice);
        }

        @Override
        public void onReceiveDeviceDisConnected() {
            dqSwiperControllerListener.onDeviceDisconnected();
        }

        @Override
        public void onReceiveDeviceConnected() {
            // Cancelling here stops the pending connect timeout, so onDeviceConnectedFailed is not
            // raised after a successful connect.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            dqSwiperControllerListener.onDeviceConnected();
        }
    };
    /**
     * Device-level replies; the set-result callbacks map result 0 to true and any other value to
     * false.
     */
    private CallBackDeviceInterface callBackDeviceInterface = new CallBackDeviceInterface() {
        /**
         * 终端信息
         */
        @Override
        public void onReceiveDeviceInfo(HWVer info) {
            // Only the terminal serial number and KSN are passed on from the hardware info.
            Map<String, String> map = new HashMap<String, String>();
            map.put(DCSWIPER_RETURN_MAP_KEY_TERMINALSN, info.getMachineIFN());
            map.put(DCSWIPER_RETURN_MAP_KEY_KSN, info.getKsn());
            dqSwiperControllerListener.onReturnDeviceInfo(map);
        }

        @Override
        public void onReceiveCloseDevice(int arg0) {
        }

        @Override
        public void onOTAUpdateStatus(int arg0) {

        }

        @Override
        public void onReceiveBleAddressAndName(String address, String name) {

        }

        public void onReceiveRondom(byte[] rondom) {
        }

        @Override
        public void onReceiveMposReset(int arg0) {
        }

        @Override
        public void onReceiveGetSn(int arg0, String arg1) {
        }

        @Override
        public void onReceiveBatteryState(int arg0) {

        }

        @Override
        public void onReceiveSetSn(int result) {
            if (result == 0) {
                dqSwiperControllerListener.onSetSN(true);
            } else {
                dqSwiperControllerListener.onSetSN(false);
            }
        }

        @Override
        public void onReceiveMposBackMain(int result) {
            if (result == 0) {
                dqSwiperControllerListener.onBackMposHome(true);
            } else {
                dqSwiperControllerListener.onBackMposHome(false);
            }
        }

        @Override
        public void onReceiveSetBleName(int result) {
            if (result == 0) {
                dqSwiperControllerListener.onSetBleName(true);
            } else {
                dqSwiperControllerListener.onSetBleName(false);
            }
        }

        @Override
        public void onReceiveSetBleMac(int arg0) {
        }

        // Passes just the progress value from each OTA update report.
        @Override
        public void onReceiveOTAProgress(UpdateProgress info) {
            dqSwiperControllerListener.onOTAProgress(info.getProgress());
        }

        @Override
        public void onReceiveDevQrcode(int result) {
            if (result == 0) {
                dqSwiperControllerListener.onDevQrcode(true);
            } else {
                dqSwiperControllerListener.onDevQrcode(false);
            }
        }
    };
    /**
     * PIN-pad replies for getPinBlock and calcMac.
     */
    private CallBackPinpadInterface callBackPinpadInterface = new CallBackPinpadInterface() {

        @Override
        public void onReceivePinPadPinBlock(PinBlock block) {
            // Input status 2 is reported as a timeout and 1 as a refusal; status 3 produces no
            // callback, and any other status delivers the PIN block and random value as hex
            // strings.
            if (block.getpininputstatus() == 2) {
                if (isOuttime)
                    dqSwiperControllerListener.onTimeout();
                isOuttime = true;
            } else {
                if (block.getpininputstatus() == 1) {
                    dqSwiperControllerListener.onError(DCSWIPER_ERROR_TRANS_REFUSE);
                } else {
                    if (block.getpininputstatus() != 3) {
                        pinBlockString = ByteUtils.byteArray2HexString(block
                                .getpinblockdata());
                        randomString = ByteUtils.byteArray2HexString(block
                                .getPinRandom());
                        dqSwiperControllerListener.onEncryptPin(pinBlockString,
                                randomString);
                    }
                }
            }
        }

        // A null MAC is reported as a timeout; otherwise the hex MAC is stored in pinMacString,
        // which calcMac returns, and passed to onPinMac.
        @Override
        public void onReceivePinpadMacData(PinpadMacData data) {
            if (data.getMacData() == null) {
                if (isOuttime)
                    dqSwiperControllerListener.onTimeout();
                isOuttime = true;
            } else {
                pinMacString = ByteUtils.byteArray2HexString(data.getMacData());
                dqSwiperControllerListener.onPinMac(pinMacString);
            }
        }
    };
    /**
     * Key-loading replies; the key type in the result shows which request it answers.
     */
    private CallBackPCIKeyInterface callBackPCIKeyInterface = new CallBackPCIKeyInterface() {

        @Override
        public void onReceiveUpdatemanageKey(PCIKEYResult arg0) {
            // Type 20 is what getLoadKey sends, and its result is reported through onError with
            // code 101 on success or 102 on failure.
            if (arg0.getKeyType() == 20) {
                if (arg0.getresultstate() == 0) {
                    dqSwiperControllerListener.onError(101);
                } else {
                    dqSwiperControllerListener.onError(102);
                }
            } else {
                if (arg0.getKeyType() == 22) {
                    if (arg0.getresultstate() == 0) {
                    }
                }
            }
            // Type 17 is what updateMainKey sends, reported through onUpdateTMK.
            if (arg0.getKeyType() == 17) {
                if (arg0.getresultstate() == 0) {
                    dqSwiperControllerListener.onUpdateTMK(true);
                } else {
                    dqSwiperControllerListener.onUpdateTMK(false);
                }
            }
        }

        // Continues the chain started by updateWorkingKey in the order TDK, TPK, TAK. Each reply
        // records its key's flag and sends the next non-null key. Only the last step reports.
        // Example with all three keys: TDK reply, then send TPK, TPK reply, then send TAK, TAK
        // reply, then report true only if all three flags are true.
        @Override
        public void onReceiveUpdateWorkingKey(PCIKEYResult result) {
            // After TDK with no TPK or TAK left to send, the outcome depends on the TDK flag
            // alone.
            if (teststep == TESTSTEP_DOWNTDK) {
                if (result
                        .getresultstate() == 0) {
                    boolWorkKeyTdk = true;
                } else {
                    boolWorkKeyTdk = false;
                }
                if (sendtpk != null) {
                    getWorkKey(TESTSTEP_DOWNTPK);
                } else {
                    if (sendtak != null) {
                        getWorkKey(TESTSTEP_DOWNTAK);
                    } else {
                        if (boolWorkKeyTdk) {
                            dqSwiperControllerListener.onUpdateWorkingKey(true);
                        } else {
                            dqSwiperControllerListener.onUpdateWorkingKey(false);
                        }
                    }
                }
            } else {
                if (teststep == TESTSTEP_DOWNTPK) {
                    // teststep is cleared here and reset by getWorkKey if TAK follows.
                    teststep = 0;
                    if (result
                            .getresultstate() == 0) {
                        boolWorkKeyTpk = true;
                    } else {
                        boolWorkKeyTpk = false;
                    }
                    if (sendtak != null) {
                        getWorkKey(TESTSTEP_DOWNTAK);
                    } else {
                        if (boolWorkKeyTdk && boolWorkKeyTpk) {
                            dqSwiperControllerListener.onUpdateWorkingKey(true);
                        } else {
                            dqSwiperControllerListener.onUpdateWorkingKey(false);
                        }
                    }
                } else {
                    if (teststep == TESTSTEP_DOWNTAK) {

                        if (result
                                .getresultstate() == 0) {
                            boolWorkKeyTak = true;
                        } else {
                            boolWorkKeyTak = false;
                        }
                        // TAK is the last step, so all three flags decide; flags for keys that
                        // were not sent were preset to true.
                        if (boolWorkKeyTdk && boolWorkKeyTpk && boolWorkKeyTak) {
                            dqSwiperControllerListener.onUpdateWorkingKey(true);
                        } else {
                            dqSwiperControllerListener.onUpdateWorkingKey(false);
                        }
                    }
                }
            }
        }

        @Override
        public void onReceiveGetKeyCheckValue(int arg0, byte[] arg1) {

        }

        @Override
        public void onReceiveEncryptedData(int arg0, int arg1, byte[] arg2) {

        }
    };
    /**
     * Card-reading replies, forming the stages of a swipe after startSwiper or selectSwiper.
     */
    CallBackCardInterface callBackCardInterface = new CallBackCardInterface() {
        @Override
        public void onReceiveCheckCard(CardTypeInfo cardtype) {
            // Stored in the field so onReceiveEncryptedMagData can branch on it.
            type = cardtype.getCardType();
            switch (type) {
                case 1:
                    // Type 1 goes straight to reading the magnetic track data with a 32-byte
                    // zeroed buffer.
                    byte[] tracks = new byte[32];
                    for (int i = 0; i < tracks.length; i++) {
                        tracks[i] = 0;
                    }
                    cardType = 2;
                    requestCardInterface.requestGetMagCardData(tracks, trackIndexType);
                    dqSwiperControllerListener.onDetectedCard();
                    break;
                case 2:
                case 4:
                    // Types 2 and 4 start the PBOC flow with the amount saved by startSwiper; its
                    // reply arrives in onReceivePbocStart.
                    StartPbocOptionAttribute paramattr = new StartPbocOptionAttribute();
                    paramattr.setAuthAmount(money);
                    SimpleDateFormat simpleDateFormatdate = new SimpleDateFormat("yyyyMMdd");
                    String date = simpleDateFormatdate.format(new Date());
                    // Dropping the first two characters of yyyyMMdd leaves a six-digit yyMMdd
                    // date.
                    paramattr.setTransDate(date.substring(2, date.length()));
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmss");
                    String simpleDate = simpleDateFormat.format(new Date());
                    paramattr.setTransTime(simpleDate);
                    // The PBOC card type follows the check-card type: 1 for type 4, otherwise 0.
                    if (cardtype.getCardType() == 4) {
                        cardType = 1;
                        paramattr.setcardType(1);
                    } else {
                        cardType = 0;
                        paramattr.setcardType(0);
                    }
                    requestCardInterface.requestPbocStart(0, paramattr);
                    dqSwiperControllerListener.onDetectedCard();
                    break;
                // The remaining known types map to listener events or error codes; unlisted types
                // fall to the default branch and are reported as a timeout.
                case 128:
                    dqSwiperControllerListener.onNeedInsertICCard();
                    break;// ic
                case 32:
                    dqSwiperControllerListener.onError(DCSWIPER_ERROR_TRANS_REFUSE);
                    break;
                case 64:
                    dqSwiperControllerListener.onError(DCSWIPER_ERROR_TRANS_REFUSE);
                    break;
                case 254:
                    dqSwiperControllerListener.onPressCancelKey();
                    break;
                case 16:
                    dqSwiperControllerListener.onError(DCSWIPER_ERROR_SWIPER_IC);
                    break;
                case 8:
                    dqSwiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
                    break;
                default:
                    if (isOuttime)
                        dqSwiperControllerListener.onTimeout();
                    isOuttime = true;
                    break;
            }
        }

        @Override
        public void onReceivePbocSecondAuthorize(byte[] outdata) {

        }

        // The first byte is a state. State 0x03, 0xfe or 0xff ends the transaction with
        // requestPbocComplete(1) and an error. Online and offline-approve replies continue to a
        // track-data read. Any other state ends with no further call.
        @Override
        public void onReceivePbocStart(byte[] pbocResult) {
            // A null reply is reported as error 109 after completing the transaction with 1.
            if (pbocResult == null) {
                requestCardInterface.requestPbocComplete(1);
                dqSwiperControllerListener.onError(109);
            } else {
                if (pbocResult.length < 1) {
                    dqSwiperControllerListener.onError(DCSWIPER_ERROR_SWIPER_IC);
                } else {
                    // Masked with 0xff so states such as 0xfe compare as positive ints, not as the
                    // negative value of the signed byte.
                    int state = pbocResult[0] & 0xff;
                    if (state == PBOC_RESULT_MAG) {
                        dqSwiperControllerListener.onError(106);
                        requestCardInterface.requestPbocComplete(1);
                    } else {
                        if (state == PBOC_RESULT_OFFLINE_DECLINE) {
                            dqSwiperControllerListener.onError(105);
                            requestCardInterface.requestPbocComplete(1);
                        } else {
                            if (state == PBOC_RESULT_GOON) {
                                dqSwiperControllerListener.onError(107);
                                requestCardInterface.requestPbocComplete(1);
                            } else {
                                // Byte 1 is the PIN flag and byte 2 the sequence number. For
                                // example, {0x00, 0x00, 0x05, ...} gives state online, needPin
                                // "00" and transNumID "05".
                                int isPin = pbocResult[1] & 0xff;
                                if ((state == PBOC_RESULT_ONLINE) || (state == PBOC_RESULT_OFFLINE_AGREE)) {
                                    if (isPin == 0) {
                                        needPin = "00";
                                    } else {
                                        needPin = "01";
                                    }
                                    // 流水号
                                    String transNumId = Integer.toHexString(pbocResult[2] & 0xff);
                                    // 不足两位左补0
                                    if (transNumId.length() < 2) {
                                        transNumId = "0" + transNumId;
                                    }
                                    transNumID = transNumId;
                                    // 55域
                                    byte[] tlvData = new byte[pbocResult.length - 3];
                                    // Everything from offset 3 onward is the field-55 TLV data,
                                    // kept as hex in data55 until getSort55 reorders it at report
                                    // time.
                                    System.arraycopy(pbocResult, 3, tlvData, 0, pbocResult.length - 3);
                                    data55 = ByteUtils.byteArray2HexString(tlvData);

                                    StartPbocOptionAttribute paramattr = new StartPbocOptionAttribute();
                                    paramattr.setAuthAmount(money);
                                    SimpleDateFormat simpleDateFormatdate = new SimpleDateFormat("yyyyMMdd");
                                    String date = simpleDateFormatdate.format(new Date());
                                    paramattr.setTransDate(date.substring(2, date.length()));
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmss");
                                    String simpleDate = simpleDateFormat.format(new Date());
                                    paramattr.setTransTime(simpleDate);
                                    paramattr.setcardType(cardType);
                                    // 读取二三磁道信息
                                    byte[] tracks = new byte[32];
                                    for (int i = 0; i < tracks.length; i++) {
                                        tracks[i] = 0;
                                    }
                                    // The track read is requested next; its reply reaches
                                    // onReceiveEncryptedMagData, which uses needPin, transNumID
                                    // and data55 set above.
                                    requestCardInterface.requestGetMagCardData(tracks, trackIndexType);
                                }
                            }
                        }
                    }
                }
            }
        }

        // State 1 is reported as a timeout and 255 as the wrong-card error; any other state builds
        // the card map from the track data and the fields saved in earlier stages.
        @Override
        public void onReceiveEncryptedMagData(magcardinfonew entity) {
            if (entity.getState() == 1) {
                if (isOuttime)
                    dqSwiperControllerListener.onTimeout();
                isOuttime = true;
            } else {
                if (entity.getState() == 255) {
                    dqSwiperControllerListener.onError(DCSWIPER_ERROR_OPERATE_CARD_WRONG);
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(DCSWIPER_RETURN_MAP_KEY_CARDNUMBER, entity.getCardNumber());
                    map.put(DCSWIPER_RETURN_MAP_KEY_TRACK2, entity.getTrack2());
                    map.put(DCSWIPER_RETURN_MAP_KEY_TRACK2LENGTH, entity.getTrack2len() + "");
                    map.put(DCSWIPER_RETURN_MAP_KEY_TRACK3, entity.getTrack3());
                    map.put(DCSWIPER_RETURN_MAP_KEY_TRACK3LENGTH, entity.getTrack3len() + "");
                    map.put(DCSWIPER_RETURN_MAP_KEY_NEEDPIN, needPin);
                    map.put(DCSWIPER_RETURN_MAP_KEY_EXPIRED, entity.getYymm());
                    map.put(DCSWIPER_RETURN_MAP_KEY_RANDOM, entity.getRandom());
                    map.put(DCSWIPER_RETURN_MAP_KEY_CARDTYPE, cardType + "");
                    // mag ic
                    if (type == 1) {
                        map.put(DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG, "00");
                    } else {
                        // For PBOC types the map also carries the reordered field 55 and the
                        // sequence number, and the transaction is completed with 0 before the
                        // listener is called.
                        if ((type == 4) || (type == 2)) {
                            map.put(DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG, "01");
                            map.put(DCSWIPER_RETURN_MAP_KEY_ICDATA, getSort55(data55));
                            map.put(DCSWIPER_RETURN_MAP_KEY_ICDATAMINGLENGTH, data55MingLen);
                            map.put(DCSWIPER_RETURN_MAP_KEY_CRDSQN, transNumID);
                            requestCardInterface.requestPbocComplete(0);
                        }
                    }
                    dqSwiperControllerListener.onReturnCardInfo(map);
                    needPin = "01";
                }
            }
        }

        // A nonzero close-check-card state is reported as error 108.
        @Override
        public void onReceiveCloseCheckCard(int state) {
            if (state != 0) {
                dqSwiperControllerListener.onError(108);
            }
        }
    };
    /**
     * Left-pads a one-character hex length to two digits, e.g. "3" becomes "03"; longer strings
     * are returned unchanged.
     */
    private String get2Len(String str) {
        if (str.length() == 1) {
            str = "0" + str;
        }
        return str;
    }
    public static final int DCSWIPER_ERROR_READ_TRACK1 = 1003;
    public static final int DCSWIPER_ERROR_TRANS_EXCEPTION = 2002;
    public static final int DCSWIPER_ERROR_READ_TRACK3 = 1005;
    /**
     * State codes found in the first byte of the PBOC start reply.
     */
    private static final int PBOC_RESULT_MAG = 0x03;
    private static final int PBOC_RESULT_OFFLINE_DECLINE = 0xfe;
    private static final int PBOC_RESULT_GOON = 0xff;
    private static final int PBOC_RESULT_ONLINE = 0x00;
    private static final int PBOC_RESULT_OFFLINE_AGREE = 0x02;

    /**
     * 获取具有常规属性的单例
     */
    public static DQSwiperController getInstance(Context context) {
        // Lazy singleton; the context is used only when the instance is first built.
        if (dqSwiperController == null) {
            dqSwiperController = new DQSwiperController(context);
        }
        return dqSwiperController;
    }

    /**
     * Parses a hex TLV string and rebuilds it with only a fixed set of tags, in a fixed order.
     * Returns null for null or odd-length input. Unlisted tags are dropped, and a tag seen twice
     * keeps its last value. Example: "9F3303E0F8C8" parses to tag 9F33 with value E0F8C8, and is
     * re-emitted as "9F3303E0F8C8".
     */
    private String getSort55(String strdata55) {
        String realstr = null;
        String result = "";
        int lenint = 0;
        if ((strdata55 == null) || (strdata55.length() % 2 != 0))
            return null;
        // Upper-casing makes the tag keys match the upper-case literals used in the lookups below.
        strdata55 = strdata55.toUpperCase();
        Map<String, String> mapdata55 = new HashMap<String, String>();
        while (strdata55.length() > 0) {
            String tag = "";
            String tag1 = "";
            String tag2 = "";
            String tag3 = "";
            String len = "";
            String data = "";
            // BER-TLV tag rule: if the first byte's low five bits are all set, a second byte
            // follows; if that byte's top bit is set, a third byte follows. For example, "9F" has
            // low bits 0x1F, and "33" lacks the top bit, so the tag is 9F33.
            tag1 = strdata55.substring(0, 2);
            strdata55 = strdata55.substring(2);
            if ((Integer.parseInt(tag1, 16) & 0x1f) == 0x1f) {
                tag2 = strdata55.substring(0, 2);
                strdata55 = strdata55.substring(2);
                if ((Integer.parseInt(tag2, 16) & 0x80) != 0) {
                    tag3 = strdata55.substring(0, 2);
                    strdata55 = strdata55.substring(2);
                } else {
                    tag3 = "";
                }
            } else {
                tag2 = "";
                tag3 = "";
            }
            tag = tag1 + tag2 + tag3;
            // The length is read as a single byte, a count of bytes, so it is doubled to get the
            // number of hex characters to take.
            len = strdata55.substring(0, 2);
            strdata55 = strdata55.substring(2);
            lenint = Integer.parseInt(len, 16);
            lenint *= 2;
            data = strdata55.substring(0, lenint);
            strdata55 = strdata55.substring(lenint);
            mapdata55.put(tag, data);
        }
        // The length is recomputed from the stored value (hex characters divided by 2) rather than
        // copied from the input.
        if ((realstr = mapdata55.get("9F33")) != null) {
            realstr = "9F33" + get2Len(Integer.toHexString(realstr.length() / 2)) + realstr;
            result += realstr;
        }
        if ((realstr = mapdata55.get("95")) != null) {
            realstr = "95" + get2Len(Integer.toHexString(realstr.length() / 2)) + realstr;
            result += realstr;
        }
        if ((realstr = mapdata55.get("9F1A")) != null) {
            realstr = "9F1A" + get2Len(Integer.toHexString(realstr.length() / 2)) + realstr;
            result += realstr;
        }
        if ((realstr = mapdata55.get("9A")) != null) {
            realstr = "9A" + get2Len(Integer.toHexString(realstr.length() / 2)) + realstr;
            result += realstr;
        }
        if ((realstr = mapdata55.get("9F37")) != null) {
            realstr = "9F37" + get2Len(Integer.toHexString(realstr.length() / 2)) + realstr;
            result += realstr;
        }
        if ((realstr = mapdata55.get("82")) != null) {
            realstr = "82" + get2Len(Integer.toHexString(realstr.length() / 2)) + realstr;
            result += realstr;
        }
        if ((realstr = mapdata55.get("9F36")) != null) {
            realstr = "9F36" + get2Len(Integer.toHexString(realstr.length() / 2)) + realstr;
            result += realstr;
        }
        if ((realstr = mapdata55.get("9F26")) != null) {
            realstr = "9F26" + get2Len(Integer.toHexString(realstr.length() / 2)) + realstr;
            result += realstr;
        }
        if ((realstr = mapdata55.get("9F10")) != null) {
            realstr = "9F10" + get2Len(Integer.toHexString(realstr.length() / 2)) + realstr;
            result += realstr;
        }
        if ((realstr = mapdata55.get("9C")) != null) {
            realstr = "9C" + get2Len(Integer.toHexString(realstr.length() / 2)) + realstr;
            result += realstr;
        }
        if ((realstr = mapdata55.get("9F02")) != null) {
            realstr = "9F02" + get2Len(Integer.toHexString(realstr.length() / 2)) + realstr;
            result += realstr;
        }
        if ((realstr = mapdata55.get("5F2A")) != null) {
            realstr = "5F2A" + get2Len(Integer.toHexString(realstr.length() / 2)) + realstr;
            result += realstr;
        }
        if ((realstr = mapdata55.get("9F03")) != null) {
            realstr = "9F03" + get2Len(Integer.toHexString(realstr.length() / 2)) + realstr;
            result += realstr;
        }
        if ((realstr = mapdata55.get("9F34")) != null) {
            realstr = "9F34" + get2Len(Integer.toHexString(realstr.length() / 2)) + realstr;
            result += realstr;
        }
        if ((realstr = mapdata55.get("9F27")) != null) {
            realstr = "9F27" + get2Len(Integer.toHexString(realstr.length() / 2)) + realstr;
            result += realstr;
        }
        if ((realstr = mapdata55.get("9F35")) != null) {
            realstr = "9F35" + get2Len(Integer.toHexString(realstr.length() / 2)) + realstr;
            result += realstr;
        }
        if ((realstr = mapdata55.get("9F41")) != null) {
            realstr = "9F41" + get2Len(Integer.toHexString(realstr.length() / 2)) + realstr;
            result += realstr;
        }
        if ((realstr = mapdata55.get("9F09")) != null) {
            realstr = "9F09" + get2Len(Integer.toHexString(realstr.length() / 2)) + realstr;
            result += realstr;
        }
        if ((realstr = mapdata55.get("9F1E")) != null) {
            realstr = "9F1E" + get2Len(Integer.toHexString(realstr.length() / 2)) + realstr;
            result += realstr;
        }
        if ((realstr = mapdata55.get("84")) != null) {
            realstr = "84" + get2Len(Integer.toHexString(realstr.length() / 2)) + realstr;
            result += realstr;
        }
        return result;
    }

    /**
     * 关于DCSwiper对象的构造方法
     */
    private DQSwiperController(Context context) {
        // The callback objects are field initializers, so they exist before this body runs and can
        // be registered with the proxy here.
        ConnSession.getInstance();
        DatahubInit.getInstance();
        SppConnectMain.getInstance().init(context);
        // Each proxy handle is paired with its callback, so replies to requests made through a
        // handle arrive in the matching anonymous class above.
        blueToothOperateInterface = APIProxy.getBlueTooth(blueToothOperateListener);
        deviceInterface = APIProxy.getDevice(callBackDeviceInterface);
        requestPinInterface = APIProxy.getPin(callBackPinpadInterface);
        requestCardInterface = APIProxy.getCard(callBackCardInterface);
        requestPcikeyInterfaceRequest = APIProxy.getPCIKey(callBackPCIKeyInterface);
    }

    /**
     * 检测当前刷卡头是否为连接状态
     */
    public boolean isConnected() {
        // Without a Bluetooth handle the reader counts as disconnected.
        if (blueToothOperateInterface != null) {
            return blueToothOperateInterface.requestBlueToothConnectedState();
        }
        return false;
    }

    /**
     * 注销刷卡头控制类 逻辑流程,直接清空单例对象
     */
    public void unRegister() {
        // Clears the static instance and listener, so the next getInstance builds a new controller
        // and re-registers its callbacks.
        dqSwiperController = null;
        dqSwiperControllerListener = null;
    }

    public void setDCSwiperControllerListener(DQSwiperControllerListener listener) {
        dqSwiperControllerListener = listener;
    }

    /**
     * Connects over SPP and arms a timeout of outTime seconds. If onReceiveDeviceConnected does
     * not cancel it first, the handler reports onDeviceConnectedFailed.
     */
    public void connectDevice(String bleAddress, long outTime) {
        if (blueToothOperateInterface != null) {
            blueToothOperateInterface.requestConnectBlueTooth(Event.ConnectType.SPP, bleAddress, Event.ConnectMachine.M2);
        }
        // connectDevice and startScan share this timer field. Starting one cancels the timer
        // held for the other, so only the latest timer stays pending.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // outTime is in seconds, so for example 10 schedules the task after 10000 ms.
        timer.schedule(task, outTime * 1000);
    }

    /**
     * 关闭蓝牙刷卡头
     */
    public void disconnectDevice() {
        if (blueToothOperateInterface != null) {
            blueToothOperateInterface.requestDisConnectBlueTooth(Event.ConnectType.SPP);
        }
    }

    /**
     * 启动扫描蓝牙设备.
     *
     * @param filterParams 过虑的蓝牙设备名称
     * @param outTime      扫描超时时间(单位为秒).
     */
    public void startScan(String[] filterParams, long outTime) {
        // The filter is stored for onReceiveDiscoveredDevice, and the list is emptied so the new
        // scan starts with no entries.
        filterName = filterParams;
        listDQBleDevice.clear();
        if (blueToothOperateInterface != null) {
            blueToothOperateInterface.requestStartScannerBlueTooth();
        }
        dqSwiperControllerListener.onDeviceScanning();
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(2);
            }
        };
        // When the timer fires, message 2 stops the scan and delivers the final list; stopScan or
        // a new timer cancels it.
        timer.schedule(task, outTime * 1000);
    }

    /**
     * Stops at once and cancels the pending scan timeout, so message 2 will not report a second
     * stop; unlike the timeout path, no final list refresh is sent.
     */
    public void stopScan() {
        if (blueToothOperateInterface != null) {
            blueToothOperateInterface.requestStopScannerBlueTooth();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        dqSwiperControllerListener.onDeviceScanStopped();
    }

    /**
     * The hex key is sent as raw bytes with its byte count, e.g. 32 hex characters give a 16-byte
     * key, using key type 17 so the reply takes the onUpdateTMK branch.
     */
    public void updateMainKey(String strMasterKey) {
        int keyLen = 0;
        byte[] masterKey = null;
        masterKey = ByteUtils.hexString2ByteArray(strMasterKey);
        keyLen = masterKey.length;
        requestPcikeyInterfaceRequest.requestUpdatemanageKey(17, masterKeyIndexType, masterKeyTMKIndex, keyLen, masterKey);
    }

    /**
     * Converts each non-null hex key and presets the flag of each null key to true. It then starts
     * the chain with the first key present in the order TDK, TPK, TAK. With all three null it
     * reports failure at once.
     */
    public void updateWorkingKey(String strTAK, String strTDK, String strTPK) {
        if (strTAK != null) {
            sendtak = ByteUtils.hexString2ByteArray(strTAK);
        } else {
            sendtak = null;
            boolWorkKeyTak = true;
        }
        if (strTDK != null) {
            sendtdk = ByteUtils.hexString2ByteArray(strTDK);
        } else {
            sendtdk = null;
            boolWorkKeyTdk = true;
        }
        if (strTPK != null) {
            sendtpk = ByteUtils.hexString2ByteArray(strTPK);
        } else {
            sendtpk = null;
            boolWorkKeyTpk = true;
        }

        if (strTDK != null) {
            getWorkKey(TESTSTEP_DOWNTDK);
        } else {
            if (strTPK != null) {
                getWorkKey(TESTSTEP_DOWNTPK);
            } else {
                if (strTAK != null) {
                    getWorkKey(TESTSTEP_DOWNTAK);
                } else {
                    dqSwiperControllerListener.onUpdateWorkingKey(false);
                }
            }
        }
    }

    /**
     * Sets teststep before sending so the reply can be matched to this key; the step constant is
     * also passed as the key-type argument.
     */
    private void getWorkKey(int type) {
        if (type == TESTSTEP_DOWNTAK) {
            teststep = TESTSTEP_DOWNTAK;
            requestPcikeyInterfaceRequest.requestUpdateWorkingKey(workKeyTMKIndex, workKeyIndex, type, workKeyIndexType, sendtak.length, sendtak);
        } else if (type == TESTSTEP_DOWNTDK) {
            teststep = TESTSTEP_DOWNTDK;
            requestPcikeyInterfaceRequest.requestUpdateWorkingKey(workKeyTMKIndex, workKeyIndex, type, workKeyIndexType, sendtdk.length, sendtdk);
        } else if (type == TESTSTEP_DOWNTPK) {
            teststep = TESTSTEP_DOWNTPK;
            requestPcikeyInterfaceRequest.requestUpdateWorkingKey(workKeyTMKIndex, workKeyIndex, type, workKeyIndexType, sendtpk.length, sendtpk);
        }
    }

    /**
     * Keeps at most the last 19 digits of the card number and appends "D" before BCD packing. For
     * example, a 16-digit number becomes 17 characters, and panLen is that character count, not
     * the packed byte length.
     */
    public void getPinBlock(String cardNo, int outTime) {
        pinOuttime = outTime;
        String cardNumber = "";
        if (cardNo.length() > 19) {
            cardNumber = cardNo.substring(cardNo.length() - 19);
        } else {
            cardNumber = cardNo;
        }
        cardNumber = cardNumber + "D";
        int panLen = cardNumber.length();
        byte[] pan = null;
        pan = ByteUtils.str2Bcd(cardNumber);
        requestPinInterface.requestGetPinBlock(0, pinOuttime, 3, panLen, pan);
    }

    /**
     * requestGetMacData returns nothing; pinMacString is filled only by onReceivePinpadMacData, so
     * the value returned here is whatever that callback last stored, and the MAC for this request
     * is delivered through onPinMac.
     */
    public String calcMac(String macString) {
        int macstringlen = 0;
        byte[] mac = null;
        mac = ByteUtils.str2Bcd(macString);
        macstringlen = mac.length;
        requestPinInterface.requestGetMacData(macIndexType, macstringlen, mac);
        return pinMacString;
    }

    // 输入金额等待刷卡
    public void selectSwiper(long outTime) {
        // Waits for a card with a zero amount. "0.00" loses its dot to give "000", is left-padded
        // to 12 digits, and is packed to 6 BCD bytes for requestCheckCard.
        int n = 0;
        int m = 0;
        n = (int) outTime;
        // Resetting the field also makes a following PBOC start use a zero authorised amount.
        money = "0.00";
        String money2 = "0.00";
        if (money.contains(".")) {
            String[] sp = money.split("\\.");
            String s1 = sp[0];
            String s2 = sp[1];
            money2 = s1 + s2;
        }
        if (money2.length() < 12) {
            int len = 12 - money2.length();
            for (m = 0; m < len; m++) {
                money2 = '0' + money2;
            }
        }
        requestCardInterface.requestCheckCard(ByteUtils.str2Bcd(money2), 7, n);
        dqSwiperControllerListener.onWaitingForCardSwipe();
    }

    /**
     * Takes the amount as a decimal string of 4 to 13 characters; anything outside that range
     * returns without a request or callback.
     */
    public void startSwiper(String string55, long outTime) {
        String money = "";
        if (string55.length() > 13) {
            return;
        } else if (string55.length() < 4) {
            return;
        } else {
            // Removes the dot and left-pads to 12 digits, e.g. "12.34" gives "1234" and then
            // "000000001234"; a 12-digit result is left as is.
            String money1 = string55.replace(".", "");
            if (money1.length() == 3) {
                money1 = "000000000" + money1;
            } else if (money1.length() == 4) {
                money1 = "00000000" + money1;
            } else if (money1.length() == 5) {
                money1 = "0000000" + money1;
            } else if (money1.length() == 6) {
                money1 = "000000" + money1;
            } else if (money1.length() == 7) {
                money1 = "00000" + money1;
            } else if (money1.length() == 8) {
                money1 = "0000" + money1;
            } else if (money1.length() == 9) {
                money1 = "000" + money1;
            } else if (money1.length() == 10) {
                money1 = "00" + money1;
            } else if (money1.length() == 11) {
                money1 = "0" + money1;
            }
            int n = 0;
            n = (int) outTime;
            money = string55;
            // The original string with its dot is saved for the PBOC start, which sends it as the
            // authorised amount.
            this.money = money;
            requestCardInterface.requestCheckCard(ByteUtils.str2Bcd(money1), 7, n);
            dqSwiperControllerListener.onWaitingForCardSwipe();
        }
    }

    /**
     * 设置设备SN
     */
    public void setSN(String sn) {
        // Result arrives through onReceiveSetSn and is reported as onSetSN.
        deviceInterface.requestSetSn(sn);
    }

    /**
     * 获取设备信息
     */
    public void getDeviceInfo() {
        // Reply arrives in onReceiveDeviceInfo as a map with the serial number and KSN.
        deviceInterface.requestDeviceInfo();
    }

    /**
     * 回到首页
     */
    public void getBackHome() {
        // Result arrives through onReceiveMposBackMain and is reported as onBackMposHome.
        deviceInterface.requestMposBackMain();
    }

    /**
     * 更新载入主密钥
     */
    public void getLoadKey(String loadkey) {
        byte[] loadKeyByte = null;
        loadKeyByte = ByteUtils.hexString2ByteArray(loadkey);
        // Key type 20 makes the reply take the branch that reports 101 or 102 through onError.
        requestPcikeyInterfaceRequest.requestUpdatemanageKey(20, loadKeyIndexType, loadKeyTMKIndex,
                loadKeyByte.length, loadKeyByte);
    }

    /**
     * 取消升级
     */
    public void getOTACancel() {
        deviceInterface.requestCancelOTA();
    }

    /**
     * 开始升级
     */
    public void getOTAStart(String env) {
        // Progress arrives through onReceiveOTAProgress.
        deviceInterface.requestStartOTA(env);
    }

    /**
     * 设置蓝牙名
     */
    public void setBleName(String blename) {
        // Result arrives through onReceiveSetBleName and is reported as onSetBleName.
        deviceInterface.requestSetBleName(blename);
    }

    /**
     * Encodes the text as a QR matrix with ZXing and packs it into column bytes. It then centres
     * it in a 128 by 64 area and sends it for display for QRCodetime. An encoding failure or a
     * matrix of 64 or more modules is reported through onError instead.
     */
    public void getQRCodeData(String QRCodedata, int QRCodetime) {
        String qrdata = "";
        qrTime = QRCodetime;
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            // The ZXing matrix array is indexed [row][column], and QR codes are square, so one
            // length gives both width and height.
            qrCode = Encoder.encode(QRCodedata, ErrorCorrectionLevel.L, hints).getMatrix().getArray();
            qrWidth = qrCode.length;
            qrHeight = qrCode.length;
            qrdata = getQRCodeProcess(qrCode);
        } catch (WriterException e) {
            // Nothing is sent when encoding fails; the failure is reported instead.
            e.printStackTrace();
            dqSwiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
            return;
        }
        // Up to 29 modules are shown at double size, e.g. 21 modules give qrX = (128 - 42) / 2 =
        // 43 and qrY = (64 - 42) / 2 = 11.
        if (qrHeight <= 29) {
            qrX = (128 - qrWidth * 2) / 2;
            qrY = (64 - qrHeight * 2) / 2;
        } else if (qrHeight < 64 && qrHeight > 29) {
            // From 30 to 63 modules are shown at single size, e.g. 33 modules give qrX = 47 and
            // qrY = 15.
            qrX = (128 - qrWidth) / 2;
            qrY = (64 - qrHeight) / 2;
        } else {
            // A matrix of 64 or more modules does not fit the 64-row area, so it is reported as
            // error 641 and nothing is sent.
            qrX = 0;
            qrY = 0;
            dqSwiperControllerListener.onError(641);
            return;
        }
        deviceInterface.requestDevQRCode(qrType, qrTag, qrTime, qrX, qrY, qrWidth,
                qrHeight, qrdata);
    }

    /**
     * Packs the module matrix into bands of 8 rows, one value per column, and joins the hex
     * strings in band order, then column order.
     */
    private String getQRCodeProcess(byte[][] qrCode) {
        byte[][] byteuse = null;
        int width = qrCode.length;
        int heigth = qrCode.length;
        int yu = heigth % 8;
        // When the height is not a multiple of 8, the rows are copied into a taller array with
        // zero rows appended. For example, 21 rows leave a remainder of 5 and get 3 blank rows,
        // for 24.
        if (yu != 0) {
            byteuse = new byte[heigth + (8 - yu)][width];
            for (int i = 0; i < heigth; i++) {
                for (int j = 0; j < width; j++) {
                    byteuse[i][j] = qrCode[i][j];
                }
            }
            for (int i = 0; i < (8 - yu); i++) {
                for (int j = 0; j < width; j++) {
                    byteuse[heigth + i][j] = 0x00;
                }
            }
            heigth = heigth + (8 - yu);
        }
        // Each band of 8 rows yields one string per column, so a padded 24-row, 21-column matrix
        // gives 3 × 21 = 63 strings.
        int reqNum = heigth / 8;
        List<String> strList = new ArrayList<String>();
        for (int i = 0; i < reqNum; i++) {
            for (int j = 0; j < width; j++) {
                String result = "";
                // Reading k from 7 down to 0 puts the band's bottom row in the leftmost (most
                // significant) bit and its top row in the rightmost bit.
                for (int k = 7; k >= 0; k--) {
                    result += byteuse[i * 8 + k][j];
                }
                strList.add(ByteUtils.binaryString2hexString(result));
            }
        }
        String gevQrcodedata = "";
        Iterator<String> iterator = strList.iterator();
        while (iterator.hasNext()) {
            gevQrcodedata += iterator.next();
        }
        // Prints the whole packed string to standard output on every call.
        System.out.println("result------>" + gevQrcodedata);
        return gevQrcodedata;
    }
}
