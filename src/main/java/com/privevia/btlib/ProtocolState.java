/*
 * Global mode flag: selectProtocol resets it to 1 and ProtocolFactory sets it to 2.
 */
package com.privevia.btlib;

public class ProtocolState {
    public static int mode = 1;
}
