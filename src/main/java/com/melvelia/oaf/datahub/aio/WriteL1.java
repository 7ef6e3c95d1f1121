/*
 * Sends one block of bytes through a WriteL0 and retries it when L0 reports failure. write()
 * stores the data in l0 and builds a fresh BehaviorSubject whose subscriber calls l0.write() on
 * each emitted event. The two onEventBackgroundThread handlers drive that subject: L0WriteDone
 * completes it and posts L1WriteDone, and L0WriteFail either emits NEXT to retry or, on the third
 * failure, errors it. A 2000 ms gap with no event also errors the subject, and every error ends in
 * an L1WriteFail post.
 */
package com.melvelia.oaf.datahub.aio;

import com.melvelia.common.LogUtils;
import com.melvelia.org.scf4a.EventWrite;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class WriteL1 {

    /**
     * Log tags read "[prefix-step]", where step counts log lines within the current write.
     */
    public static int prefix = 1;
    /**
     * Replaced on every write; the event handlers always act on the most recent subject.
     */
    private BehaviorSubject<LocalEvent> subject = BehaviorSubject.create(LocalEvent.START);

    private static final long WRITE_TIMEOUT = 2000;
    private static final int TRY_TIMES = 3;
    private WriteL0 l0;
    private int step;
    /**
     * L0 failures seen in the current write, reset by doInit().
     */
    private int hastry;

    private void doInit() {
        step = 0;
        hastry = 0;
    }

    private void doWrite() {
        // A finished subject cannot emit again, so each write needs a new one; the BehaviorSubject
        // replays START to its subscriber, which makes the first l0.write() call at once.
        subject = BehaviorSubject.create(LocalEvent.START);
        subject.asObservable()
                .timeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<LocalEvent>() {
                    @Override
                    public void call(LocalEvent localEvent) {
                        // On false nothing is logged, and only an L0 event or the timeout moves
                        // the write on.
                        if (l0.write()) {
                            LogUtils.trace("[{}-{}]. write operation was initiated successfully", prefix, step++);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Reached both on timeout and after the third L0WriteFail.
                        LogUtils.trace("[{}-{}]. send Event: L1WriteFail", prefix, step++);
                        EventBus.getDefault().post(new EventWrite.L1WriteFail());
                    }
                });
    }

    /* Event Handlers */
    public void onEventBackgroundThread(EventWrite.L0WriteDone evt) {
        // done cancel timeout
        subject.onCompleted();
        LogUtils.trace("[{}-{}]. send Event: L1WriteDone", prefix, step++);
        EventBus.getDefault().post(new EventWrite.L1WriteDone());
    }


    public void onEventBackgroundThread(EventWrite.L0WriteFail evt) {
        LogUtils.warn("[{}-{}]. write operation was initiated fail, retry {}th time(s)", prefix, step++, hastry);
        hastry++;
        // Failures 1 and 2 emit NEXT and retry; failure 3 gives hastry 3 and errors the subject,
        // so l0.write() is called at most three times per block.
        if (hastry >= TRY_TIMES) {
            subject.onError(new RuntimeException("had tried " + TRY_TIMES + " times"));
        } else {
            subject.onNext(LocalEvent.NEXT);
        }
    }

    /* Setter */
    public void setL0(WriteL0 l0) {
        this.l0 = l0;
    }

    /* Update Data */
    public void write(byte[] data) {
        doInit();
        LogUtils.trace("[{}-{}]. set write data:{}", prefix, step++, Arrays.toString(data));
        // Must come before doWrite(), whose subscription calls l0.write() immediately.
        l0.setData(data);
        doWrite();
    }

    private enum LocalEvent {
        START, NEXT;
    }
}
