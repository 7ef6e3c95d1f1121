package com.ralvano.app.utils;

import android.content.Context;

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
 * The app's hold on a Newland ME reader: connection, keys, reading a card (results go to a
 * TransferListener), PIN entry on the reader's keypad and its screen.
 */
public interface DeviceController {

    void init(Context context, String driverName, DeviceConnParams params,
              DeviceEventListener<ConnectionCloseEvent> closeListener);

    void connect();

    void disConnect();

    void destroy();

    DeviceManager.DeviceConnState getDeviceConnState();

    DeviceInfo getDeviceInfo();

    void loadMainKey(KekUsingType type, int index, byte[] key, byte[] checkValue, int kekIndex);

    void updateWorkingKey(WorkingKeyType type, byte[] key, byte[] checkValue);

    /**
     * Shows message and waits for a card in the opened slots: a swiped card goes to
     * onSwipMagneticCard, a chip card runs to onRequestOnline, a contactless one to
     * onQpbocFinished; no card in time goes to onOpenCardreaderCanceled.
     */
    void startTransfer(Context context, OpenCardType[] types, String message, BigDecimal amount, long timeout,
                       TimeUnit unit, CardRule rule, TransferListener listener) throws Exception;

    /** Waits for a swiped card only. */
    void swipCard(String message, long timeout, TimeUnit unit, TransferListener listener);

    PinInputEvent startPininput(String pan, int maxLength, String message,
                                DeviceEventListener<KeyBoardReadingEvent<String>> keyListener);

    /** The tracks of the card on the reader. */
    SwipResult getTrackText(int track) throws InterruptedException;

    void showQRcode(String text, String caption);

    void clearScreen();
}
