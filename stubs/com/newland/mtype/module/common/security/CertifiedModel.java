// Stand-in for the Newland ME SDK (not served): the certificate models (the stand-in reader offers none).
package com.newland.mtype.module.common.security;

public enum CertifiedModel {
}
