// Stand-in for the Newland ME SDK (not served): the working keys under the main key.
package com.newland.mtype.module.common.pin;

public enum WorkingKeyType {
    /** PIN key */
    PININPUT,
    /** track / data key */
    DATAENCRYPT
}
