// Stand-in for the Quintic OTA library (not served): its result codes and the OTA GATT service.
package com.quintic.libota;

import java.util.UUID;

public class bleGlobalVariables {
    public enum otaResult {
        OTA_RESULT_SUCCESS, OTA_RESULT_FAILED
    }

    /** the reader's firmware update service (its first characteristic takes the image) */
    public static final UUID UUID_QUINTIC_OTA_SERVICE = UUID.fromString("6b2e0d00-3f2a-4d8a-9b1c-2f0e0a1d0c01");
}
