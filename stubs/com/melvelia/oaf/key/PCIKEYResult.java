// Stand-in for the DQ reader SDK (not served): the result of a key load: state 0 loaded, 1 refused.
package com.melvelia.oaf.key;

public class PCIKEYResult {
    private final int keyType;
    private final int resultstate;

    public PCIKEYResult(int keyType, int resultstate) {
        this.keyType = keyType;
        this.resultstate = resultstate;
    }

    public int getKeyType() {
        return keyType;
    }

    public int getresultstate() {
        return resultstate;
    }
}
