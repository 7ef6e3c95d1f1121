package com.melvelia.oaf.datahub.protocol;

/**
 * Firmware update events on the EventBus: the request to update from a file, and the results
 * OtaUpdateManager posts while it runs.
 */
public class OtaEvent {
    public enum ResultCode {
        RESULT_UPDATING, RESULT_SUCCESS, ERR_OTHER, ERR_FILE_NOT_EXIST, ERR_NOT_CONNECT, ERR_NOT_SUPPORT_OTA
    }

    /** progress in percent, the step reached and the steps in all */
    public static class ProgressInfo {
        public final int progress;
        public final int step;
        public final int total;

        public ProgressInfo(int progress, int step, int total) {
            this.progress = progress;
            this.step = step;
            this.total = total;
        }
    }

    /** info is null for the errors */
    public static class OtaResult {
        public final ResultCode code;
        public final ProgressInfo info;

        public OtaResult(ResultCode code, ProgressInfo info) {
            this.code = code;
            this.info = info;
        }
    }

    public static class OtaUpdateEvent {
        private final String filePath;

        public OtaUpdateEvent(String filePath) {
            this.filePath = filePath;
        }

        public String getFilePath() {
            return filePath;
        }
    }
}
