// Stand-in for the Newland ME SDK (not served): a byte channel to the device.
package com.newland.mtypex.channel;

import com.newland.mtypex.connector.DeviceConnection;
import com.newland.mtypex.context.DeviceContext;

import java.io.IOException;

public abstract class CommChannel implements DeviceConnection {
    private volatile boolean open;

    protected CommChannel(DeviceContext deviceContext) {
    }

    protected void onOpened() {
        open = true;
    }

    protected void onClosing() {
        open = false;
    }

    @Override
    public void close() {
        if (open) implClose();
    }

    public abstract int read(byte[] buffer) throws CommException, IOException, InterruptedException;

    public abstract int read(byte[] buffer, int offset, int len) throws CommException, IOException, InterruptedException;

    public abstract void discardBuffer(int len) throws IOException, InterruptedException;

    public abstract void write(byte[] buffer) throws IOException;

    protected abstract void implClose();

    public static class CommException extends Exception {
        public CommException(String message) {
            super(message);
        }
    }
}
