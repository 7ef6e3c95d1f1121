// Stand-in for the Newland ME SDK (not served): receives device events.
package com.newland.mtype.event;

import android.os.Handler;

public interface DeviceEventListener<T> {
    void onEvent(T event, Handler handler);

    /** The handler the event is meant for, or null. */
    Handler getUIHandler();
}
