// Stand-in for the Newland ME SDK (not served): what the keypad shows while a PIN is typed.
package com.newland.mtype.module.common.keyboard;

public class KeyBoardReadingEvent<T> {
    private final T rslt;

    public KeyBoardReadingEvent(T rslt) {
        this.rslt = rslt;
    }

    public T getRslt() {
        return rslt;
    }
}
