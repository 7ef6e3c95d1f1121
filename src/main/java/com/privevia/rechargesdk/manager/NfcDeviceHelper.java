/*
 * Forwards each NfcDeviceListener call to NfcDeviceManager.getInstance() and keeps no NFC state of
 * its own. The constructor registers that manager as the inner device manager so that
 * RechargeManager.init can reach it. Card reads come in a blocking form and a callback form, both
 * served by the manager, and getCardRecords returns null.
 */
package com.privevia.rechargesdk.manager;

import android.content.Context;
import android.content.Intent;

import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.rechargesdk.listener.CallBack;
import com.privevia.rechargesdk.listener.NfcDeviceCallbackListener;
import com.privevia.rechargesdk.listener.NfcDeviceListener;

public class NfcDeviceHelper extends BaseDeviceManager implements NfcDeviceListener {
    public static NfcDeviceHelper mInstance = null;

    public static synchronized NfcDeviceHelper getInstance() {
        // Returns mInstance when it is set, and otherwise constructs a helper; each construction
        // registers the same NfcDeviceManager singleton as the inner manager.
        return mInstance == null ? new NfcDeviceHelper() : mInstance;
    }

    private NfcDeviceHelper() {
        setInnerDeviceManager(NfcDeviceManager.getInstance());
    }

    @Override
    public CardInfo_GuoBiao getCardInformation() {
        return NfcDeviceManager.getInstance().getCardInformation();
    }

    @Override
    public void getCardInformation(CallBack<CardInfo_GuoBiao> callback) {
        NfcDeviceManager.getInstance().getCardInformation(callback);
    }

    @Override
    public CardInfo_GuoBiao getCardRecords() {
        return null;
    }

    @Override
    public void init(Context context) {
        NfcDeviceManager.getInstance().init(context);
    }

    @Override
    public boolean isSupportNfc(Context context) {
        return NfcDeviceManager.getInstance().isSupportNfc(context);
    }

    @Override
    public void onDestroy() {
        NfcDeviceManager.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        NfcDeviceManager.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause() {
        NfcDeviceManager.getInstance().onPause();
    }

    @Override
    public void onResume() {
        NfcDeviceManager.getInstance().onResume();
    }

    @Override
    public void addNfcCallBackListener(NfcDeviceCallbackListener listener) {
        NfcDeviceManager.getInstance().addNfcCallBackListener(listener);
    }

    @Override
    public void removeNfcCallBackListener(NfcDeviceCallbackListener listener) {
        NfcDeviceManager.getInstance().removeNfcCallBackListener(listener);
    }
}
