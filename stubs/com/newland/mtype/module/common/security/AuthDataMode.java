// Stand-in for the Newland ME SDK (not served): how authentication data is formed (the stand-in reader offers none).
package com.newland.mtype.module.common.security;

public enum AuthDataMode {
}
