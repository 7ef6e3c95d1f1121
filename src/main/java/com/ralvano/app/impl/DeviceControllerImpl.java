/*
 * Adapts the card-reader SDK's DeviceManager to the app's DeviceController interface, with one
 * eagerly created instance for the whole app, reached through getInstance. Most methods forward a
 * single call to the shared manager. startTransfer and swipCard open the card reader, branch on
 * the slot the card came through, and report the outcome to a TransferListener.
 */
package com.ralvano.app.impl;

import android.content.Context;

import com.ralvano.app.utils.DeviceController;
import com.ralvano.app.utils.TransferListener;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.keyboard.KeyBoardReadingEvent;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.swiper.SwipResult;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * DeviceController over the Newland ME SDK's DeviceManager; one for the app.
 */
public class DeviceControllerImpl implements DeviceController {

    /**
     * Created when the class loads; the private constructor keeps it the only instance, so all
     * callers share one manager and its connection state.
     */
    private static final DeviceControllerImpl INSTANCE = new DeviceControllerImpl();
    /**
     * The SDK's own singleton manager; every operation below goes through it.
     */
    private final DeviceManager manager = DeviceManager.getInstance();

    private DeviceControllerImpl() {
    }

    public static DeviceController getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Context context, String driverName, DeviceConnParams params,
                     DeviceEventListener<ConnectionCloseEvent> closeListener) {
        manager.init(context, driverName, params, closeListener);
    }

    @Override
    public void connect() {
        manager.connect();
    }

    @Override
    public void disConnect() {
        manager.disconnect();
    }

    @Override
    public void destroy() {
        manager.destroy();
    }

    @Override
    public DeviceManager.DeviceConnState getDeviceConnState() {
        return manager.getDeviceConnState();
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return manager.getDeviceInfo();
    }

    @Override
    public void loadMainKey(KekUsingType type, int index, byte[] key, byte[] checkValue, int kekIndex) {
        manager.loadMainKey(type, index, key, checkValue, kekIndex);
    }

    @Override
    public void updateWorkingKey(WorkingKeyType type, byte[] key, byte[] checkValue) {
        manager.updateWorkingKey(type, key, checkValue);
    }

    @Override
    public void startTransfer(Context context, OpenCardType[] types, String message, BigDecimal amount, long timeout,
                              TimeUnit unit, CardRule rule, TransferListener listener) throws Exception {
        // Waits for a card in one of the allowed slot types; a null slot is reported to the
        // listener as a cancelled open.
        OpenCardType slot = manager.openCardReader(types, timeout, unit, message);
        if (slot == null) {
            listener.onOpenCardreaderCanceled();
        } else if (slot == OpenCardType.SWIPER) {
            // Magnetic stripe: the tracks are read at once and passed to the listener within this
            // call.
            listener.onSwipMagneticCard(manager.readTracks());
        } else if (slot == OpenCardType.ICCARD) {
            // Chip card: the listener itself is handed to the EMV flow, so its results reach the
            // listener from there rather than from this method.
            manager.startEmv(amount, listener);
        } else {
            // Any other slot falls to the contactless qPBOC path, and its result goes to
            // onQpbocFinished; exceptions from any branch propagate, since the method declares
            // throws Exception.
            listener.onQpbocFinished(manager.startQpboc(amount));
        }
    }

    @Override
    public void swipCard(String message, long timeout, TimeUnit unit, TransferListener listener) {
        OpenCardType slot;
        try {
            // Only the magnetic stripe slot is offered, so a non-null slot here always means a
            // swipe.
            slot = manager.openCardReader(new OpenCardType[]{OpenCardType.SWIPER}, timeout, unit, message);
        } catch (InterruptedException e) {
            // An interrupt during the wait is handled like a cancel; the interrupt flag is
            // restored so code higher up the thread can still see it.
            Thread.currentThread().interrupt();
            slot = null;
        }
        if (slot == null) {
            listener.onOpenCardreaderCanceled();
        } else {
            listener.onSwipMagneticCard(manager.readTracks());
        }
    }

    @Override
    public PinInputEvent startPininput(String pan, int maxLength, String message,
                                       DeviceEventListener<KeyBoardReadingEvent<String>> keyListener) {
        return manager.startPininput(pan, maxLength, message, keyListener);
    }

    @Override
    public SwipResult getTrackText(int track) throws InterruptedException {
        return manager.readTracks();
    }

    @Override
    public void showQRcode(String text, String caption) {
        manager.showQRcode(text, caption);
    }

    @Override
    public void clearScreen() {
        manager.clearScreen();
    }
}
