/*
 * Builds the protocol object for a discovered service UUID and keeps it in static state that the
 * BLE service's descriptor callback reads. For the Jx and Wx UUIDs, createProtocol sets mode to 1
 * and ProtocolState.mode to 2. Any other UUID yields null and also clears the current protocol.
 */
package com.privevia.btlib;

import com.privevia.btlib.protocol.BaseBleProtocol;
import com.privevia.btlib.protocol.JxProtocol;
import com.privevia.btlib.protocol.WxProtocol;
import com.privevia.rechargesdk.utils.LogUtil;

import java.util.UUID;

public class ProtocolFactory {

    private static BaseBleProtocol currentProtocol;

    /**
     * Written only by createProtocol, and only ever with the value 1.
     */
    private static int mode = 1;

    public static int getMode() {
        return mode;
    }


    /**
     * 创建协议
     */
    public static BaseBleProtocol createProtocol(UUID serviceCode) {

        BaseBleProtocol result = null;
        if (serviceCode.equals(JxProtocol.jxServiceUuid)) {
            mode = 1;
            ProtocolState.mode = 2;
            result = new JxProtocol();
            LogUtil.d("ProtocolFactory", "蓝牙设备协议为:JxProtocol");

        } else if (serviceCode.equals(WxProtocol.serviceUuid2)) {
            mode = 1;
            ProtocolState.mode = 2;
            result = new WxProtocol();
            LogUtil.d("ProtocolFactory", "蓝牙设备协议为:WxProtocol");
        }

        setCurrentProtocol(result);

        return result;
    }

    public static void setCurrentProtocol(BaseBleProtocol currentProtocol) {
        ProtocolFactory.currentProtocol = currentProtocol;
    }

    public static BaseBleProtocol getCurrentProtocol() {
        return currentProtocol;
    }
}
