// Stand-in for the Newland ME SDK (not served): the kinds of mutual authentication (the stand-in reader offers none).
package com.newland.mtype.module.common.security;

public enum AuthenticationType {
}
