// Stand-in for the DQ reader SDK (not served): key requests.
package com.melvelia.oaf.apiv2;

public interface RequestPCIKeyInterface {
    void requestUpdatemanageKey(int keyType, int indexType, int tmkIndex, int length, byte[] keyAndCheckValue);

    void requestUpdateWorkingKey(int tmkIndex, int keyIndex, int keyType, int indexType, int length, byte[] keyAndCheckValue);
}
