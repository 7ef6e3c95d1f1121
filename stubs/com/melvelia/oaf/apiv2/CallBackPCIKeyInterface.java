// Stand-in for the DQ reader SDK (not served): key answers.
package com.melvelia.oaf.apiv2;

import com.melvelia.oaf.key.PCIKEYResult;

public interface CallBackPCIKeyInterface {
    void onReceiveUpdatemanageKey(PCIKEYResult result);

    void onReceiveUpdateWorkingKey(PCIKEYResult result);

    void onReceiveGetKeyCheckValue(int keyType, byte[] checkValue);

    void onReceiveEncryptedData(int keyType, int mode, byte[] data);
}
