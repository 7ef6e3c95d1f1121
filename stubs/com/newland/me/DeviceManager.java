// Stand-in for the Newland ME SDK (not served): the ME3x reader itself, reached through one handle.
// It holds the serial, takes the main key and the working keys (checked against their check values),
// reads the card presented on standin.ReaderDevice (stripe, chip or contactless), runs the chip's
// online request, and makes the PIN block (ANSI X9.8, 3DES under the loaded PIN key) from the PIN
// typed on its keypad (standin.ReaderDevice.pin). The app's own DeviceController wraps these calls.
package com.newland.me;

import android.content.Context;

import com.newland.me.cmd.security.AudioDeviceInfoRequest;
import com.newland.me.cmd.security.CsnRequest;
import com.newland.me.cmd.security.DeviceInfoRequest;
import com.newland.me.cmd.security.SecurityRandomRequest;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.keyboard.KeyBoardReadingEvent;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtypex.DeviceController;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import standin.ReaderDevice;

public class DeviceManager implements DeviceController {
    public enum DeviceConnState {
        NOT_CONNECTED, CONNECTED
    }

    private static final DeviceManager INSTANCE = new DeviceManager();

    private DeviceConnParams connParams;
    private DeviceEventListener<ConnectionCloseEvent> closeListener;
    private volatile DeviceConnState state = DeviceConnState.NOT_CONNECTED;
    private byte[] mainKey, pinKey, dataKey;
    private volatile String screen = "";

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    /** driverName names the reader's driver (e.g. "com.newland.me.ME3xDriver"); this reader is that driver. */
    public void init(Context context, String driverName, DeviceConnParams connParams,
                     DeviceEventListener<ConnectionCloseEvent> closeListener) {
        this.connParams = connParams;
        this.closeListener = closeListener;
    }

    public void connect() {
        if (connParams == null) throw new DeviceOutofLineException("device not initialised");
        state = DeviceConnState.CONNECTED;
    }

    public void disconnect() {
        if (state == DeviceConnState.CONNECTED) {
            state = DeviceConnState.NOT_CONNECTED;
            if (closeListener != null) closeListener.onEvent(new ConnectionCloseEvent(true), closeListener.getUIHandler());
        }
    }

    public void destroy() {
        disconnect();
        connParams = null;
        closeListener = null;
    }

    public DeviceConnState getDeviceConnState() {
        return state;
    }

    public DeviceInfo getDeviceInfo() {
        online();
        return new DeviceInfo(ReaderDevice.serial);
    }

    /** This reader holds no transport key, so the main key arrives in clear; kekIndex is not used. */
    public void loadMainKey(KekUsingType type, int index, byte[] key, byte[] checkValue, int kekIndex) {
        online();
        mainKey = checked(ReaderDevice.acceptKey(null, key, checkValue));
    }

    /** A working key arrives encrypted under the main key. */
    public void updateWorkingKey(WorkingKeyType type, byte[] key, byte[] checkValue) {
        online();
        if (mainKey == null) throw new IllegalStateException("no main key loaded");
        byte[] clear = checked(ReaderDevice.acceptKey(mainKey, key, checkValue));
        if (type == WorkingKeyType.PININPUT) pinKey = clear;
        else dataKey = clear;
    }

    /** Shows message and waits for a card in one of the opened slots; null on timeout. */
    public OpenCardType openCardReader(OpenCardType[] types, long timeout, TimeUnit unit, String message)
            throws InterruptedException {
        online();
        screen = message;
        ReaderDevice.Card card = ReaderDevice.waitCard(timeout, unit);
        if (card == null) return null;
        OpenCardType slot = card.kind == ReaderDevice.SWIPE ? OpenCardType.SWIPER
                : card.kind == ReaderDevice.CHIP ? OpenCardType.ICCARD : OpenCardType.NCCARD;
        return Arrays.asList(types).contains(slot) ? slot : null;
    }

    /** The tracks of the card read (for a chip card its track 2 equivalent). */
    public SwipResult readTracks() {
        ReaderDevice.Card card = presented();
        return new SwipResult(card.pan(), card.track2.replace('D', '=').getBytes(),
                card.track3 == null ? null : card.track3.getBytes(), card.expiry());
    }

    /** Runs the inserted chip card up to its online request, which goes to listener. */
    public void startEmv(BigDecimal amount, EmvControllerListener listener) throws Exception {
        EmvTransInfo info = new EmvTransInfo(presented().emv(cents(amount)));
        listener.onRequestOnline(new EmvTransController(listener, info), info);
    }

    /** Reads the contactless card (qPBOC) in one pass. */
    public EmvTransInfo startQpboc(BigDecimal amount) {
        return new EmvTransInfo(presented().emv(cents(amount)));
    }

    /**
     * PIN entry on the keypad: the PIN stays in the reader (keyListener hears no keys); the PIN block
     * of pan is returned, or an event without PIN when nobody types one.
     */
    public PinInputEvent startPininput(String pan, int maxLength, String message,
                                       DeviceEventListener<KeyBoardReadingEvent<String>> keyListener) {
        online();
        screen = message;
        String pin = ReaderDevice.pin;
        if (pin == null || pin.length() > maxLength) return new PinInputEvent(null, 0);
        if (pinKey == null) throw new IllegalStateException("no PIN key loaded");
        return new PinInputEvent(ReaderDevice.pinBlock(pinKey, pin, pan), pin.length());
    }

    /** Shows a QR code of text (with an optional caption) on the screen. */
    public void showQRcode(String text, String caption) {
        online();
        screen = text;
    }

    public void clearScreen() {
        screen = "";
    }

    /** What the reader's screen shows now. */
    public String getScreen() {
        return screen;
    }

    /** The security module's requests (see SecurityModuleImpl). */
    @Override
    public Object execute(Object request) {
        if (request instanceof DeviceInfoRequest) return new DeviceInfoRequest.DeviceInfoResponse(getDeviceInfo());
        if (request instanceof AudioDeviceInfoRequest) {
            return new AudioDeviceInfoRequest.AudioDeviceInfoResponse(getDeviceInfo());
        }
        if (request instanceof SecurityRandomRequest) {
            return new SecurityRandomRequest.SecurityRandomResponse(ReaderDevice.random(8));
        }
        if (request instanceof CsnRequest) ReaderDevice.serial = ((CsnRequest) request).getCsn();
        // authentication, identification and a second serial are not offered by this reader
        return null;
    }

    private void online() {
        if (state != DeviceConnState.CONNECTED) throw new DeviceOutofLineException("device not connected");
    }

    private static ReaderDevice.Card presented() {
        ReaderDevice.Card card = ReaderDevice.card();
        if (card == null) throw new IllegalStateException("no card");
        return card;
    }

    private static byte[] checked(byte[] key) {
        if (key == null) throw new IllegalArgumentException("key check value mismatch");
        return key;
    }

    private static long cents(BigDecimal amount) {
        return amount.movePointRight(2).longValue();
    }
}
