// Stand-in for the DQ reader SDK (not served): link requests.
package com.melvelia.oaf.apiv2;

import com.melvelia.org.scf4a.Event;

public interface BlueToothOperateInterface {
    void requestConnectBlueTooth(Event.ConnectType type, String address, Event.ConnectMachine machine);

    void requestDisConnectBlueTooth(Event.ConnectType type);

    void requestStartScannerBlueTooth();

    void requestStopScannerBlueTooth();

    boolean requestBlueToothConnectedState();
}
