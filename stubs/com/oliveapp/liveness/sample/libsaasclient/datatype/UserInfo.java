// Stand-in for the liveness SDK's caller identity: a user id with its access credentials.
package com.oliveapp.liveness.sample.libsaasclient.datatype;

public class UserInfo {

    final String userId;
    final AccessInfo accessInfo;

    public UserInfo(String userId, AccessInfo accessInfo) {
        this.userId = userId;
        this.accessInfo = accessInfo;
    }
}
