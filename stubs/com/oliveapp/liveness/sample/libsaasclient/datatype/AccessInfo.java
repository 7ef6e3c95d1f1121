// Stand-in for the liveness SDK's access credentials (id and key of the check service).
package com.oliveapp.liveness.sample.libsaasclient.datatype;

public class AccessInfo {

    private static final AccessInfo instance = new AccessInfo();
    String accessId;
    String accessKey;

    public static AccessInfo getInstance() {
        return instance;
    }

    public AccessInfo setAccessInfo(String accessId, String accessKey) {
        this.accessId = accessId;
        this.accessKey = accessKey;
        return this;
    }
}
