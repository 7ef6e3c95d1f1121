// Stand-in for the DQ reader SDK (not served): device requests.
package com.melvelia.oaf.apiv2;

public interface RequestDeviceInterface {
    void requestDeviceInfo();

    void requestSetSn(String sn);

    void requestMposBackMain();

    void requestStartOTA(String filePath);

    void requestCancelOTA();

    void requestSetBleName(String name);

    void requestDevQRCode(int type, int tag, int time, int x, int y, int width, int height, String data);
}
