/*
 * Carries a byte stream over a BLE GATT connection. Incoming notification data is appended to a
 * shared 8 KB buffer by the GATT callback, and callers poll and drain that buffer until they have
 * the exact count they asked for. Outgoing data is cut into 20-byte packets written one at a time,
 * each waiting for its write confirmation through WriteGate before the next is sent. Read and
 * write loops stop once the callback's connected flag turns false, which implClose sets before
 * disconnecting.
 */
package com.newland.mtypex.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.context.DeviceContext;
import com.newland.mtypex.channel.CommChannel;
import com.newland.mtypex.ble.gatt.BleGattCallback;
import com.newland.mtypex.ble.gatt.GattEventListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * 实现ble通信通道
 *
 */
public class BleChannel extends CommChannel {
    private final DeviceLogger logger = DeviceLoggerFactory.getLogger(BleChannel.class);

    /**
     * Holds bytes received but not yet read; a single put that would exceed 8192 bytes empties it
     * (see putReadBuffer).
     */
    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * Writes are split into chunks of at most this size, e.g. 45 bytes go out as 20, 20 and 5.
     */
    private static final byte PACKET_SIZE = 20;
    /**
     * This is the total budget for one read call, counted from its start and not from the last
     * byte received, and the longest wait for one write's confirmation.
     */
    private static final long TIMEOUT_MS = 2000;

    /**
     * Kept in write mode between uses: its position is the count of stored bytes. readFully flips
     * and compacts only while holding its lock.
     */
    private ByteBuffer readBuffer;
    private BluetoothGatt gatt;
    private BleGattCallback callback;
    private WriteGate writeGate;
    private BleConnParams connParams;

    public BleChannel(DeviceContext deviceContext, BleGattCallback callback, BluetoothGatt gatt, BleConnParams connParams) {
        super(deviceContext);
        this.readBuffer = ByteBuffer.allocate(BUFFER_SIZE);
        this.writeGate = new WriteGate();
        this.gatt = gatt;
        this.connParams = connParams;
        this.callback = callback;
        // Instance field initializers run before this body, so gattListener is already set here.
        this.callback.setListener(gattListener);
        onOpened();
    }

    /**
     * Routes callback events into the channel: write outcomes go to writeGate, notification
     * payloads are appended to readBuffer.
     */
    private GattEventListener gattListener = new GattEventListener() {
        @Override
        public void onWriteResult(UUID uuid, boolean succ) {
            // The result is recorded before waking so the writer sees it as soon as waitForResult
            // returns.
            writeGate.recordResult(succ);
            writeGate.wakeUp();
        }
        @Override
        public void onDataReceived(UUID uuid, byte[] data) {
            if (data != null) {
                putReadBuffer(data);
            }
        }
    };

    @Override
    public int read(byte[] buffer) throws CommChannel.CommException, IOException, InterruptedException {
        return this.readFully(buffer, 0, buffer.length, TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }

    @Override
    public int read(byte[] buffer, int offset, int len) throws CommChannel.CommException, IOException, InterruptedException {
        return this.readFully(buffer, offset, len, TIMEOUT_MS, TimeUnit.MILLISECONDS);

    }

    /**
     * Polls every 10 ms and copies up to len - out.size() bytes per pass. E.g. len 5 with 3 bytes
     * buffered takes 3, then takes 2 on a later pass. The deadline counts from the call's start,
     * and no partial result is ever returned.
     */
    private int readFully(byte[] buffer, int offset, int len, long timeout, TimeUnit timeUnit) throws CommChannel.CommException, IOException, InterruptedException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long start = System.currentTimeMillis();
        while (this.callback.isConnected() && out.size() < len) {
            synchronized (readBuffer) {
                ((Buffer) readBuffer).flip();
                int remaining = readBuffer.remaining();
                if (remaining > 0) {
                    int needRead = len - out.size();
                    if (needRead > remaining) {
                        needRead = remaining;
                    }
                    byte[] bytes = new byte[needRead];
                    readBuffer.get(bytes);
                    out.write(bytes);
                }
                // Moves unread bytes to the front and switches back to write mode, so later puts
                // append after them; this runs even when nothing was read.
                readBuffer.compact();
            }
            // Checked after draining, so bytes that arrived just before the deadline still count.
            if (out.size() < len && System.currentTimeMillis() - start > timeUnit.toMillis(timeout)) {
                throw new CommChannel.CommException("ble read timeout, has read " + out.size() + "/" + len);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the read at once.
                throw e;
            }
        }
        // Reached only when the link dropped before len bytes arrived.
        if (out.size() < len) {
            throw new  CommChannel.CommException("ble connection is close, has read " + out.size() + "/" + len);
        }
        // out holds exactly len bytes, because each pass is capped at the amount still needed.
        System.arraycopy(out.toByteArray(), 0, buffer, offset, len);

        return len;
    }

    @Override
    public void discardBuffer(int len) throws IOException, InterruptedException {
        // Drops every buffered byte whatever len is, taking the same lock as readers and the
        // callback.
        synchronized (readBuffer) {
            ((Buffer) readBuffer).clear();
        }
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        logger.debug("write all data=" + ISOUtils.hexString(buffer));
        logger.debug("write divide package count = " + Math.ceil(1f * buffer.length / PACKET_SIZE));
        int startIdx = 0;
        // Without this characteristic nothing can be sent, so the call fails before writing
        // anything.
        BluetoothGattCharacteristic bluetoothGattCharacteristic = this.connParams.getBluetoothGattCharacteristic(this.gatt, false);
        if (bluetoothGattCharacteristic == null) {
            throw new IOException("bluetoothGattCharacteristic is miss");
        }
        // The consecutive-failure count starts at zero for each call, so failures from earlier
        // calls don't shorten this one's retries.
        writeGate.resetFailures();
        while (this.callback.isConnected() && startIdx < buffer.length) {
            byte[] buf = nextPacket(buffer, startIdx);
            logger.debug("write prepare, buffer=" + ISOUtils.hexString(buf));
            bluetoothGattCharacteristic.setValue(buf);
            do {
                // Clears the previous attempt's outcome so that recordResult accepts this
                // attempt's result.
                writeGate.reset();
                if (this.gatt.writeCharacteristic(bluetoothGattCharacteristic)) {
                    // Waits until a result is recorded or TIMEOUT_MS passes. If no callback has come
                    // by then, the next check sees no success and the attempt counts as failed.
                    writeGate.waitForResult();
                    if (writeGate.isSucceeded()) {
                        logger.debug("write succ, offset="+startIdx+ ", len="+ buf.length);
                        // Advances by PACKET_SIZE rather than buf.length, so after a final short
                        // packet startIdx can pass the length (45 bytes end at 60); the check
                        // below still passes.
                        startIdx += PACKET_SIZE;
                    } else {
                        // If the callback already reported failure, recordResult ignores this, so
                        // the failure counts once; after a timeout, this is what counts it.
                        writeGate.recordResult(false);
                        logger.debug("write fail, offset="+startIdx+ ", len="+ buf.length + ", continuousFailTimes=" + writeGate.getContinuousFailures());
                    }
                } else {
                    writeGate.recordResult(false);
                    logger.debug("write initialized fail, offset="+startIdx+ ", len="+ buf.length);
                    try {
                        Thread.sleep(writeGate.getRetryDelay());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } while (this.callback.isConnected() && !writeGate.isSucceeded() && !writeGate.hasTooManyFailures());
            if (!writeGate.isSucceeded()) {
                // Leaves startIdx at the failed packet's offset, so the error below reports only
                // confirmed bytes.
                break;
            }
        }
        // Tested first, so a dropped link is reported as closed rather than as a write failure.
        if (!this.callback.isConnected()) {
            throw new IOException("ble connection is close, has written " + startIdx + "/" + buffer.length);
        }
        if (startIdx < buffer.length) {
            throw new IOException("write fail, has written " + startIdx + "/" + buffer.length);
        }
        logger.debug("write end succ");
    }

    private byte[] nextPacket(byte[] buffer, int startIdx) {
        int len = buffer.length - startIdx;
        if (len > PACKET_SIZE) {
            len = PACKET_SIZE;
        }
        byte[] buf = new byte[len];
        System.arraycopy(buffer, startIdx, buf, 0, len);
        return buf;
    }

    /**
     * ByteBuffer.put of an array that doesn't fit throws and stores nothing; the handler then
     * empties the buffer, losing both the stored and the incoming bytes.
     */
    private synchronized void putReadBuffer(byte[] data) {
        logger.debug("putReadBuffer="+ISOUtils.hexString(data));
        synchronized (readBuffer) {
            try {
                readBuffer.put(data, 0, data.length);
            } catch (Exception e) {
                logger.warn("ByteBuffer.put fail, len = " + data.length, e);
                ((Buffer) readBuffer).clear();
            }
        }
    }

    @Override
    protected void implClose() {
        logger.debug("ble implClose");
        // Clearing the connected flag ends any running read or write loop on its next check.
        onClosing();
        this.callback.setConnected(false);
        this.callback.setReady(true);
        if (this.gatt != null) {
            this.gatt.disconnect();
        }
    }

    /**
     * Gives each write attempt a one-shot result slot and tracks consecutive failures; the lock
     * guards the slot and is the monitor that waiters block on.
     */
    class WriteGate {
        private static final long DEFAULT_DELAY_MS = 80;
        private static final byte MAX_FAILURES = 3;

        private long delayMs = DEFAULT_DELAY_MS;
        private volatile boolean lastResult = false;
        private volatile byte continuousFailures = 0;
        private volatile boolean resultSet = false;
        private final Object lock = new Object();

        public long getRetryDelay() {
            return this.delayMs;
        }

        /**
         * Only the first result after reset is kept; later calls return without touching the
         * failure count.
         */
        public void recordResult(boolean result) {
            synchronized (this.lock) {
                if (this.resultSet) {
                    return;
                }
                this.resultSet = true;
                this.lastResult = result;
                if (result) {
                    this.continuousFailures = 0;
                } else {
                    this.continuousFailures++;
                }
            }
        }

        public void reset() {
            synchronized (this.lock) {
                this.lastResult = false;
                this.resultSet = false;
            }
        }

        public boolean isSucceeded() {
            return this.lastResult;
        }

        public void resetFailures() {
            continuousFailures = 0;
        }

        public byte getContinuousFailures() {
            return continuousFailures;
        }

        public boolean hasTooManyFailures() {
            return continuousFailures >= MAX_FAILURES;
        }

        public void waitForResult() {
            synchronized (this.lock) {
                try {
                    long deadline = System.currentTimeMillis() + TIMEOUT_MS;
                    long left = TIMEOUT_MS;
                    // Returns at once if the result was recorded before the lock was taken, and
                    // keeps waiting after a spurious wakeup until the 2-second deadline passes.
                    while (!this.resultSet && left > 0) {
                        this.lock.wait(left);
                        left = deadline - System.currentTimeMillis();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void wakeUp() {
            synchronized (this.lock) {
                this.lock.notifyAll();
            }
        }
    }
}
