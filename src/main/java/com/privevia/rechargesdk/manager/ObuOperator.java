/*
 * Runs the OBU command sequences over a Bluetooth box link and turns the replies into request and
 * info objects. Each build or read method starts with keepLink. It then sends a fixed series of
 * APDUs through execCommand, which throws CmdErrorException on the first bad reply. handleApdu
 * cuts fields from the replies. Each async method runs one of these flows on ThreadPoolUtils and
 * reports through notifyResult on the main thread. setBtDevice must be called first, because every
 * command goes through the btDevice field.
 */
package com.privevia.rechargesdk.manager;

import com.privevia.btlib.ProtocolFactory;
import com.privevia.cards.BaseUtil;
import com.privevia.rechargesdk.cmd.PbocCmd;
import com.privevia.rechargesdk.command.BoxCommandUtil;
import com.privevia.rechargesdk.command.OldProtocolCommand;
import com.privevia.rechargesdk.errors.CmdErrorException;
import com.privevia.rechargesdk.listener.LogicCallback;
import com.privevia.rechargesdk.log.BtFileLog;
import com.privevia.rechargesdk.messages.ResultCodes;
import com.privevia.rechargesdk.model.ObuReqActivation;
import com.privevia.rechargesdk.model.ObuReqGetSystemInfo;
import com.privevia.rechargesdk.model.ObuReqGetVehicleInfo;
import com.privevia.rechargesdk.model.ObuSystemInfo;
import com.privevia.rechargesdk.model.ObuVehicleCipherInfo;
import com.privevia.rechargesdk.utils.CheckUtils;
import com.privevia.rechargesdk.utils.LogUtil;
import com.privevia.rechargesdk.utils.MainThreadExecutor;
import com.privevia.rechargesdk.utils.ThreadPoolUtils;
import com.privevia.rechargesdk.utils.UploadLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: OBU操作流程执行
 */
enum ObuOperator {
    // 单例
    INSTANCE;

    /**
     * Shared by every flow and null until setBtDevice runs; keepLink and handleApdu mode 5
     * dereference it, so calling them earlier throws NullPointerException.
     */
    private BtDeviceHelper btDevice;

    /**
     * 根据当前通道模式处理apdu指令
     * @param handleMode 0-为不处理；1-随机数；2-指令返回内容；3-指令内容；4-系统信息读取；5-apdu执行
     * @param apdu  处理指令
     * @return 返回执行结果
     */
    private String handleApdu(int handleMode, String apdu) {
        // Stays null for mode 0 or any unlisted mode. Modes 1 to 4 only slice the given hex
        // string. The offsets under ProtocolFactory.getMode() == 1 sit 10 hex characters (5 bytes)
        // further in than in the other mode.
        String handleRes = null;
        switch (handleMode) {
            case 1:// 随机数
                if (ProtocolFactory.getMode() == 1) {
                    // The slice keeps 8 hex characters (4 bytes) and pads them to 16 characters.
                    // For example, a mode-0 reply whose characters 8 to 16 are 1A2B3C4D yields
                    // 1A2B3C4D00000000.
                    handleRes = apdu.substring(18, 26)+"00000000";
                } else {
                    handleRes = apdu.substring(8, 16)+"00000000";
                }
                break;
            case 2:// 指令返回内容
                if (ProtocolFactory.getMode() == 1) {
                    // Drops the reply's leading header and its last 4 hex characters, which hold
                    // the status word that execCommand checks (for example the trailing 9000).
                    handleRes = apdu.substring(18, apdu.length() - 4);
                } else {
                    handleRes = apdu.substring(8, apdu.length() - 4);
                }
                break;
            case 3:// 指令内容
                if (ProtocolFactory.getMode() == 1) {
                    // Always takes a fixed 16-hex-character (8-byte) field. The reply must be at
                    // least 54 characters in mode 1 or 44 otherwise, or substring throws
                    // StringIndexOutOfBoundsException.
                    handleRes = apdu.substring(38, 54);
                } else {
                    handleRes = apdu.substring(28, 44);
                }
                break;
            case 4:// 系统信息读取
                if (ProtocolFactory.getMode() == 1) {
                    // Same slice as mode 2; readSystemInfo hands the result to
                    // ObuSystemInfo.parseSystemInfo.
                    handleRes = apdu.substring(18,apdu.length()-4);
                } else {
                    handleRes = apdu.substring(8,apdu.length()-4);
                }
                break;
            case 5:// apdu执行
                if (ProtocolFactory.getMode() == 1) {
                    // Mode 5 is the only mode that talks to the device. The hex APDU is wrapped in
                    // the current protocol's frame, and the raw reply from sendToBox is returned,
                    // which may be null.
                    byte[] cmd = BoxCommandUtil.buildHexCommand(apdu);
                    handleRes = btDevice.sendToBox(BaseUtil.bytesToHexString(cmd));
                } else {
                    List<PbocCmd> apduList = new ArrayList<>();
                    apduList.add(new PbocCmd(BaseUtil.hexStringToBytes(apdu), true, false));
                    // The older protocol sends the APDU as a single-entry PbocCmd list.
                    handleRes = btDevice.sendToBox(OldProtocolCommand.buildRawCommand("a4", apduList));
                }
                break;
            default:
                break;
        }
        return handleRes;
    }

    /**
     * 结果分发到主线程
     * @param resultCode     结果码，0-失败；1-成功
     * @param data           回调数据
     * @param exception      异常信息，如果成功这里可以传null
     * @param callback     结果回调接口
     */
    private static <T> void notifyResult(final int resultCode, final T data, final Exception exception, final LogicCallback<T> callback) {
        // Only 1 means success; any other code takes the failure path. Both paths post to the main
        // thread, so callbacks never run on the worker thread.
        if (resultCode == 1) {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(data);
                }
            });
        } else {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    notifyFailure(exception, callback);
                }
            });
        }
    }

    /**
     * 回调失败结果
     * @param exception      异常信息
     * @param callback     结果回调接口
     */
    private static <T> void notifyFailure(Exception exception, LogicCallback<T> callback) {
        // CmdErrorException keeps its own error code. Any other exception is printed and reported
        // as 999. exception must be non-null here; every caller passes the caught exception.
        if (exception instanceof CmdErrorException) {
            CmdErrorException err = (CmdErrorException)exception;
            callback.onFail(err.getErrorCode(), exception.getMessage());
        } else {
            exception.printStackTrace();
            callback.onFail(999, exception.getMessage());
        }
    }

    /**
     * 失败时上传日志
     * @param cmd       指令
     * @param errorStr  错误结果
     */
    private void logError(String cmd, String errorStr){
        LogUtil.d("ObuProgress", cmd + "错误result:" + errorStr);
        // The text is written into the shared logInfo record that execCommand filled for the
        // current command, then queued for upload.
        if (errorStr != null) {
            BoxDeviceManager.getInstance().logInfo.setErrorDes("执行：" + cmd + "错误，结果：" + errorStr);
        } else {
            BoxDeviceManager.getInstance().logInfo.setErrorDes("执行：" + cmd + "错误，结果：null");
        }
        UploadLogUtil.getInstance().addLogInfo(BoxDeviceManager.getInstance().logInfo);
        BtFileLog.logInstance().addNormalLog(cmd + "错误result:" + errorStr);
    }

    /**
     * 构建激活请求
     * @return 激活请求参数
     * @throws CmdErrorException 指令执行异常
     */
    protected ObuReqActivation buildActivationRequest() throws CmdErrorException {
        // 保持链路
        keepLink(120);
        // 选择3F00指令
        String startApdu = "00A4000002" + "3F00";
        // Each step throws on a bad reply, so a failure stops the sequence and skips the later
        // selects.
        execCommand(startApdu, "选择3F00");
        // 读取系统信息文件
        String insertApdu = "00B0810063";
        // The file read here is not used afterwards; only the random number reaches the request.
        execCommand(insertApdu, "读取系统信息文件");
        // 选择EF01指令
        String randomApdu = "00A4000002" + "EF01";
        execCommand(randomApdu, "选择EF01");
        // 获取随机数
        String random = "0084000004";
        String randomRes = execCommand(random, "获取随机数");
        // The random is the 4-byte challenge padded to 8 bytes by handleApdu mode 1.
        randomRes = handleApdu(1, randomRes);
        ObuReqActivation reqInfo = new ObuReqActivation();
        reqInfo.setRandom(randomRes);
        return reqInfo;
    }

    /**
     * 执行指令
     * @param command      执行的指令
     * @param operate      执行的操作描述
     * @return 返回的apdu指令
     * @throws CmdErrorException 指令执行异常
     */
    protected String execCommand(String command, String operate) throws CmdErrorException {
        String commandRet;
        // logInfo is one shared record, so each command resets it. An error upload therefore
        // describes only the latest command.
        BoxDeviceManager.getInstance().logInfo.cleanData();
        BoxDeviceManager.getInstance().logInfo.setOperate(operate);
        BoxDeviceManager.getInstance().logInfo.setCause("执行" + operate + ":" + command);
        commandRet = handleApdu(5, command);
        LogUtil.d("ObuProgress", operate + "-->执行指令返回结果:" + commandRet);
        // 第二个字节为00且以9000结尾，说明指令执行成功
        if (commandRet != null && commandRet.length() > 4 && commandRet.substring(2, 4).equals("00") && commandRet.endsWith("9000")) {
            LogUtil.d("ObuProgress", operate + "成功");
            BtFileLog.logInstance().addNormalLog(operate + "成功");
        } else if (commandRet != null && commandRet.length() > 4 && (commandRet.endsWith("6983") || commandRet.endsWith("63C0") || commandRet.endsWith("6300"))) {
            logError(operate, commandRet);
            throw new CmdErrorException(364, ResultCodes.getMessage(364));
        } else if (commandRet != null && commandRet.length() > 4 && commandRet.endsWith("63C2")) {
            logError(operate, commandRet);
            throw new CmdErrorException(364, "验证失败，还剩两次尝试机会！");
        } else if (commandRet != null && commandRet.length() > 4 && commandRet.endsWith("63C1")) {
            logError(operate, commandRet);
            throw new CmdErrorException(364, "验证失败，还剩一次尝试机会，再次失败，OBU将永久被锁！");
        } else {
            // Null, short or any other reply ends up here with code 358.
            logError(operate, commandRet);
            throw new CmdErrorException(358, ResultCodes.getMessage(358));
        }
        return commandRet;
    }

    /**
     * 保持链路
     * @param timeSpan 时间间隔
     * @throws CmdErrorException 指令执行异常
     */
    protected void keepLink(int timeSpan) throws CmdErrorException {
        try {
            // Waits 100 ms before the keep request. If interrupted, the sleep is cut short and the
            // method goes on to send the request anyway.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            LogUtil.e("ObuProgress", "Exception:" + e.getMessage());
            e.printStackTrace();
        }
        // timeSpan is passed straight to the device. Every caller here uses 120. A false result
        // aborts the calling flow with 358.
        boolean keepRet = btDevice.enableBoxKeep(timeSpan);
        if (!keepRet) {
            LogUtil.d("ObuProgress", "保持链路指令执行出错");
            throw new CmdErrorException(358, ResultCodes.getMessage(358));
        } else {
            LogUtil.d("ObuProgress", "保持链路指令执行成功");
            BtFileLog.logInstance().addNormalLog("保持链路指令执行成功");
        }
    }

    /**
     * 异步系统信息请求
     * @param callback 结果回调函数
     */
    protected void asyncSystemInfoRequest (final LogicCallback<ObuReqGetSystemInfo> callback) {
        // Runs the synchronous builder off the calling thread. Any exception, including runtime
        // ones, becomes a failure callback.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ObuReqGetSystemInfo reqInfo = buildSystemInfoRequest();
                    notifyResult(1, reqInfo, null, callback);
                } catch (Exception e) {
                    LogUtil.e("ObuProgress", "Exception:" + e.getMessage());
                    notifyResult(0, null, e, callback);
                }
            }
        });
    }

    /**
     * 设置设备操作
     * @param btDevice 蓝牙设备
     */
    protected void setBtDevice(BtDeviceHelper btDevice) {
        this.btDevice = btDevice;
    }

    /**
     * 异步执行指令，只需要成功与否的结果
     * @param command        执行的指令
     * @param operate       执行的操作描述
     * @param callback       结果回调函数
     */
    protected void execCommandAsync (final String command, final String operate, final LogicCallback<Boolean> callback) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                String commandRet;
                BoxDeviceManager.getInstance().logInfo.cleanData();
                BoxDeviceManager.getInstance().logInfo.setOperate(operate);
                BoxDeviceManager.getInstance().logInfo.setCause("执行" + operate + ":" + command);
                // Repeats execCommand's checks inline so that results go to a callback instead of
                // being thrown.
                commandRet = handleApdu(5, command);
                LogUtil.d("ObuProgress", operate + "-->执行指令返回结果:" + commandRet);
                // 第二个字节为00且以9000结尾，说明指令执行成功
                if (commandRet != null && commandRet.length() > 4 && commandRet.substring(2, 4).equals("00") && commandRet.endsWith("9000")) {
                    LogUtil.d("ObuProgress", operate + "成功");
                    // Every branch below also uses code 1, so the callback always receives
                    // onSuccess. Failure shows only as false, and the CmdErrorException built in
                    // those branches reaches no callback.
                    notifyResult(1, true, null, callback);
                    BtFileLog.logInstance().addNormalLog(operate + "成功");
                } else if (commandRet != null && commandRet.length() > 4 && (commandRet.endsWith("6983") || commandRet.endsWith("63C0") || commandRet.endsWith("6300"))) {
                    logError(operate, commandRet);
                    notifyResult(1, false, new CmdErrorException(364, ResultCodes.getMessage(364)), callback);
                } else if (commandRet != null && commandRet.length() > 4 && commandRet.endsWith("63C2")) {
                    logError(operate, commandRet);
                    notifyResult(1, false, new CmdErrorException(364, "验证失败，还剩两次尝试机会！"), callback);
                } else if (commandRet != null && commandRet.length() > 4 && commandRet.endsWith("63C1")) {
                    logError(operate, commandRet);
                    notifyResult(1, false, new CmdErrorException(364, "验证失败，还剩一次尝试机会，再次失败，OBU将永久被锁！"), callback);
                } else {
                    logError(operate, commandRet);
                    // Unlike execCommand, which uses 358 for this case, the unmatched-reply case
                    // here builds code 999 with the operation name.
                    notifyResult(1, false, new CmdErrorException(999, operate + "执行失败"), callback);
                }
            }
        });
    }

    /**
     * 同步执行读取系统信息
     * @return 解析后的系统信息
     * @throws CmdErrorException 指令执行异常
     */
    protected ObuSystemInfo readSystemInfo() throws CmdErrorException {
        // 保持链路
        keepLink(120);
        // 选择3F00指令
        String startApdu = "00A4000002" + "3F00";
        // Same opening as the build flows: keep the link, select 3F00, then read the system info
        // file.
        execCommand(startApdu, "选择3F00");
        // 读取系统信息文件
        String insertApdu = "00B0810063";
        String commandRet = execCommand(insertApdu, "读取系统信息文件");
        if (!commandRet.substring(2,4).equals("00") || !commandRet.endsWith("9000")) {
            String errorDesc = "读取系统信息文件错误";
            BtFileLog.logInstance().addNormalLog(errorDesc);
            CheckUtils.log("ObuProgress", errorDesc);
            throw new CmdErrorException(358, ResultCodes.getMessage(358));
        }
        // The reply has already passed execCommand's success check; mode 4 strips its header and
        // status word before parsing.
        commandRet = handleApdu(4, commandRet);
        BtFileLog.logInstance().addNormalLog("读取系统信息文件成功");
        LogUtil.d("ObuProgress", "读取系统信息文件成功" + ":" + commandRet);
        ObuSystemInfo systemInfo = new ObuSystemInfo();
        // Any parse error is logged and rethrown as 358, so callers see one error type.
        try {
            systemInfo.parseSystemInfo(commandRet);
            BtFileLog.logInstance().addNormalLog("解析系统信息文件成功\n" + systemInfo.getShowInfo());
        } catch (Exception e) {
            LogUtil.e("ObuProgress", "Exception:" + e.getMessage());
            BtFileLog.logInstance().addNormalLog("obu系统信息解析错误");
            throw new CmdErrorException(358, ResultCodes.getMessage(358));
        }
        return systemInfo;
    }

    /**
     * 异步车辆信息请求
     * @param callback 结果回调函数
     */
    protected void asyncVehicleInfoRequest (final LogicCallback<ObuReqGetVehicleInfo> callback) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ObuReqGetVehicleInfo reqInfo = buildVehicleInfoRequest();
                    notifyResult(1, reqInfo, null, callback);
                } catch (Exception e) {
                    LogUtil.e("ObuProgress", "Exception:" + e.getMessage());
                    notifyResult(0, null, e, callback);
                }
            }
        });
    }

    /**
     * 构建系统信息请求
     * @return 系统信息请求参数
     * @throws CmdErrorException 指令执行异常
     */
    protected ObuReqGetSystemInfo buildSystemInfoRequest() throws CmdErrorException {
        // 保持链路
        keepLink(120);
        // 选择3F00指令
        String startApdu = "00A4000002" + "3F00";
        execCommand(startApdu, "选择3F00");
        // 读取系统信息文件
        String prevApdu = "00B0810063";
        String uploadRet = execCommand(prevApdu, "读取系统信息文件");
        // handleApdu mode 3 keeps 16 hex characters of the file reply as the coefficient sent with
        // the request.
        String cso = handleApdu(3, uploadRet);
        // 选择EF01指令
        String randomApdu = "00A4000002" + "EF01";
        execCommand(randomApdu, "选择EF01");
        // 获取随机数
        String random = "0084000004";
        String randomRes = execCommand(random, "获取随机数");
        randomRes = handleApdu(1, randomRes);
        ObuReqGetSystemInfo reqInfo = new ObuReqGetSystemInfo();
        reqInfo.setCoefficient(cso);
        reqInfo.setRandom(randomRes);
        return reqInfo;
    }

    /**
     * 异步系统信息读取
     * 选择3F00->读系统信息文件->解析信息
     * @param callback 结果回调函数
     */
    protected void asyncReadSystemInfo (final LogicCallback<ObuSystemInfo> callback) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ObuSystemInfo systemInfo = readSystemInfo();
                    notifyResult(1, systemInfo, null, callback);
                } catch (Exception e) {
                    LogUtil.e("ObuProgress", "Exception:" + e.getMessage());
                    notifyResult(0, null, e, callback);
                }
            }
        });
    }

    /**
     * 构建车辆信息请求
     * @return 车辆信息请求参数
     * @throws CmdErrorException 指令执行异常
     */
    protected ObuReqGetVehicleInfo buildVehicleInfoRequest() throws CmdErrorException {
        // 保持链路
        keepLink(120);
        // 选择3F00指令
        String startApdu = "00A4000002" + "3F00";
        execCommand(startApdu, "选择3F00");
        // 读取系统信息文件
        String prevApdu = "00B0810063";
        String uploadRet = execCommand(prevApdu, "读取系统信息文件");
        String cso = handleApdu(3, uploadRet);
        // 选择DF01指令
        String selectDFApdu = "00A4000002" + "DF01";
        // Selects DF01 before EF01; buildSystemInfoRequest selects EF01 directly after 3F00.
        execCommand(selectDFApdu, "选择DF01");
        // 选择EF01指令
        String randomApdu = "00A4000002" + "EF01";
        execCommand(randomApdu, "选择EF01");
        // 获取随机数
        String random = "0084000004";
        String randomRes = execCommand(random, "获取随机数");
        randomRes = handleApdu(1, randomRes);
        ObuReqGetVehicleInfo reqInfo = new ObuReqGetVehicleInfo();
        reqInfo.setCoefficient(cso);
        reqInfo.setRandom(randomRes);
        return reqInfo;
    }

    /**
     * 异步车辆密文信息请求
     * 拼接并执行指令00 B4 0000 0A（随机数）4500
     * @param callback 结果回调函数
     */
    protected void asyncVehicleCipherInfo (final LogicCallback<ObuVehicleCipherInfo> callback) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ObuVehicleCipherInfo reqInfo = buildVehicleCipherInfo();
                    notifyResult(1, reqInfo, null, callback);
                } catch (Exception e) {
                    LogUtil.e("ObuProgress", "Exception:" + e.getMessage());
                    notifyResult(0, null, e, callback);
                }
            }
        });
    }

    /**
     * 构建获取车辆密文信息
     * @return 请求参数
     * @throws CmdErrorException 指令执行异常
     */
    protected ObuVehicleCipherInfo buildVehicleCipherInfo() throws CmdErrorException {
        // 保持链路
        keepLink(120);
        // 选择3F00指令
        String startApdu = "00A4000002" + "3F00";
        execCommand(startApdu, "选择3F00");
        // 读取系统信息文件
        String prevApdu = "00B0810063";
        String uploadRet = execCommand(prevApdu, "读取系统信息文件");
        String cso = handleApdu(3, uploadRet);
        // 选择DF01指令
        String selectDFApdu = "00A4000002" + "DF01";
        // This flow gets its random right after DF01 and never selects EF01.
        execCommand(selectDFApdu, "选择DF01");
        // 获取随机数
        String random = "0084000004";
        String randomRet = execCommand(random, "获取随机数");
        randomRet = handleApdu(1, randomRet);
        // The length byte 0A is 10, matching the data that follows: 8 bytes of padded random (16
        // hex characters) plus the 2 bytes 4500.
        String trueCommand = "00B40000" + "0A" + randomRet + "4500";
        String trueRet = execCommand(trueCommand, "读车辆信息");
        // Mode 2 keeps the reply body without header and status word; it becomes the content
        // field.
        trueRet = handleApdu(2, trueRet);
        ObuVehicleCipherInfo reqInfo = new ObuVehicleCipherInfo();
        reqInfo.setCoefficient(cso);
        reqInfo.setContent(trueRet);
        return reqInfo;
    }

    /**
     * 异步请求激活
     * 选择3F00->读取系统信息文件->选择EF01->获取随机数
     * @param callback 结果回调函数
     */
    protected void asyncActivationRequest(final LogicCallback<ObuReqActivation> callback) {
        // The doc comment's step list matches buildActivationRequest, which also runs keepLink
        // first.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ObuReqActivation reqInfo = buildActivationRequest();
                    notifyResult(1, reqInfo, null, callback);
                } catch (Exception e) {
                    LogUtil.e("ObuProgress", "Exception:" + e.getMessage());
                    notifyResult(0, null, e, callback);
                }
            }
        });
    }
}
