/*
 * Drives one card top-up between a server and a card reader. recharge optionally checks with the
 * server that payment has arrived, then sends four init commands to the card and passes their
 * responses to the server as TLV hex. It runs the card commands the server returns and sends those
 * responses back for confirmation. queryLimits separately checks an amount against server-side
 * limits. The steps share state through fields: orderNo, amount and tlvData carry values forward,
 * and progress names the current step for log uploads. Failures and also successful completion
 * arrive as exceptions that buildResult maps to a RechargeResult.
 */
package com.privevia.rechargesdk.recharge;

import android.content.Context;
import android.util.Log;

import com.privevia.cards.BaseUtil;
import com.privevia.cards.CardCommond;
import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.rechargesdk.api.ApiProxy;
import com.privevia.rechargesdk.api.HttpException;
import com.privevia.rechargesdk.errors.CmdCodeException;
import com.privevia.rechargesdk.errors.CmdFailException;
import com.privevia.rechargesdk.errors.CmdStatusException;
import com.privevia.rechargesdk.manager.BaseDeviceManager;
import com.privevia.rechargesdk.manager.BoxDeviceManager;
import com.privevia.rechargesdk.cmd.PBOCCmdHelper;
import com.privevia.rechargesdk.cmd.PbocCmd;
import com.privevia.rechargesdk.messages.ResultCodes;
import com.privevia.rechargesdk.entity.PurchaseResp;
import com.privevia.rechargesdk.entity.RechargeResult;
import com.privevia.rechargesdk.log.BtFileLog;
import com.privevia.rechargesdk.log.NfcFileLog;
import com.privevia.rechargesdk.utils.DeviceInfo;
import com.privevia.rechargesdk.utils.JxPinUtils;
import com.privevia.rechargesdk.utils.LogHttpUtils;
import com.privevia.rechargesdk.utils.LogUtil;
import com.privevia.rechargesdk.utils.SystemTools;
import com.privevia.rechargesdk.utils.TLVUtil;
import com.privevia.rechargesdk.utils.ThreadPoolUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class RechargeFlow {
    /**
     * Converted to bytes and passed into both init commands in executeInit.
     */
    private String appId = "099030000001";
    /**
     * Hex TLV of the latest card responses. executeInit and executeRechargeCommands overwrite it,
     * and the next server call sends it.
     */
    private String tlvData = " ";
    private String orderNo = "";
    /**
     * Sent unchanged with the transaction and confirm requests; nothing in this class changes it.
     */
    private String stage = "1";
    private String instructions;           //指令内容
    private String progress = "";        //正在进行的流程
    private Date startTime = new Date();     //流程的开始时间

    private Context context;
    private String institutionCode;   //机构号

    private String cardNo;
    private String balance;
    private String networkNo;
    private String amount;
    private CardInfo_GuoBiao cardInfo;
    private boolean withLoad;  //    true带到账    false不带到账
    /**
     * Must be set through setExecutor before recharge, otherwise the first command run throws and
     * is reported as code 999.
     */
    private BaseDeviceManager executor;

    public RechargeFlow(Context context, String institutionCode) {
        this.institutionCode = institutionCode;
        this.context = context;
    }

    /**
     * CmdStatusException keeps its own code. CmdFailException becomes code 0 with orderNo and
     * amount, which is how a successful run is reported. Socket, connect and timeout errors give
     * 300, HttpException gives 301, and anything else gives 999 with its message. orderNo comes
     * from the field, so it reflects any replacement made by queryArrival.
     */
    private RechargeResult buildResult(Exception e) {
        RechargeResult result = new RechargeResult();
        if (e instanceof CmdStatusException) {
            result.setCode(((CmdStatusException) e).getErrorCode());
            result.setMessage(e.getMessage());
            result.setOrderNo(orderNo);
        } else if (e instanceof CmdFailException) {
            result.setMessage(e.getMessage());
            result.setCode(0);
            result.setOrderNo(orderNo);
            result.setAmount(amount);
        } else if (e instanceof SocketTimeoutException || e instanceof TimeoutException || e instanceof ConnectException || e instanceof SocketException) {
            result.setCode(300);
            result.setMessage(ResultCodes.getMessage(300));
            result.setOrderNo(orderNo);
        } else if (e instanceof HttpException) {
            result.setCode(301);
            result.setMessage(ResultCodes.getMessage(301));
            result.setOrderNo(orderNo);
        } else {
            e.printStackTrace();
            result.setMessage(e.getMessage());
            result.setCode(999);
            result.setOrderNo(orderNo);
        }
        return result;
    }

    /**
     * Asks the server up to three times, with no pause, whether payment for orderNo has arrived.
     * Code 00 replaces orderNo and amount with the load values and stops, and 02 tries again. Any
     * other code clears orderNo and throws, using code 3 for 03 and 302 otherwise. Three 02
     * replies in a row end in a 302 error.
     */
    private void queryArrival() throws CmdStatusException, HttpException, IOException {
        boolean flag = false;
        progress = "查询是否到账";
        for (int i = 0; i < 3; i++) {
            LogUtil.i("NewRechargeProgress", "第" + (i + 1) + "次查询到账");

            PurchaseResp resp = ApiProxy.getInstance(context).queryPurchase(orderNo);
            if ("00".equals(resp.getRespCode()) || "02".equals(resp.getRespCode())) {
                if ("00".equals(resp.getRespCode())) {
                    orderNo = resp.getLoadOrderNo();
                    amount = resp.getAmount();
                    flag = true;
                    break;
                }
            } else {
                orderNo = "";
                if ("03".equals(resp.getRespCode())) {
                    throw new CmdStatusException(3, resp.getMessage());
                }
                throw new CmdStatusException(302, resp.getMessage());
            }
        }

        if (!flag) {
            throw new CmdStatusException(302, "金额未到账");
        }
    }

    /**
     * Runs on a pool thread so the flow does not wait. The BtFileLog and NfcFileLog text recorded
     * since startTime, plus respErr, is sent with cardNo, orderNo and progress as they are when
     * the task runs. Any failure is only printed.
     */
    private void uploadLog(int callback, final String respErr) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String version = SystemTools.getCurrentVersionName(context);
                    String model = DeviceInfo.getModel();
                    String afterLog = BtFileLog.getLogBuffer(startTime, new Date()).trim() + NfcFileLog.getLogBuffer(startTime, new Date()).trim() + respErr;
                    LogHttpUtils.getInstance().addLog(version, model, cardNo, orderNo, "", progress, callback, afterLog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * A null list from the reader logs callback 2 and fails with 358; an empty list passes.
     */
    private void verifyCommandResult(List<PbocCmd> pbocCmds) throws CmdStatusException {
        if (pbocCmds == null) {
            uploadLog(2, "");
            throw new CmdStatusException(358, ResultCodes.getMessage(358));
        }
    }

    /**
     * Stores card number, balance and network number for later logging, then asks the server for
     * limits. Codes 00 and 101 are accepted. The amount must lie within both limits inclusive:
     * amount 5000 with limits 100 and 100000 passes, while 50 fails as too low. The returned code
     * is the parsed respCode, so 00 becomes 0, and a non-numeric amount or limit throws
     * NumberFormatException.
     */
    private RechargeResult queryRechargeLimit(CardInfo_GuoBiao cardInfo, String amount) throws CmdStatusException, HttpException, IOException {
        progress = "获取圈存上下限";
        RechargeResult result = new RechargeResult();
        if (cardInfo == null) throw new CmdStatusException(302, "参数错误");
        this.cardNo = cardInfo.getCardNo();
        this.balance = String.valueOf(cardInfo.getBalance());
        this.networkNo = String.valueOf(cardInfo.getNetworkNo());
        this.amount = amount;
        PurchaseResp resp = ApiProxy.getInstance(context).restrictionAttach(institutionCode, cardNo, balance, networkNo, this.amount);

        if (!"00".equals(resp.getRespCode()) && !"101".equals(resp.getRespCode())) {
            throw new CmdStatusException(302, resp.getMessage());
        }

        int money = Integer.parseInt(amount);

        if (money < Integer.parseInt(resp.getRechargeDownLimit())) {
            throw new CmdStatusException(302, "充值金额小于圈存下限");
        } else if (money > Integer.parseInt(resp.getRechargeUpLimit())) {
            throw new CmdStatusException(302, "充值金额大于圈存上限");
        }

        result.setCode(Integer.parseInt(resp.getRespCode()));
        result.setMessage(resp.getMessage());
        result.setOrderNo(resp.getOrderNo());
        result.setAmount(resp.getAmount());
        return result;
    }

    /**
     * Builds four commands in a fixed order and runs them as one list: directory select, the
     * getPinCmd command from getFile0015 data, trade init, and load init for amount. Their
     * responses become tlvData for the server. cardInfo and amount must already be set by
     * recharge.
     */
    private void executeInit() throws Exception {
        Log.i("NewRechargeProgress", "initForLoad: " + amount);
        progress = "执行初始化指令";
        List<PbocCmd> listCmd = new ArrayList<>();
        PbocCmd cmd1 = new PbocCmd(BaseUtil.hexStringToBytes(CardCommond.select1001Dir()), false, false);
        PbocCmd cmd2 = new PbocCmd(BaseUtil.hexStringToBytes(JxPinUtils.getPinCmd(cardInfo.getFile0015())), true, false);
        PbocCmd cmd3 = new PbocCmd(BaseUtil.hexStringToBytes(CardCommond.initTradePay(BaseUtil.hexStringToBytes(appId), 0)), true, false);
        PbocCmd cmd4 = new PbocCmd(BaseUtil.hexStringToBytes(CardCommond.initRecharge(BaseUtil.hexStringToBytes(appId), Integer.parseInt(amount))), true, false);
        listCmd.add(cmd1);
        listCmd.add(cmd2);
        listCmd.add(cmd3);
        listCmd.add(cmd4);

        BoxDeviceManager.getInstance().sendBoxCommand(60);

        List<PbocCmd> cmds = executor.executePbocCmds(listCmd);

        verifyCommandResult(cmds);

        this.tlvData = BaseUtil.bytesToHexString(TLVUtil.createRecTLV(cmds));
    }

    /**
     * Reply 105 ends the flow at once through CmdFailException code 0 without touching the card.
     * Any other code except 00 is logged and fails with 302. On 00 the instruction hex is run on
     * the card, and the card's responses replace tlvData.
     */
    private void executeRechargeCommands() throws CmdStatusException, CmdCodeException, CmdFailException, HttpException, IOException {
        progress = "执行圈存指令";
        PurchaseResp resp = ApiProxy.getInstance(context).transactionAttach(institutionCode, orderNo, stage, tlvData);

        if ("105".equals(resp.getRespCode())) {
            throw new CmdFailException(0, "修复成功");
        } else {
            if (!"00".equals(resp.getRespCode()) && !"105".equals(resp.getRespCode())) {
                uploadLog(1, resp.getMessage());
                throw new CmdStatusException(302, resp.getMessage());
            }
        }

        instructions = resp.getInstructions();
        List<PbocCmd> pbocCmds = PBOCCmdHelper.parseRecvTLV(BaseUtil.hexStringToBytes(instructions));

        List<PbocCmd> cmds = executor.executePbocCmds(pbocCmds);

        verifyCommandResult(cmds);

        this.tlvData = BaseUtil.bytesToHexString(TLVUtil.createRecTLV(cmds));
    }


    /**
     * Every path throws. A non-00 reply gives 302 after a log upload. On 00 it throws
     * CmdFailException code 0 with a message chosen by withLoad, and buildResult turns that into
     * the success result.
     */
    private void uploadRechargeResult() throws CmdStatusException, CmdFailException, HttpException, IOException {
        progress = "上送圈存结果";
        PurchaseResp useResp = ApiProxy.getInstance(context).confirmAttach(institutionCode, orderNo, stage, tlvData);
        if (!"00".equals(useResp.getRespCode())) {
            uploadLog(1, useResp.getMessage());
            throw new CmdStatusException(302, useResp.getMessage());
        } else {
            if (withLoad) {
                throw new CmdFailException(0, "圈存成功");
            } else {
                throw new CmdFailException(0, "修复成功");
            }
        }
    }

    /**
     * Never throws checked errors; failures, including a null cardInfo, come back from
     * buildResult.
     */
    public RechargeResult queryLimits(CardInfo_GuoBiao cardInfo, String amount) {
        RechargeResult result = new RechargeResult();
        try {
            result = queryRechargeLimit(cardInfo, amount);
        } catch (Exception e) {
            result = buildResult(e);
        }
        return result;
    }

    /**
     * Resets startTime so uploaded logs cover only this run. Because uploadRechargeResult always
     * throws, the returned result always comes from buildResult. A null cardInfo leaves cardNo
     * null and makes executeInit fail with code 999.
     */
    public RechargeResult recharge(CardInfo_GuoBiao cardInfo, String orderNo, String amount, boolean withLoad) {
        startTime = new Date();
        this.cardInfo = cardInfo;
        this.cardNo = cardInfo != null ? cardInfo.getCardNo() : null;
        this.orderNo = orderNo;
        this.amount = amount;
        this.withLoad = withLoad;
        RechargeResult result = new RechargeResult();
        try {
            if (withLoad) {
                //先查询是否有金额到账
                queryArrival();
            }
            executeInit();
            executeRechargeCommands();
        /* 上送圈存结果*/
            uploadRechargeResult();
        } catch (Exception e) {
            result = buildResult(e);
            Log.i("NewRechargeProgress", "recharge: " + result.toString());
        }
        return result;
    }

    public void setExecutor(BaseDeviceManager executor) {
        this.executor = executor;
    }
}
