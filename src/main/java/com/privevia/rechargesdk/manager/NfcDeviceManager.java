/*
 * Reads cards over NFC by building lists of PbocCmd commands, sending them in one batch through
 * the card reader created in init, and parsing the replies into a CardInfo_GuoBiao. The blocking
 * getCardInformation selects directories and feeds three replies to read0016, read0015 and
 * read0002. The callback form runs that read on a thread pool, guards it with the cardBusy flag
 * and posts the result to the UI thread, so the context given to init must be an Activity.
 * getCardRecords builds on the basic read, adding a PIN command and fifty record reads, and reader
 * events reach listeners through the internal CardReaderListener.
 */
package com.privevia.rechargesdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.tech.IsoDep;

import com.privevia.cards.BaseUtil;
import com.privevia.cards.CardCommond;
import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.cards.CardReaderListener;
import com.privevia.cards.Marker;
import com.privevia.cards.TradeRecord;
import com.privevia.rechargesdk.cmd.PbocCmd;
import com.privevia.rechargesdk.errors.CmdCodeException;
import com.privevia.rechargesdk.listener.CallBack;
import com.privevia.rechargesdk.listener.NfcDeviceCallbackListener;
import com.privevia.rechargesdk.listener.NfcDeviceListener;
import com.privevia.rechargesdk.log.NfcFileLog;
import com.privevia.rechargesdk.messages.ErrorMessages;
import com.privevia.rechargesdk.messages.ResultCodes;
import com.privevia.rechargesdk.reader.BaseCardReader;
import com.privevia.rechargesdk.reader.CardReaderFactory;
import com.privevia.rechargesdk.utils.JxPinUtils;
import com.privevia.rechargesdk.utils.LogUtil;
import com.privevia.rechargesdk.utils.ThreadPoolUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * NFC设备管理器
 */
public class NfcDeviceManager extends BaseDeviceManager implements NfcDeviceListener {

    /**
     * Holds at most one listener, because addNfcCallBackListener replaces the first entry instead
     * of appending.
     */
    public List<NfcDeviceCallbackListener> callBackListeners = new ArrayList<>();
    private static NfcDeviceManager instance;
    // NFC读卡器，初始化时创建
    public BaseCardReader cardCommander;
    /**
     * Set by init; the callback read casts it to Activity to post results, and onResume treats
     * null as init not yet called.
     */
    public Context context;
    /**
     * Set before the background read is queued and cleared on both the success and failure paths,
     * so a second callback read gets code 356 until the first one finishes.
     */
    private boolean cardBusy = false;

    private NfcDeviceManager() {
    }

    /**
     * Creates the single manager on the first call; the method is synchronized, so callers are
     * serialised before the inner check runs.
     */
    public static synchronized NfcDeviceManager getInstance() {
        if (instance == null) {
            synchronized (NfcDeviceManager.class) {
                if (instance == null) {
                    instance = new NfcDeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Turns reader events into listener calls: a disconnect becomes onCardDisconnected, an opened
     * card becomes onReady, and an exception becomes onError with its message and a null bundle.
     * The two read events are ignored.
     */
    private CardReaderListener cardReaderListener = new CardReaderListener() {
        @Override
        public void OnReadCard(IsoDep isoDep, Marker marker) {

        }

        @Override
        public void OnReadCardRecords(IsoDep isoDep, List<TradeRecord> list) {

        }

        @Override
        public void OnCardConnected(boolean connected) {
            if (!connected) {
                for (NfcDeviceCallbackListener listener : callBackListeners) {
                    listener.onCardDisconnected();
                }
            }
        }

        @Override
        public void OnOpenCard(IsoDep isoDep, String cardCode) {
            System.out.println(cardCode);
            for (NfcDeviceCallbackListener listener : callBackListeners) {
                listener.onReady();
            }
        }

        @Override
        public void OnException(int code, Exception e) {
            for (NfcDeviceCallbackListener listener : callBackListeners) {
                listener.onError(code, e.getMessage(), null);
            }
        }
    };


    @Override
    public void addNfcCallBackListener(NfcDeviceCallbackListener listener) {
        // Example: with A registered, adding B leaves [B]; adding A again while it is present
        // changes nothing.
        if (!callBackListeners.contains(listener)) {
            if (callBackListeners.size() == 0) {
                callBackListeners.add(listener);
            } else {
                callBackListeners.set(0, listener);
            }
        }
    }

    @Override
    public void removeNfcCallBackListener(NfcDeviceCallbackListener listener) {
        // remove(Object) drops only the first equal entry, which is enough because the list never
        // holds more than one.
        if (callBackListeners.contains(listener)) {
            callBackListeners.remove(listener);
        }
    }


    public boolean isCardBusy() {
        return cardBusy;
    }

    @Override
    public String executeCommand(String apdu) {
        // Sends one hex APDU through the reader and returns its hex reply; cardCommander is null
        // until init runs and after onDestroy.
        String sw = cardCommander.transceiveHex(apdu);
        return sw;
    }

    @Override
    public List<PbocCmd> executePbocCmds(List<PbocCmd> pbocCmds) throws CmdCodeException, IOException {
        // A null list is rejected with code 1003, whose message comes from ErrorMessages.
        if (pbocCmds == null)
            throw new CmdCodeException(1003,
                    ErrorMessages.getMessage(1003));
        // A null reply from the reader becomes CmdCodeException code 1 with an empty message, so
        // this method never returns null.
        List<PbocCmd> pbocCmdsReply = cardCommander.sendCommands(
                0, pbocCmds);
        if (pbocCmdsReply == null)
            throw new CmdCodeException(1, "");
        return pbocCmdsReply;
    }

    /**
     * 读取卡片基本信息
     *
     * @return cardInfo，失败时为null
     */
    @Override
    public CardInfo_GuoBiao getCardInformation() {

        // The result stays null if any step throws, including a reply list that is too short or a
        // parse error, because every exception is caught and printed.
        CardInfo_GuoBiao cardInfo = null;
        try {
            List<PbocCmd> pbocCmds = new ArrayList<PbocCmd>();
            // The commands whose replies are parsed below are exactly those built with true as the
            // second constructor argument.
            PbocCmd f00DirCmd = new PbocCmd(
                    BaseUtil.hexStringToBytes(CardCommond.selectMF00Dir()),
                    false, true);
            PbocCmd f00Dir16Cmd = new PbocCmd(
                    BaseUtil.hexStringToBytes(CardCommond.readMF0016()), true,
                    true);
            PbocCmd f10DirCmd = new PbocCmd(
                    BaseUtil.hexStringToBytes(CardCommond.select1001Dir()),
                    false, false);
            PbocCmd f10Dir15Cmd = new PbocCmd(
                    BaseUtil.hexStringToBytes(CardCommond.read0015()), true,
                    false);
            PbocCmd f10Dir02Cmd = new PbocCmd(
                    BaseUtil.hexStringToBytes(CardCommond.readBalance()), true,
                    false);
            // The order matters because replies are taken by index: 1 holds the 0016 read, 3 the
            // 0015 read and 4 the balance read. Inserting a command here shifts those indices.
            pbocCmds.add(f00DirCmd);
            pbocCmds.add(f00Dir16Cmd);
            pbocCmds.add(f10DirCmd);
            pbocCmds.add(f10Dir15Cmd);
            pbocCmds.add(f10Dir02Cmd);

            List<PbocCmd> pbocCmdsReply = executePbocCmds(pbocCmds);

            cardInfo = new CardInfo_GuoBiao();
            cardInfo.read0016(pbocCmdsReply.get(1).getReply());
            cardInfo.read0015(pbocCmdsReply.get(3).getReply());
            cardInfo.read0002(pbocCmdsReply.get(4).getReply());

        } catch (Exception e) {
            e.printStackTrace();
            cardInfo = null;
        }

        return cardInfo;
    }

    /**
     * 获取卡信息
     *
     * @param callback 回调
     */
    @Override
    public void getCardInformation(final CallBack<CardInfo_GuoBiao> callback) {
        // A read already in progress is refused with code 356 and retry false, and no work is
        // queued.
        if (isCardBusy()) {
            callback.onFailure(
                    356,
                    ResultCodes.getMessage(356),
                    false);
        } else {
            // Set on the caller's thread before queuing, so a second call made straight afterwards
            // already sees the flag.
            cardBusy = true;
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // The blocking read runs on a pool thread; a null result is reported as
                    // failure code 358.
                    final CardInfo_GuoBiao mCardInfo = getCardInformation();
                    if (mCardInfo == null) {
                        // Cleared before posting, so a new read may be started from inside the
                        // failure callback.
                        cardBusy = false;
                        ((Activity) NfcDeviceManager.this.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(358, ResultCodes.getMessage(358), false);
                            }
                        });
                        return;
                    }
                    cardBusy = false;
                    ((Activity) NfcDeviceManager.this.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(mCardInfo);
                        }
                    });
                }
            });
        }
    }

    @Override
    public CardInfo_GuoBiao getCardRecords() throws CmdCodeException, IOException {
        try {
            // Starts from a fresh basic read; if that read fails, null is returned instead of an
            // exception.
            CardInfo_GuoBiao cardInfo = getCardInformation();
            if (cardInfo == null) {
                return null;
            }
            int netWorkNo = cardInfo.getNetworkNo();
            // A card with any network number other than 3601, or with type 0x17, is refused by
            // throwing; the catch rethrows it to the caller without wrapping.
            if (netWorkNo != 3601) {
                throw new Exception("");
            }
            if (cardInfo.getType() == 0x17) {
                throw new Exception("");
            }
            List<PbocCmd> pbocCmds = new ArrayList<PbocCmd>();
            // The PIN command is built from the 0015 file data and must come first, because the
            // reply loop starts at index 1 and so skips its reply.
            PbocCmd pinCmd = new PbocCmd(JxPinUtils.getPinCmd(cardInfo.getFile0015()),
                    true, false);
            pbocCmds.add(pinCmd);
            // Adds fifty record reads, for record numbers 1 to 50, each cast to a byte.
            for (int count = 1; count <= 50; count++) {
                PbocCmd recordCmd = new PbocCmd(BaseUtil.hexStringToBytes(CardCommond.readTradeRecord((byte) count)),
                        true, true);
                pbocCmds.add(recordCmd);
            }

            List<PbocCmd> pbocCmdsReply = executePbocCmds(pbocCmds);
            if (pbocCmdsReply != null) {
                // Reply i belongs to record i: reply 1 is record 1 and reply 50 is record 50, and
                // each is passed to read0018 with the same index.
                for (int i = 1; i < pbocCmdsReply.size(); i++) {
                    cardInfo.read0018(i, pbocCmdsReply.get(i).getReply());
                }
            } else {
                cardInfo = null;
            }
            return cardInfo;
        } catch (Throwable t) {
            // 异常原样抛给调用方
            throw sneakyThrow(t);
        }
    }

    /**
     * NFC设备初始化
     *
     * @param context NFC上下文
     */
    @Override
    public void init(Context context) {
        // The context is stored first so that onResume and the callback read can use it.
        this.context = context;
        // The reader is created before the support check, so it exists even when NFC is off.
        // Missing support is then reported as exception 1005, and only listeners added before init
        // receive it.
        cardCommander = CardReaderFactory.create(context, cardReaderListener);
        boolean isSupprotNFC = isSupportNfc(context);
        if (!isSupprotNFC) {
            LogUtil.d("NfcDeviceManager", "Nfc is not support.");
            this.cardReaderListener.OnException(1005, new Exception(ErrorMessages.getMessage(1005)));
        }
        NfcFileLog.logInstance().addNormalLog("nfc init finish");
    }

    /**
     * 检查手机是否开启NFC
     *
     * @param context 上下文
     */
    @Override
    public boolean isSupportNfc(Context context) {
        // A null adapter (no NFC hardware) or a disabled adapter both give false.
        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter nfcAdapter = manager.getDefaultAdapter();
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    @Override
    public void onResume() {
        // Without init the problem is only printed as a stack trace; nothing reaches the caller.
        if (context == null) {
            try {
                throw new Exception("must call init() first.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (this.cardCommander != null)
                cardCommander.onResume();
        }
    }

    @Override
    public void onPause() {

        try {
            if (cardCommander != null) {
                cardCommander.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {

        try {
            // Drops the reader, so commands and reads need another init before they work again.
            if (cardCommander != null) {
                cardCommander = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Hands tag intents to the reader; they are ignored before init or after onDestroy.
        if (cardCommander != null)
            cardCommander.onNewIntent(intent);
    }

    /**
     * Rethrows any Throwable without declaring it: the cast to T is erased, so a checked exception
     * passes through unchanged. The RuntimeException return type lets callers write throw
     * sneakyThrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
