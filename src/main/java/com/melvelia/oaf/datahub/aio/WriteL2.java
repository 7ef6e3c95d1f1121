/*
 * Splits one protocol frame into packs of L1_PACK_SIZE bytes and hands them to WriteL1 one at a
 * time. A Data2Write event starts a frame by building a BehaviorSubject whose subscriber writes
 * the pack at offset. Each L1WriteDone either moves offset on and emits NEXT, or completes the
 * subject after the last pack, which posts L2WriteDone with the cached type. L1WriteFail and
 * CancelWrite error the subject; only a non-cancel error posts L2WriteFail.
 */
package com.melvelia.oaf.datahub.aio;

import android.accounts.OperationCanceledException;

import com.melvelia.common.LogUtils;
import com.melvelia.org.scf4a.EventWrite;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class WriteL2 {

    public static int prefix = 2;
    private BehaviorSubject<LocalEvent> subject = BehaviorSubject.create(LocalEvent.START);

    /**
     * Static, so setConnectionType on any instance changes the pack size for all of them: 20 for
     * BLE, 128 otherwise.
     */
    public static int L1_PACK_SIZE = 20;
    /**
     * Index of the current pack, used only in logs.
     */
    private int count = 0;
    /**
     * Start index in data of the pack being written.
     */
    private int offset = 0;
    private WriteL1 l1;
    private int step;
    private byte[] data;
    /**
     * 一个协议帧的数据传输完毕, 那么需要用此类型来区分实际的调用者
     */
    private EventWrite.TYPE type;
    private enum LocalEvent {
        START, NEXT;
    }

    private void doInit() {
        this.step = 0;
        this.count = 0;
        this.offset = 0;
    }

    private void doWrite() {
        int end = (offset + L1_PACK_SIZE);
        // The last pack is cut to what remains: with 45 bytes and size 20, packs are [0,20),
        // [20,40) and [40,45).
        if (end > data.length) {
            end = data.length;
        }
        LogUtils.trace("[{}-{}]. write pack:{}", prefix, step++, count);
        l1.write(Arrays.copyOfRange(data, offset, end));
    }

    private void write(byte[] data) {
        // Errors the previous frame's subject before it is replaced, so a frame still in progress
        // gets an L2WriteFail.
        subject.onError(new RuntimeException("WriteL2.write has been reentered!"));
        doInit();
        this.data = data;
        LogUtils.trace("[{}-{}]. set write data:{}", prefix, step++, Arrays.toString(data));
        // Subscribing to a new BehaviorSubject replays START, which writes the first pack right
        // away.
        subject = BehaviorSubject.create(LocalEvent.START);
        subject.asObservable()
                .subscribe(new Action1<LocalEvent>() {
                    @Override
                    public void call(LocalEvent localEvent) {
                        doWrite();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.error("L2Write", throwable);
                        // A cancel is only logged, with no L2WriteFail.
                        if (!(throwable instanceof OperationCanceledException)) {
                            LogUtils.error("[{}-{}]. send Event: L2WriteFail", prefix, step++);
                            EventBus.getDefault().post(new EventWrite.L2WriteFail());
                        }
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        LogUtils.trace("[{}-{}]. send Event: L2WriteDone", prefix, step++);
                        EventBus.getDefault().post(new EventWrite.L2WriteDone(type));
                    }
                });
    }


    /* Event Handlers */
    public void onEventBackgroundThread(EventWrite.CancelWrite evt) {
        // Uses OperationCanceledException so the error subscriber skips the L2WriteFail post.
        subject.onError(new OperationCanceledException("CancelWrite"));
    }

    public void onEventBackgroundThread(EventWrite.Data2Write evt) {
        // cache event type
        this.type = evt.type;

        write(evt.data);
    }

    public void onEventBackgroundThread(EventWrite.L1WriteDone evt) {
        // Ignores a late L1 completion after the frame was finished or cancelled.
        if (subject.hasCompleted() || subject.hasThrowable()) {
            return;
        }

        // With 45 bytes: offsets 0 and 20 advance, since 20 and 40 are below 45; at offset 40, 60
        // >= 45 completes. Empty data sends one empty pack and then completes.
        if ((offset + L1_PACK_SIZE) >= data.length) {
            subject.onCompleted();
            return;
        }
        count++;
        offset += L1_PACK_SIZE;

        subject.onNext(LocalEvent.NEXT);
    }

    public void onEventBackgroundThread(EventWrite.L1WriteFail evt) {
        // One failed pack fails the whole frame.
        subject.onError(new RuntimeException("L1WriteFail"));
    }

    public void setConnectionType(boolean value){
        LogUtils.debug("bluetooth connection type is ble type: {}",value);
        if (value){
            L1_PACK_SIZE = 20;
        } else {
            L1_PACK_SIZE = 128;
        }
    }

    /* Setter */
    public void setL1(WriteL1 l1) {
        this.l1 = l1;
    }
}
