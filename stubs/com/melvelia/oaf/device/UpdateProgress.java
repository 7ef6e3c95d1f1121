// Stand-in for the DQ reader SDK (not served): firmware update progress in percent.
package com.melvelia.oaf.device;

public class UpdateProgress {
    private final int progress;

    public UpdateProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
