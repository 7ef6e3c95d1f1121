// Stand-in for the Newland ME SDK (not served): what a loaded key is used as.
package com.newland.mtype.module.common.pin;

public enum KekUsingType {
    MAIN_KEY
}
