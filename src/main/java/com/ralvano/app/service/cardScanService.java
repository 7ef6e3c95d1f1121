package com.ralvano.app.service;

import android.app.Activity;
import android.content.Intent;

import com.turui.bank.ocr.CaptureActivity;

/**
 * Scans a bank card with the OCR SDK's capture screen. The result reaches the host's
 * onActivityResult with result code 1 and the extras "cardinfo" (com.idcard.CardInfo) and
 * "result"; the card image stays in CaptureActivity.TakeBitmap.
 */
public class cardScanService {

    public static final int REQUEST_SCAN = 0x0201;

    private Activity activity;

    public cardScanService(Activity activity) {
        this.activity = activity;
    }

    public void doScan() {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), REQUEST_SCAN);
    }

    /** Lets go of the card image the last scan left. */
    public void doDestory() {
        CaptureActivity.TakeBitmap = null;
    }
}
