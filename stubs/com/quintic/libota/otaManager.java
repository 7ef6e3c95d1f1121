// Stand-in for the Quintic OTA library (not served): writes a firmware image to the reader in
// 20-byte chunks, the next one when the link reports the last one written; the reader's 6/8-byte
// result notifications (first byte non-zero: refused) stop it.
package com.quintic.libota;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public class otaManager {
    private static final int CHUNK = 20;
    private byte[] image;
    private int sent;
    private BluetoothLeInterface link;
    private volatile boolean failed;

    public bleGlobalVariables.otaResult otaStart(String path, BluetoothLeInterface link) {
        try {
            File f = new File(path);
            image = new byte[(int) f.length()];
            FileInputStream in = new FileInputStream(f);
            try {
                for (int n = 0, r; n < image.length && (r = in.read(image, n, image.length - n)) > 0; n += r) {
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return bleGlobalVariables.otaResult.OTA_RESULT_FAILED;
        }
        this.link = link;
        sent = 0;
        failed = image.length == 0 || !link.write(chunk());
        return failed ? bleGlobalVariables.otaResult.OTA_RESULT_FAILED : bleGlobalVariables.otaResult.OTA_RESULT_SUCCESS;
    }

    /** process[0] percent, [1] bytes written, [2] image size */
    public bleGlobalVariables.otaResult otaGetProcess(int[] process) {
        if (failed || image == null) return bleGlobalVariables.otaResult.OTA_RESULT_FAILED;
        process[0] = (int) (100L * sent / image.length);
        process[1] = sent;
        process[2] = image.length;
        return bleGlobalVariables.otaResult.OTA_RESULT_SUCCESS;
    }

    public void otaGetResult(byte[] notification) {
        if (notification[0] != 0) failed = true;
    }

    public void notifyWriteDataCompleted() {
        if (image == null || failed || sent >= image.length) return;
        sent = Math.min(sent + CHUNK, image.length);
        if (sent < image.length && !link.write(chunk())) failed = true;
    }

    public void otaStop() {
        image = null;
        link = null;
    }

    private byte[] chunk() {
        return Arrays.copyOfRange(image, sent, Math.min(sent + CHUNK, image.length));
    }
}
