// Stand-in for the Newland ME SDK (not served): the result of PIN entry on the keypad.
package com.newland.mtype.module.common.pin;

public class PinInputEvent {
    private final byte[] encrypPin;
    private final int inputLen;

    public PinInputEvent(byte[] encrypPin, int inputLen) {
        this.encrypPin = encrypPin;
        this.inputLen = inputLen;
    }

    /** the PIN block under the PIN key; null when no PIN was entered */
    public byte[] getEncrypPin() {
        return encrypPin;
    }

    public int getInputLen() {
        return inputLen;
    }
}
