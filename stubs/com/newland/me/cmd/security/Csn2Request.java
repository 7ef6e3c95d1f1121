// Stand-in for the Newland ME SDK (not served): request that writes the second serial number.
package com.newland.me.cmd.security;

public class Csn2Request {
    public Csn2Request(String sn) {
    }
}
