// Stand-in for the DQ reader SDK (not served): device answers.
package com.melvelia.oaf.apiv2;

import com.melvelia.oaf.device.HWVer;
import com.melvelia.oaf.device.UpdateProgress;

public interface CallBackDeviceInterface {
    void onReceiveDeviceInfo(HWVer info);

    void onReceiveCloseDevice(int result);

    void onOTAUpdateStatus(int status);

    void onReceiveBleAddressAndName(String address, String name);

    void onReceiveMposReset(int result);

    void onReceiveGetSn(int result, String sn);

    void onReceiveBatteryState(int state);

    void onReceiveSetSn(int result);

    void onReceiveMposBackMain(int result);

    void onReceiveSetBleName(int result);

    void onReceiveSetBleMac(int result);

    void onReceiveOTAProgress(UpdateProgress progress);

    void onReceiveDevQrcode(int result);
}
