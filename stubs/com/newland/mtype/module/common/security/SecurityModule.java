// Stand-in for the Newland ME SDK (not served): the device's security module.
package com.newland.mtype.module.common.security;

import com.newland.mtype.DeviceInfo;
import com.newland.mtype.ModuleType;

public interface SecurityModule {
    DeviceInfo getDeviceInfo();

    AuthenticationResult bidirectionalAuthentication(AuthenticationType type, AuthDataMode dataMode, int keyIndex,
                                                     int maskIndex, byte[] data, byte[] xorData, byte[] keyData);

    void updateDeviceInfo(byte[] data);

    void updateTrackPublicKey(byte[] data);

    void updatePinPublicKey(byte[] data);

    String deviceIdentify(CertifiedModel model, byte[] cert);

    void serverIdentify(CertifiedModel model, byte[] cert);

    AuthenticationResult generateAsymmetricData(int modulusBits, int maskKey, int publicKeyIdx);

    void updateIdentifySecurity(CertifiedModel model, byte[] bytes);

    byte[] getSecurityRandom();

    void setCSN(String csn);

    DeviceInfo getDeviceInfoByAudio();

    void setCSN2(String sn);

    ModuleType getStandardModuleType();

    String getExModuleType();

    boolean isStandardModule();
}
