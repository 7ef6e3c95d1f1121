// Stand-in for the DQ reader SDK (not served): the classic Bluetooth (SPP) link manager; the stand-in reader (APIProxy) answers without a link.
package com.melvelia.libbluetooth;

import android.content.Context;

public class SppConnectMain {
    private static final SppConnectMain INSTANCE = new SppConnectMain();
    private Context context;

    public static SppConnectMain getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
