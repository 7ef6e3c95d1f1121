// Stand-in for the DQ reader SDK (not served): the reader itself, behind the SDK's request
// interfaces. It answers each request through the callback object registered with it, on the main
// thread as the SDK does: link up/down, device info with its serial (standin.ReaderDevice.serial),
// key loads (load key, TMK, then TPK/TDK/TAK under the TMK, each checked against its check value),
// card check and card data for the card presented on standin.ReaderDevice, chip (PBOC) data, PIN
// blocks made from the PIN typed on its keypad (standin.ReaderDevice.pin, ANSI X9.8 + 3DES under
// the TPK), MACs under the TAK, and the QR code shown on its screen (decoded back into its text).
package com.melvelia.oaf.apiv2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.Decoder;
import com.melvelia.oaf.card.CardTypeInfo;
import com.melvelia.oaf.card.StartPbocOptionAttribute;
import com.melvelia.oaf.card.magcardinfonew;
import com.melvelia.oaf.datahub.aio.OtaUpdateManager;
import com.melvelia.oaf.datahub.protocol.OtaEvent;
import com.melvelia.oaf.device.HWVer;
import com.melvelia.oaf.device.UpdateProgress;
import com.melvelia.oaf.key.PCIKEYResult;
import com.melvelia.oaf.pinpad.PinBlock;
import com.melvelia.oaf.pinpad.PinpadMacData;
import com.melvelia.org.scf4a.Event;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import standin.ReaderDevice;

public class APIProxy {
    private static final Reader READER = new Reader();

    public static BlueToothOperateInterface getBlueTooth(BlueToothOperateListener listener) {
        READER.bt = listener;
        return READER;
    }

    public static RequestDeviceInterface getDevice(CallBackDeviceInterface callback) {
        READER.device = callback;
        return READER;
    }

    public static RequestPinpadInterface getPin(CallBackPinpadInterface callback) {
        READER.pinpad = callback;
        return READER;
    }

    public static RequestCardInterface getCard(CallBackCardInterface callback) {
        READER.card = callback;
        return READER;
    }

    public static RequestPCIKeyInterface getPCIKey(CallBackPCIKeyInterface callback) {
        READER.keys = callback;
        return READER;
    }

    /** The text of the QR code the reader's screen shows, or null. */
    public static String getScreenQr() {
        return READER.screenQr;
    }

    public static class Reader implements BlueToothOperateInterface, RequestDeviceInterface, RequestPinpadInterface,
            RequestCardInterface, RequestPCIKeyInterface {
        private static final int TPK = 5, TAK = 6, TDK = 7, TMK = 17, LOAD_KEY = 20;
        volatile BlueToothOperateListener bt;
        volatile CallBackDeviceInterface device;
        volatile CallBackPinpadInterface pinpad;
        volatile CallBackCardInterface card;
        volatile CallBackPCIKeyInterface keys;
        private volatile boolean connected;
        private volatile String screenQr;
        private byte[] loadKey, tmk, tpk, tak, tdk;
        private long amountCents;

        /** Answers on the main thread, as the link's events arrive; a reader off the link answers nothing. */
        private void answer(boolean needsLink, Runnable r) {
            if (!needsLink || connected) new Handler(Looper.getMainLooper()).post(r);
        }

        @Override
        public void requestConnectBlueTooth(Event.ConnectType type, String address, Event.ConnectMachine machine) {
            if (!BluetoothAdapter.checkBluetoothAddress(address)) return;
            connected = true;
            answer(true, new Runnable() {
                public void run() {
                    bt.onReceiveDeviceConnected();
                }
            });
        }

        @Override
        public void requestDisConnectBlueTooth(Event.ConnectType type) {
            answer(true, new Runnable() {
                public void run() {
                    bt.onReceiveDeviceDisConnected();
                }
            });
            connected = false;
        }

        @Override
        public void requestStartScannerBlueTooth() {
            for (final BluetoothDevice d : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
                answer(false, new Runnable() {
                    public void run() {
                        bt.onReceiveDiscoveredDevice(d);
                    }
                });
            }
        }

        @Override
        public void requestStopScannerBlueTooth() {
            // the scan reports the paired readers at once; nothing keeps running
        }

        @Override
        public boolean requestBlueToothConnectedState() {
            return connected;
        }

        @Override
        public void requestDeviceInfo() {
            final String serial = ReaderDevice.serial;
            answer(true, new Runnable() {
                public void run() {
                    device.onReceiveDeviceInfo(new HWVer(serial, serial));
                }
            });
        }

        @Override
        public void requestSetSn(String sn) {
            ReaderDevice.serial = sn;
            answer(true, new Runnable() {
                public void run() {
                    device.onReceiveSetSn(0);
                }
            });
        }

        @Override
        public void requestMposBackMain() {
            screenQr = null;
            answer(true, new Runnable() {
                public void run() {
                    device.onReceiveMposBackMain(0);
                }
            });
        }

        /** The firmware goes through the datahub's OTA manager; its results come back as progress and status. */
        @Override
        public void requestStartOTA(String filePath) {
            EventBus bus = EventBus.getDefault();
            if (!bus.isRegistered(this)) bus.register(this);
            OtaUpdateManager.getInstance().startUpdate(filePath);
        }

        public void onEventMainThread(OtaEvent.OtaResult result) {
            if (result.info != null) device.onReceiveOTAProgress(new UpdateProgress(result.info.progress));
            if (result.code != OtaEvent.ResultCode.RESULT_UPDATING) device.onOTAUpdateStatus(result.code.ordinal());
        }

        @Override
        public void requestCancelOTA() {
            // the OTA manager stops on its own when the link drops; it has no cancel
        }

        @Override
        public void requestSetBleName(String name) {
            answer(true, new Runnable() {
                public void run() {
                    device.onReceiveSetBleName(0);
                }
            });
        }

        /** data: per band of 8 rows, one byte per column, bit k = row 8*band+k. */
        @Override
        public void requestDevQRCode(int type, int tag, int time, int x, int y, int width, int height, String data) {
            BitMatrix m = new BitMatrix(width, height);
            byte[] cols = ReaderDevice.hex(data);
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    if ((cols[row / 8 * width + col] >> (row % 8) & 1) != 0) m.set(col, row);
                }
            }
            String text;
            try {
                text = new Decoder().decode(m).getText();
            } catch (Exception e) {
                text = null;
            }
            screenQr = text;
            final int result = text == null ? 1 : 0;
            answer(true, new Runnable() {
                public void run() {
                    device.onReceiveDevQrcode(result);
                }
            });
        }

        @Override
        public void requestGetPinBlock(int keyIndex, int timeout, int mode, int panLength, byte[] pan) {
            String digits = ReaderDevice.hexOf(pan);
            digits = digits.substring(digits.length() - panLength).replace("D", "");
            String pin = ReaderDevice.pin;
            final PinBlock block;
            synchronized (this) {
                block = pin == null ? new PinBlock(2, null, null) : tpk == null ? new PinBlock(1, null, null)
                        : new PinBlock(0, ReaderDevice.pinBlock(tpk, pin, digits), ReaderDevice.random(8));
            }
            answer(true, new Runnable() {
                public void run() {
                    pinpad.onReceivePinPadPinBlock(block);
                }
            });
        }

        @Override
        public synchronized void requestGetMacData(int keyIndex, int length, byte[] data) {
            final PinpadMacData mac = new PinpadMacData(tak == null ? null : ReaderDevice.mac(tak, data));
            answer(true, new Runnable() {
                public void run() {
                    pinpad.onReceivePinpadMacData(mac);
                }
            });
        }

        /** Waits up to timeout seconds for a card: 1 stripe, 2 chip, 4 contactless, 0 none. */
        @Override
        public void requestCheckCard(byte[] bcdAmount, int mode, final int timeout) {
            if (!connected) return;
            amountCents = Long.parseLong(ReaderDevice.hexOf(bcdAmount));
            Thread t = new Thread(new Runnable() {
                public void run() {
                    ReaderDevice.Card c = null;
                    try {
                        c = ReaderDevice.waitCard(timeout, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                    }
                    final int type = c == null ? 0 : c.kind == ReaderDevice.SWIPE ? 1 : c.kind == ReaderDevice.CHIP ? 2 : 4;
                    answer(true, new Runnable() {
                        public void run() {
                            card.onReceiveCheckCard(new CardTypeInfo(type));
                        }
                    });
                }
            });
            t.setDaemon(true);
            t.start();
        }

        /** state (0 online, 3 use the stripe), PIN wanted, card sequence number, then the TLV data */
        @Override
        public void requestPbocStart(int option, StartPbocOptionAttribute attribute) {
            ReaderDevice.Card c = ReaderDevice.card();
            byte[] result;
            if (c == null || c.kind == ReaderDevice.SWIPE) {
                result = new byte[]{3, 0, 0};
            } else {
                long cents = attribute.getAuthAmount() == null ? amountCents
                        : new BigDecimal(attribute.getAuthAmount()).movePointRight(2).longValue();
                Map<Integer, byte[]> tags = c.emv(cents);
                byte[] tlv = ReaderDevice.tlv(tags);
                result = new byte[3 + tlv.length];
                result[1] = 1;
                result[2] = tags.get(0x5F34)[0];
                System.arraycopy(tlv, 0, result, 3, tlv.length);
            }
            final byte[] answer = result;
            answer(true, new Runnable() {
                public void run() {
                    card.onReceivePbocStart(answer);
                }
            });
        }

        @Override
        public void requestPbocComplete(int option) {
            // the chip transaction ends here; the reader keeps nothing of it
        }

        @Override
        public void requestGetMagCardData(byte[] tracks, int keyIndexType) {
            ReaderDevice.Card c = ReaderDevice.card();
            final magcardinfonew info;
            if (c == null) {
                info = new magcardinfonew(1, null, null, 0, null, 0, null, null);
            } else {
                String t3 = c.kind == ReaderDevice.SWIPE && c.track3 != null ? c.track3 : "";
                info = new magcardinfonew(0, c.pan(), c.track2, c.track2.length(), t3, t3.length(), c.expiry(),
                        ReaderDevice.hexOf(ReaderDevice.random(8)));
            }
            answer(true, new Runnable() {
                public void run() {
                    card.onReceiveEncryptedMagData(info);
                }
            });
        }

        /** Load key (20) and TMK (17, under the load key when one is loaded): key bytes then a check value. */
        @Override
        public synchronized void requestUpdatemanageKey(final int keyType, int indexType, int tmkIndex, int length, byte[] data) {
            byte[] key = null;
            if (keyType == LOAD_KEY || keyType == TMK) {
                key = ReaderDevice.acceptKey(keyType == TMK ? loadKey : null, Arrays.copyOf(data, length / 8 * 8),
                        Arrays.copyOfRange(data, length / 8 * 8, length));
            }
            if (key != null && keyType == TMK) tmk = key;
            if (key != null && keyType == LOAD_KEY) loadKey = key;
            final int state = key == null ? 1 : 0;
            answer(true, new Runnable() {
                public void run() {
                    keys.onReceiveUpdatemanageKey(new PCIKEYResult(keyType, state));
                }
            });
        }

        /** TPK (5), TAK (6) or TDK (7) under the TMK: key bytes then a check value. */
        @Override
        public synchronized void requestUpdateWorkingKey(int tmkIndex, int keyIndex, final int keyType, int indexType,
                                                         int length, byte[] data) {
            byte[] key = tmk == null ? null : ReaderDevice.acceptKey(tmk, Arrays.copyOf(data, length / 8 * 8),
                    Arrays.copyOfRange(data, length / 8 * 8, length));
            if (key != null && keyType == TPK) tpk = key;
            else if (key != null && keyType == TAK) tak = key;
            else if (key != null && keyType == TDK) tdk = key;
            else key = null;
            final int state = key == null ? 1 : 0;
            answer(true, new Runnable() {
                public void run() {
                    keys.onReceiveUpdateWorkingKey(new PCIKEYResult(keyType, state));
                }
            });
        }
    }
}
