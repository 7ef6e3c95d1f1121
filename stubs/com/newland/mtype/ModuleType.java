// Stand-in for the Newland ME SDK (not served): the module kinds of a device.
package com.newland.mtype;

public enum ModuleType {
    COMMON_SECURITY
}
