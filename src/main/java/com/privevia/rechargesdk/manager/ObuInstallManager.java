/*
 * Runs two OBU workflows against a Bluetooth card reader and OBU and a back-end server: second
 * issuance (startTwoIssue, then sendVerificationCode, then confirmIssue) and activation
 * (startActivation, then activateObu). Each step is a chain of asynchronous callbacks that reads
 * from the device through ObuOperator and calls the server through ApiProxy. Where the server
 * returns content and a MAC, it writes content followed by MAC back to the device, and every chain
 * ends by reporting through dispatchResult. Data gathered by one step is kept in static fields
 * that later steps read: card info, OBU system info, the issue response and the activation MAC
 * response. stepDone makes each later step refuse to run unless its predecessor succeeded, and
 * busy admits one step at a time.
 */
package com.privevia.rechargesdk.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.rechargesdk.api.ApiProxy;
import com.privevia.rechargesdk.listener.BusinessCallBack;
import com.privevia.rechargesdk.listener.CallBack;
import com.privevia.rechargesdk.listener.LogicCallback;
import com.privevia.rechargesdk.messages.ResultCodes;
import com.privevia.rechargesdk.model.CardVehicleInfo;
import com.privevia.rechargesdk.model.HRBusinessResultModel;
import com.privevia.rechargesdk.model.ObuActivationConfirm;
import com.privevia.rechargesdk.model.ObuBaseReq;
import com.privevia.rechargesdk.model.ObuInfo;
import com.privevia.rechargesdk.model.ObuIssueInstitutions;
import com.privevia.rechargesdk.model.ObuReq;
import com.privevia.rechargesdk.model.ObuReqActivation;
import com.privevia.rechargesdk.model.ObuReqGetSystemInfo;
import com.privevia.rechargesdk.model.ObuReqGetVehicleInfo;
import com.privevia.rechargesdk.model.ObuReqIssue;
import com.privevia.rechargesdk.model.ObuResp;
import com.privevia.rechargesdk.model.ObuRespActivationMac;
import com.privevia.rechargesdk.model.ObuRespIssue;
import com.privevia.rechargesdk.model.ObuRespSystemInfo;
import com.privevia.rechargesdk.model.ObuRespVehicleInfo;
import com.privevia.rechargesdk.model.ObuSystemInfo;
import com.privevia.rechargesdk.model.ObuTwoComfirm;
import com.privevia.rechargesdk.model.ObuVehInfo;
import com.privevia.rechargesdk.model.ObuVehicleCipherInfo;
import com.privevia.rechargesdk.model.PicList;
import com.privevia.rechargesdk.utils.CheckUtils;
import com.privevia.rechargesdk.utils.DataUtil;
import com.privevia.rechargesdk.utils.LogUtil;
import com.privevia.rechargesdk.utils.MainThreadExecutor;
import com.privevia.rechargesdk.utils.ThreadPoolUtils;
import com.privevia.rechargesdk.utils.picturecompression.Luban;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OBU 二次发行与激活流程管理
 */
public enum ObuInstallManager {
    /**
     * The single enum constant makes the manager one process-wide instance, so the static and
     * instance fields below are shared by every caller.
     */
    INSTANCE;

    /**
     * Card read at the start of either flow; later steps read its plate, colour, type and card
     * number without null checks, so they rely on readCard having succeeded first in the same run.
     */
    private static CardInfo_GuoBiao cardInfo;
    /**
     * Accumulates OBU system info, the card's vehicle info (issue flow) and the vehicle info
     * returned by the server (activation flow); the object is reused across runs, each run
     * overwriting only the parts it sets.
     */
    private static ObuInfo obuInfo = new ObuInfo();
    /**
     * Instruction code copied into every server request; uploadIssuePics passes it through
     * checkNotNull, so it has to be set with setInstructionCode before a flow starts.
     */
    private static String instructionCode = null;
    /**
     * Server result of the issue check, stored only when checkObuIssue succeeds;
     * sendVerificationCode and the confirmIssue chain read the mobile number, plate and plate
     * colour from it.
     */
    private static ObuRespIssue issueResponse = null;
    private static Map<String, String> params = new HashMap<>();
    /**
     * Set through setIssueInstitutions; both confirmation steps fill in fields on it and fail with
     * 357 while it is null.
     */
    private static ObuIssueInstitutions issueInstitutions = null;
    /**
     * Response from submitActivation, stored together with stepDone[3] = true; activateObu writes
     * its content and MAC to the OBU.
     */
    private static ObuRespActivationMac activationMacResponse = null;
    /**
     * Credentials sent with the activation confirmation; both start methods reset them to empty
     * strings, so they must be set after startActivation and before activateObu to reach the
     * server.
     */
    private static String userName = "";
    private static String password = "";
    /**
     * One reusable result object per callback data type; dispatchResult clears and refills it on
     * every call, so a caller that keeps an earlier result sees it overwritten by the next one of
     * the same type.
     */
    private HRBusinessResultModel<ObuRespIssue> issueResult = new HRBusinessResultModel<>();
    private HRBusinessResultModel<String> stringResult = new HRBusinessResultModel<>();
    private HRBusinessResultModel<ObuVehInfo> vehInfoResult = new HRBusinessResultModel<>();
    private boolean enabled = false;
    // 各步骤是否成功：0 发行校验，1 发送验证码，2 写入发行信息，3 获取激活信息，4 激活
    private boolean[] stepDone = {false, false, false, false, false};
    /**
     * True while a step is in progress; a call meanwhile gets code 356 and leaves the flag set,
     * and any other code passed to dispatchResult clears it.
     */
    private boolean busy = false;

    /**
     * The object is kept by reference, so the confirmation steps later change fields on the
     * caller's own instance.
     */
    protected boolean setIssueInstitutions(@NonNull ObuIssueInstitutions issueInstitutions) {
        ObuInstallManager.issueInstitutions = CheckUtils.checkNotNull(issueInstitutions);
        return true;
    }

    protected boolean setInstructionCode(@NonNull String instructionCode) {
        ObuInstallManager.instructionCode = CheckUtils.checkNotNull(instructionCode);
        return true;
    }

    protected boolean setUserCredentials(@NonNull String userName, @NonNull String password) {
        ObuInstallManager.userName = userName;
        ObuInstallManager.password = password;
        return true;
    }

    /**
     * Replaces the whole map rather than merging into it.
     */
    protected boolean setParams(Map<String, String> params) {
        ObuInstallManager.params = CheckUtils.checkNotNull(params);
        return true;
    }

    protected void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * First issuance step: clears all step flags and credentials, reads the card, compresses the
     * pictures on a pool thread and continues in issueObuInfo. Only the end of that chain,
     * checkObuIssue, sets stepDone[0].
     */
    protected void startTwoIssue(@NonNull final Context context, @NonNull PicList picLists, @NonNull final BusinessCallBack<ObuRespIssue> callback) {
        final Context finalContext = CheckUtils.checkNotNull(context);
        final PicList mPicLists = CheckUtils.checkNotNull(picLists);
        final BusinessCallBack<ObuRespIssue> finalCallback = CheckUtils.checkNotNull(callback);

        CheckUtils.log("HRObuInstallSDK", "getTwoIssueObuCardInfo");

        // A running step keeps ownership: the 356 answer is the one code for which dispatchResult
        // leaves busy set.
        if (busy) {
            dispatchResult(356, ResultCodes.getMessage(356), false, null, callback, issueResult);
        } else {
            busy = true;
            // Resetting every flag also discards any activation progress, so activateObu cannot
            // follow this call without a new startActivation.
            stepDone = new boolean[]{false, false, false, false, false};
            setUserCredentials("", "");

            readCard(finalContext, new LogicCallback<CardInfo_GuoBiao>() {
                @Override
                public void onSuccess(CardInfo_GuoBiao cardInformation) {
                    CheckUtils.log("HRObuInstallSDK", "setUpDevice onSuccess");

                    ObuInstallManager.cardInfo = cardInformation;

                    CheckUtils.log("HRObuInstallSDK", "pictureCompression");

                    compressPictures(finalContext, mPicLists, new LogicCallback<PicList>() {
                        @Override
                        public void onSuccess(PicList picLists) {
                            CheckUtils.log("HRObuInstallSDK", "pictureCompression onSuccess");

                            issueObuInfo(picLists, finalCallback);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage) {
                            CheckUtils.log("HRObuInstallSDK", "pictureCompression onFail");

                            stepDone[0] = false;

                            dispatchResult(errorCode, errorMessage, false, null, finalCallback, issueResult);
                        }
                    });
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    CheckUtils.log("HRObuInstallSDK", "setUpDevice onFail");

                    stepDone[0] = false;

                    dispatchResult(errorCode, errorMessage, false, null, finalCallback, issueResult);
                }
            });
        }
    }

    /**
     * Second issuance step: asks the server to send a verification code to the mobile number in
     * the stored issue response; allowed only after startTwoIssue succeeded in this run.
     */
    protected void sendVerificationCode(@NonNull final BusinessCallBack<String> callback) {
        final BusinessCallBack<String> finalCallback = CheckUtils.checkNotNull(callback);

        if (busy) {
            dispatchResult(356, ResultCodes.getMessage(356), false, null, finalCallback, stringResult);
            return;
        } else {
            // busy is taken before the precondition check; the 999 rejection below goes through
            // dispatchResult, which releases it again.
            busy = true;
        }

        // Each step checks only its immediate predecessor's flag, here index 0.
        if (!stepDone[0]) {
            stepDone[1] = false;
            dispatchResult(999, "上一个接口调用失败，请重新调用上一个接口", false, null, finalCallback, stringResult);
            return;
        }

        CheckUtils.log("HRObuInstallSDK", "confirmIssue");

        ObuBaseReq obuTwoCodeReq = new ObuBaseReq();

        obuTwoCodeReq.setInstructionCode(instructionCode);

        CheckUtils.log("HRObuInstallSDK", "sendVerificationCode");

        // issueResponse is set here because stepDone[0] becomes true only in checkObuIssue, right
        // after storing it, and the start methods reset the flags.
        ApiProxy.verifyPhoneNumber(obuTwoCodeReq, issueResponse.getCardInfo().getLinkmobile(),
                new LogicCallback<ObuResp>() {
                    @Override
                    public void onSuccess(ObuResp obuResponse) {
                        CheckUtils.log("HRObuInstallSDK", "sendVerificationCode onSuccess");

                        stepDone[1] = true;

                        // On success the server message is passed as both the message and the
                        // data.
                        dispatchResult(0, obuResponse.getMsg(), true, obuResponse.getMsg(), finalCallback, stringResult);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        CheckUtils.log("HRObuInstallSDK", "sendVerificationCode onFail");

                        stepDone[1] = false;

                        dispatchResult(errorCode, errorMessage, false, null, finalCallback, stringResult);
                    }
                });
    }

    /**
     * Last issuance step: twoCode is the verification code the user received; it goes into the
     * OBU-built vehicle info request, and after vehicle and system info are written the outcome is
     * confirmed with the server.
     */
    protected void confirmIssue(@NonNull String twoCode, @NonNull final BusinessCallBack<String> callback) {
        final String finalTwoCode = CheckUtils.checkNotNull(twoCode);
        final BusinessCallBack<String> finalCallback = CheckUtils.checkNotNull(callback);

        if (busy) {
            dispatchResult(356, ResultCodes.getMessage(356), false, null, finalCallback, stringResult);
            return;
        } else {
            busy = true;
        }

        // Requires the verification code to have been sent successfully in this run.
        if (!stepDone[1]) {
            stepDone[2] = false;
            dispatchResult(999, "上一个接口调用失败，请重新调用上一个接口", false, null, finalCallback, stringResult);
            return;
        }

        CheckUtils.log("HRObuInstallSDK", "obuIssue");

        CheckUtils.log("HRObuInstallSDK", "runWriteVehicleInfo");

        runWriteVehicleInfo(finalTwoCode, finalCallback);
    }

    /**
     * Activation counterpart of startTwoIssue: same reset, card read and picture compression, then
     * queryActivationInfo; stepDone[3] is set only when requestActivationMac succeeds.
     */
    protected void startActivation(@NonNull final Context context, @NonNull final PicList picLists, @NonNull final BusinessCallBack<ObuVehInfo> callback) {
        final Context finalContext = CheckUtils.checkNotNull(context);
        final PicList mPicLists = CheckUtils.checkNotNull(picLists);
        final BusinessCallBack<ObuVehInfo> finalCallback = CheckUtils.checkNotNull(callback);

        CheckUtils.log("HRObuInstallSDK", "getObuActivationInfo");

        if (busy) {
            dispatchResult(356, ResultCodes.getMessage(356), false, null, finalCallback, vehInfoResult);
        } else {
            busy = true;
            stepDone = new boolean[]{false, false, false, false, false};
            setUserCredentials("", "");

            readCard(finalContext, new LogicCallback<CardInfo_GuoBiao>() {
                @Override
                public void onSuccess(CardInfo_GuoBiao cardInformation) {
                    CheckUtils.log("HRObuInstallSDK", "getObuActivationInfo onSuccess");

                    cardInfo = cardInformation;

                    CheckUtils.log("HRObuInstallSDK", "pictureCompression");

                    compressPictures(finalContext, mPicLists, new LogicCallback<PicList>() {
                        @Override
                        public void onSuccess(PicList picLists) {
                            CheckUtils.log("HRObuInstallSDK", "pictureCompression onSuccess");

                            queryActivationInfo(picLists, finalCallback);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage) {
                            CheckUtils.log("HRObuInstallSDK", "pictureCompression onFail");

                            stepDone[0] = false;

                            dispatchResult(errorCode, errorMessage, false, null, finalCallback, vehInfoResult);
                        }
                    });
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    CheckUtils.log("HRObuInstallSDK", "getObuActivationInfo onFail");

                    stepDone[3] = false;

                    dispatchResult(errorCode, errorMessage, false, null, finalCallback, vehInfoResult);
                }
            });
        }
    }

    /**
     * Writes the stored activation content followed by its MAC to the OBU, then reports the
     * outcome to the server; requires startActivation to have succeeded in this run.
     */
    protected void activateObu(@NonNull final BusinessCallBack<String> callback) {
        final BusinessCallBack<String> finalCallback = CheckUtils.checkNotNull(callback);

        if (busy) {
            dispatchResult(356, ResultCodes.getMessage(356), false, null, finalCallback, stringResult);
            return;
        } else {
            busy = true;
        }

        if (!stepDone[3]) {
            stepDone[4] = false;
            dispatchResult(999, "上一个接口调用失败，请重新调用上一个接口", false, null, finalCallback, stringResult);
            return;
        }

        CheckUtils.log("HRObuInstallSDK", "obuActive");

        String mac = CheckUtils.checkNotNull(activationMacResponse.getMAC());
        String content = CheckUtils.checkNotNull(activationMacResponse.getContent());
        // Content comes first and the MAC is appended, the same order used for every device write
        // in this class.
        String info = content + mac;

        CheckUtils.log("HRObuInstallSDK", "runWriteInstructions");

        writeInstructions(info, "写激活系统信息", new LogicCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (success) {
                    CheckUtils.log("HRObuInstallSDK", "runWriteInstructions onSuccess");

                    stepDone[4] = true;

                    // Both outcomes are reported to the server, flag "1" with "成功" or flag "0"
                    // with the failure text; confirmActivationResult turns an accepted flag "0"
                    // into a 999 result.
                    confirmActivationResult("1", "成功", finalCallback);
                } else {
                    CheckUtils.log("HRObuInstallSDK", "runWriteInstructions onFail");

                    stepDone[4] = false;

                    confirmActivationResult("0", "写激活系统信息失败", finalCallback);
                }
            }

            // writeInstructions delivers device errors as onSuccess(false), so they are handled in
            // the branch above.
            @Override
            public void onFail(int errorCode, String errorMessage) {
            }
        });
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Map<String, String> getParams() {
        return CheckUtils.checkNotNull(params);
    }

    /**
     * Initialises the Bluetooth helper, hands it to ObuOperator for the later OBU commands, then
     * reads the card on a pool thread and posts the result to the main thread. A null card read
     * fails with 999; connection failures are forwarded to mCallback directly, without the
     * main-thread hop.
     */
    private void readCard(final Context context, final LogicCallback<CardInfo_GuoBiao> mCallback) {
        BtDeviceHelper.getInstance().init(context, new CallBack() {

            public void onConnected(String statusMessage) {
                final BtDeviceHelper btDeviceHelper = BtDeviceHelper.getInstance();

                // Every OBU call in both flows runs after this callback, so ObuOperator always has
                // the helper by the time it is used.
                ObuOperator.INSTANCE.setBtDevice(btDeviceHelper);

                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        final CardInfo_GuoBiao cardInfo = btDeviceHelper.getCardInformation();
                        if (cardInfo != null) {
                            MainThreadExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    mCallback.onSuccess(cardInfo);
                                }
                            });
                        } else {
                            MainThreadExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    mCallback.onFail(999, "读卡错误！");
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String message, Boolean flag) {
                mCallback.onFail(code, message);
            }

            @Override
            public void onSuccess(Object o) {
                onConnected((String) o);
            }
        });
    }

    /**
     * Compresses each path with Luban and collects the output file paths in input order. Returns
     * null if any path is null or empty, if Luban throws IOException or if it returns null, so one
     * bad picture fails the whole list; an empty input gives an empty list.
     */
    private List<String> compressImages(Context context, List<String> picPaths) {
        List<String> flag = new ArrayList<>();
        for (String path : picPaths) {
            if (path == null || path.length() == 0) {
                LogUtil.e("HRObuInstallSDK", "图片地址为空！");
                flag = null;
                break;
            }
            List<File> fileList = null;
            try {
                fileList = Luban.with(context).load(path).ignoreBy(200).get();
            } catch (IOException e) {
                LogUtil.e("HRObuInstallSDK", "Exception:" + e.getMessage());
                e.printStackTrace();
                return null;
            }
            if (fileList == null) {
                LogUtil.e("HRObuInstallSDK", "图片压缩错误");
                flag = null;
                break;
            }
            for (File file : fileList) {
                CheckUtils.log("HRObuInstallSDK", file.getAbsolutePath());
                flag.add(file.getAbsolutePath());
            }
        }
        return flag;
    }

    /**
     * Posts the outcome to the main thread: code 1 delivers the updated PicList, any other code
     * fails with 357 and the given message.
     */
    private void notifyPicListResult(int code, final String message, final PicList mPicLists, final LogicCallback<PicList> mCallback) {
        if (code == 1) {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    mCallback.onSuccess(mPicLists);
                }
            });
        } else {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    mCallback.onFail(357, message);
                }
            });
        }
    }

    /**
     * Runs on a pool thread and checks picture counts before compressing. Type 1 needs 2 to 4
     * driving licence pictures and exactly 2 vehicle pictures; any other type needs exactly 1 OBU
     * position picture and 1 vehicle picture. For example, type 1 with 5 licence pictures fails
     * with 357 before anything is compressed.
     */
    private void compressPictures(final Context context, final PicList mPicLists, final LogicCallback<PicList> mCallback) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (mPicLists.getType() == 1) {
                    if (mPicLists.getDrivingLicensePaths().size() < 2 || mPicLists.getDrivingLicensePaths().size() > 4) {
                        notifyPicListResult(0, "行驶证图片数量不对", null, mCallback);
                        return;
                    }
                    if (mPicLists.getVehiclePicPaths().size() != 2) {
                        notifyPicListResult(0, "车辆图片数量不对", null, mCallback);
                        return;
                    }
                    // Both lists are compressed before either result is checked, so a failed
                    // licence list still costs the vehicle compression; the licence error is the
                    // one reported.
                    List<String> drivingLicenseList = compressImages(context, mPicLists.getDrivingLicensePaths());
                    List<String> vehiclePicList = compressImages(context, mPicLists.getVehiclePicPaths());
                    if (drivingLicenseList == null) {
                        notifyPicListResult(0, "压缩行驶证图片失败", null, mCallback);
                        return;
                    }

                    if (vehiclePicList == null) {
                        notifyPicListResult(0, "压缩车辆图片失败", null, mCallback);
                        return;
                    }
                    // The PicList is updated in place, so the caller's object now holds the
                    // compressed file paths.
                    mPicLists.setDrivingLicensePaths(drivingLicenseList);
                    mPicLists.setVehiclePicPaths(vehiclePicList);
                    notifyPicListResult(1, null, mPicLists, mCallback);
                } else {
                    if (mPicLists.getObuPicPaths().size() != 1) {
                        notifyPicListResult(0, "obu安装位置图片数量不对", null, mCallback);
                        return;
                    }
                    if (mPicLists.getVehiclePicPaths().size() != 1) {
                        notifyPicListResult(0, "车辆图片数量不对", null, mCallback);
                        return;
                    }
                    List<String> doorFrameList = compressImages(context, mPicLists.getObuPicPaths());
                    List<String> vehiclePicList = compressImages(context, mPicLists.getVehiclePicPaths());
                    if (doorFrameList == null) {
                        notifyPicListResult(0, "压缩obu安装位置图片失败", null, mCallback);
                        return;
                    }

                    if (vehiclePicList == null) {
                        notifyPicListResult(0, "压缩车辆图片失败", null, mCallback);
                        return;
                    }
                    mPicLists.setObuPicPaths(doorFrameList);
                    mPicLists.setVehiclePicPaths(vehiclePicList);
                    notifyPicListResult(1, null, mPicLists, mCallback);
                }
            }
        });
    }

    /**
     * Reads OBU system info, then copies plate, plate colour (an int turned into a string) and
     * plate type from the card into obuInfo before uploading pictures; any failure ends the step
     * with stepDone[0] false.
     */
    private void issueObuInfo(@NonNull PicList picLists, final BusinessCallBack<ObuRespIssue> callback) {
        CheckUtils.log("HRObuInstallSDK", "getTwoIssueInfo");

        CheckUtils.log("HRObuInstallSDK", "runSystemInfo");

        ObuOperator.INSTANCE.asyncReadSystemInfo(new LogicCallback<ObuSystemInfo>() {
            @Override
            public void onSuccess(final ObuSystemInfo obuSystemInfo) {
                CheckUtils.log("HRObuInstallSDK", "runSystemInfo onSuccess");

                obuInfo.setObuSystemInfo(CheckUtils.checkNotNull(obuSystemInfo));

                final CardVehicleInfo cardVehicleInfo = new CardVehicleInfo();

                cardVehicleInfo.setVehPlane(cardInfo.getVehPlane());
                cardVehicleInfo.setVehPlaneColor(cardInfo.getVehPlaneColor() + "");
                cardVehicleInfo.setVehPlaneType(cardInfo.getVehPlaneType());

                obuInfo.setCardVehicleInfo(cardVehicleInfo);

                uploadIssuePics(picLists, callback);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                CheckUtils.log("HRObuInstallSDK", "runSystemInfo onFail");

                stepDone[0] = false;

                dispatchResult(errorCode, errorMessage, false, null, callback, issueResult);
            }
        });
    }

    /**
     * Uploads the compressed pictures tagged with the instruction code, the OBU contract serial
     * number and the card's plate and colour; checkObuIssue runs only after the upload succeeds.
     */
    private void uploadIssuePics(@NonNull PicList picLists, final BusinessCallBack<ObuRespIssue> callback) {
        CheckUtils.log("HRObuInstallSDK", "setupIssueImgesCode");

        PicList mPicLists = CheckUtils.checkNotNull(picLists);
        CheckUtils.log("HRObuInstallSDK", "mPicLists checkNotNull");

        ObuReq obuReq = new ObuReq();

        obuReq.setInstructionCode(CheckUtils.checkNotNull(instructionCode));
        obuReq.setSerialNo(obuInfo.getObuSystemInfo().getContractSerialNo());
        obuReq.setVlp(obuInfo.getCardVehicleInfo().getVehPlane());
        obuReq.setVlpc(obuInfo.getCardVehicleInfo().getVehPlaneColor());

        CheckUtils.log("HRObuInstallSDK", "UploadPic");

        ApiProxy.uploadActivationPics(obuReq, mPicLists, new LogicCallback<ObuResp>() {
            @Override
            public void onSuccess(ObuResp obuResp) {
                CheckUtils.log("HRObuInstallSDK", "UploadPic onSuccess");

                checkObuIssue(callback);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                CheckUtils.log("HRObuInstallSDK", "UploadPic onFail");

                stepDone[0] = false;

                dispatchResult(errorCode, errorMessage, false, null, callback, issueResult);
            }
        });
    }

    /**
     * Asks the server to check the issue for this card number and OBU; success stores the response
     * for the later steps, sets stepDone[0] and passes the response to the caller.
     */
    private void checkObuIssue(final BusinessCallBack<ObuRespIssue> callback) {
        CheckUtils.log("HRObuInstallSDK", "obuIssueCheck");

        ObuReqIssue obuReqIssue = new ObuReqIssue();

        obuReqIssue.setInstructionCode(instructionCode);
        obuReqIssue.setCardNo(cardInfo.getCardNo());
        obuReqIssue.setSerialNo(obuInfo.getObuSystemInfo().getContractSerialNo());
        obuReqIssue.setVlp(obuInfo.getCardVehicleInfo().getVehPlane());
        obuReqIssue.setVlpc(obuInfo.getCardVehicleInfo().getVehPlaneColor());

        CheckUtils.log("HRObuInstallSDK", "checkObuIssue");

        ApiProxy.checkIssue(obuReqIssue, new LogicCallback<ObuRespIssue>() {
            @Override
            public void onSuccess(ObuRespIssue obuRespIssue) {
                CheckUtils.log("HRObuInstallSDK", "checkObuIssue onSuccess:" + obuRespIssue.toString());

                issueResponse = obuRespIssue;

                stepDone[0] = true;

                dispatchResult(0, obuRespIssue.getMsg(), true, obuRespIssue, callback, issueResult);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                CheckUtils.log("HRObuInstallSDK", "checkObuIssue onFail");

                stepDone[0] = false;

                dispatchResult(errorCode, errorMessage, false, null, callback, issueResult);
            }
        });
    }

    /**
     * Lets the OBU build the vehicle info request, then fills it with the plate and colour from
     * the server's issue response (not from the card), the linked mobile number and the
     * verification code before asking the server for the data to write.
     */
    private void runWriteVehicleInfo(final String twoCode, final BusinessCallBack<String> callback) {
        CheckUtils.log("HRObuInstallSDK", "runWriteVehicleInfo");

        ObuOperator.INSTANCE.asyncVehicleInfoRequest(new LogicCallback<ObuReqGetVehicleInfo>() {
            @Override
            public void onSuccess(ObuReqGetVehicleInfo obuVehicleInfoReq) {
                CheckUtils.log("HRObuInstallSDK", "runWriteVehicleInfo onSuccess");

                obuVehicleInfoReq.setInstructionCode(instructionCode);
                obuVehicleInfoReq.setSerialNo(obuInfo.getObuSystemInfo().getContractSerialNo());
                obuVehicleInfoReq.setVlp(issueResponse.getVechileInfo().getPalteNo());
                obuVehicleInfoReq.setVlpc(String.valueOf(issueResponse.getVechileInfo().getIntPalteColor()));
                obuVehicleInfoReq.setPhoneNumber(issueResponse.getCardInfo().getLinkmobile());
                obuVehicleInfoReq.setSecurityCode(twoCode);

                writeVehicleInfo(obuVehicleInfoReq, callback);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                CheckUtils.log("HRObuInstallSDK", "runWriteVehicleInfo onFail");

                stepDone[2] = false;

                dispatchResult(errorCode, errorMessage, false, null, callback, stringResult);
            }
        });
    }

    /**
     * Gets the vehicle info content and MAC from the server and writes content plus MAC to the
     * OBU; a failed write ends with 358, a successful one continues to writeSystemInfo.
     */
    private void writeVehicleInfo(ObuReqGetVehicleInfo obuVehicleInfoReq, final BusinessCallBack<String> callback) {
        CheckUtils.log("HRObuInstallSDK", "getVechileInfo");

        CheckUtils.log("HRObuInstallSDK", "getWritingvechileInfo");

        ApiProxy.queryVehicleInfo(obuVehicleInfoReq, new LogicCallback<ObuRespVehicleInfo>() {
            @Override
            public void onSuccess(ObuRespVehicleInfo obuVehicleInfoResp) {
                CheckUtils.log("HRObuInstallSDK", "getWritingvechileInfo onSuccess");

                String mac = CheckUtils.checkNotNull(obuVehicleInfoResp.getMAC());
                String content = CheckUtils.checkNotNull(obuVehicleInfoResp.getContent());
                String vechileInstructions = content + mac;

                writeInstructions(vechileInstructions, "写车辆信息", new LogicCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        if (success) {
                            CheckUtils.log("HRObuInstallSDK", "runWriteInstructions onSuccess");

                            writeSystemInfo(callback);
                        } else {
                            CheckUtils.log("HRObuInstallSDK", "runWriteInstructions onFail");

                            stepDone[2] = false;

                            dispatchResult(358, ResultCodes.getMessage(358), false, null, callback, stringResult);
                        }
                    }

                    // Device errors arrive as onSuccess(false) from writeInstructions and take the
                    // 358 branch above.
                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                CheckUtils.log("HRObuInstallSDK", "getWritingvechileInfo onFail");

                stepDone[2] = false;

                dispatchResult(errorCode, errorMessage, false, null, callback, stringResult);
            }
        });
    }

    /**
     * Same pattern for system info: the OBU builds the request, the server returns content and
     * MAC, and that is written to the OBU. Unlike the vehicle write, both write outcomes go on to
     * confirmIssueResult, so the server is told of a failure too.
     */
    private void writeSystemInfo(final BusinessCallBack<String> callback) {
        CheckUtils.log("HRObuInstallSDK", "runWriteSystemInfo");
        ObuOperator.INSTANCE.asyncSystemInfoRequest(new LogicCallback<ObuReqGetSystemInfo>() {
            @Override
            public void onSuccess(final ObuReqGetSystemInfo obuReqSystem) {
                CheckUtils.log("HRObuInstallSDK", "runWriteSystemInfo onSuccess");

                obuReqSystem.setInstructionCode(instructionCode);
                obuReqSystem.setSerialNo(obuInfo.getObuSystemInfo().getContractSerialNo());
                obuReqSystem.setVlp(issueResponse.getVechileInfo().getPalteNo());
                obuReqSystem.setVlpc(String.valueOf(issueResponse.getVechileInfo().getIntPalteColor()));

                CheckUtils.log("HRObuInstallSDK", "getWritingSystemInfo");

                ApiProxy.querySystemInfo(obuReqSystem, new LogicCallback<ObuRespSystemInfo>() {
                    @Override
                    public void onSuccess(ObuRespSystemInfo obuRespSystemInfo) {
                        CheckUtils.log("HRObuInstallSDK", "getWritingSystemInfo onSuccess");

                        String mac = CheckUtils.checkNotNull(obuRespSystemInfo.getMAC());
                        String content = CheckUtils.checkNotNull(obuRespSystemInfo.getContent());
                        String info = content + mac;

                        writeInstructions(info, "写系统信息", new LogicCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean success) {
                                if (success) {
                                    CheckUtils.log("HRObuInstallSDK", "runWriteInstructions onSuccess");

                                    confirmIssueResult("1", "成功", callback);
                                } else {
                                    CheckUtils.log("HRObuInstallSDK", "runWriteInstructions onFail");

                                    stepDone[2] = false;

                                    confirmIssueResult("0", "写入系统信息失败", callback);
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String errorMessage) {
                            }
                        });
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        CheckUtils.log("HRObuInstallSDK", "getWritingSystemInfo onFail");

                        stepDone[2] = false;

                        dispatchResult(errorCode, errorMessage, false, null, callback, stringResult);
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                CheckUtils.log("HRObuInstallSDK", "runWriteSystemInfo onFail");

                stepDone[2] = false;

                dispatchResult(errorCode, errorMessage, false, null, callback, stringResult);
            }
        });
    }

    /**
     * Reports the issuance outcome to the server with flag "1" or "0", filling issueInstitutions
     * with user id, holder name, vehicle type and the contract serial number as OBU id. The caller
     * gets success only if the flag is "1" and the server accepts; an accepted "0" still ends in
     * 999.
     */
    private void confirmIssueResult(final String flag, final String msg, final BusinessCallBack<String> callback) {
        CheckUtils.log("HRObuInstallSDK", "confirmObuTwoIssueSuccess");

        ObuTwoComfirm obuTwoComfirm = new ObuTwoComfirm();

        obuTwoComfirm.setInstructionCode(instructionCode);
        obuTwoComfirm.setSerialNo(obuInfo.getObuSystemInfo().getContractSerialNo());
        obuTwoComfirm.setFlag(flag);
        obuTwoComfirm.setMessage(msg);
        obuTwoComfirm.setVlp(issueResponse.getVechileInfo().getPalteNo());
        obuTwoComfirm.setVlpc(String.valueOf(issueResponse.getVechileInfo().getIntPalteColor()));

        if (issueInstitutions != null) {
            issueInstitutions.setUserID(issueResponse.getCardInfo().getUserid());
            issueInstitutions.setHolderName(issueResponse.getCardInfo().getUsername());
            issueInstitutions.setvClass(issueResponse.getVechileInfo().getVehicleType());
            issueInstitutions.setObuid(obuInfo.getObuSystemInfo().getContractSerialNo());

            CheckUtils.log("HRObuInstallSDK", "ObuTwoInfConfirm:" + obuTwoComfirm.toString());

            ApiProxy.confirmIssuing(issueInstitutions, obuTwoComfirm, new LogicCallback<ObuResp>() {
                @Override
                public void onSuccess(ObuResp obuResponse) {
                    CheckUtils.log("HRObuInstallSDK", "ObuTwoInfConfirm onSuccess");

                    stepDone[2] = true;

                    if (flag.equals("1")) {
                        dispatchResult(0, obuResponse.getMsg(), true, obuResponse.getMsg(), callback, stringResult);
                    } else {
                        dispatchResult(999, "写入Obu系统信息失败！", false, null, callback, stringResult);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    CheckUtils.log("HRObuInstallSDK", "ObuTwoInfConfirm onFail");

                    stepDone[2] = false;

                    dispatchResult(errorCode, errorMessage, false, null, callback, stringResult);
                }
            });
        } else {
            CheckUtils.log("HRObuInstallSDK", "mObuIssueInstitutions is null");

            // Without institutions nothing is sent to the server and the step fails with 357.
            stepDone[2] = false;

            dispatchResult(357, "mObuIssueInstitutions不能为空", false, null, callback, stringResult);
        }
    }

    /**
     * Refreshes the OBU system info in obuInfo, then continues to queryServerMac; failure clears
     * stepDone[3].
     */
    private void queryActivationInfo(@NonNull PicList picLists, final BusinessCallBack<ObuVehInfo> callback) {
        CheckUtils.log("HRObuInstallSDK", "getActivationInfo");

        CheckUtils.log("HRObuInstallSDK", "runSystemInfo");

        ObuOperator.INSTANCE.asyncReadSystemInfo(new LogicCallback<ObuSystemInfo>() {
            @Override
            public void onSuccess(final ObuSystemInfo obuSystemInfo) {
                CheckUtils.log("HRObuInstallSDK", "runSystemInfo onSuccess");

                obuInfo.setObuSystemInfo(CheckUtils.checkNotNull(obuSystemInfo));

                final PicList mPicLists = CheckUtils.checkNotNull(picLists);

                queryServerMac(mPicLists, callback);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                CheckUtils.log("HRObuInstallSDK", "runSystemInfo onFail");

                stepDone[3] = false;

                dispatchResult(errorCode, errorMessage, false, null, callback, vehInfoResult);
            }
        });
    }

    /**
     * Reads the encrypted vehicle info from the OBU, then has the OBU build the activation request
     * and copies the cipher content and coefficient into it with the instruction code and contract
     * serial number. The two OBU calls run one after the other because the second request is
     * filled from the first result.
     */
    private void queryServerMac(@NonNull final PicList picLists, final BusinessCallBack<ObuVehInfo> callback) {
        CheckUtils.log("HRObuInstallSDK", "getServerMac");

        CheckUtils.log("HRObuInstallSDK", "runVehInfo");

        ObuOperator.INSTANCE.asyncVehicleCipherInfo(new LogicCallback<ObuVehicleCipherInfo>() {
            @Override
            public void onSuccess(final ObuVehicleCipherInfo obuVehicleCipherInfo) {
                CheckUtils.log("HRObuInstallSDK", "runVehInfo onSuccess");

                CheckUtils.log("HRObuInstallSDK", "runActive");

                ObuOperator.INSTANCE.asyncActivationRequest(new LogicCallback<ObuReqActivation>() {
                    @Override
                    public void onSuccess(final ObuReqActivation obuActiveReq) {
                        CheckUtils.log("HRObuInstallSDK", "runActive onSuccess");

                        obuActiveReq.setContent(obuVehicleCipherInfo.getContent());
                        obuActiveReq.setCoefficient(obuVehicleCipherInfo.getCoefficient());
                        obuActiveReq.setInstructionCode(instructionCode);
                        obuActiveReq.setSerialNo(obuInfo.getObuSystemInfo().getContractSerialNo());

                        requestActivationMac(obuActiveReq, picLists, callback);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        CheckUtils.log("HRObuInstallSDK", "runActive onFail");

                        stepDone[3] = false;

                        dispatchResult(errorCode, errorMessage, false, null, callback, vehInfoResult);
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                CheckUtils.log("HRObuInstallSDK", "runVehInfo onFail");

                stepDone[3] = false;

                dispatchResult(errorCode, errorMessage, false, null, callback, vehInfoResult);
            }
        });
    }

    /**
     * Sends the activation request with the pictures. The response data is parsed into ObuVehInfo,
     * whose plate, colour and type become obuInfo's OBU vehicle info for confirmActivationResult,
     * and the whole response is kept for activateObu.
     */
    private void requestActivationMac(ObuReqActivation obuActiveReq, @NonNull PicList picLists, final BusinessCallBack<ObuVehInfo> callback) {
        CheckUtils.log("HRObuInstallSDK", "getActiveInstructions");

        CheckUtils.log("HRObuInstallSDK", "getObuActivationMac");

        ApiProxy.submitActivation(obuActiveReq, picLists, new LogicCallback<ObuRespActivationMac>() {
            @Override
            public void onSuccess(ObuRespActivationMac obuActivationMac) {
                CheckUtils.log("HRObuInstallSDK", "getObuActivationMac onSuccess");

                ObuVehInfo obuVehInfo = new ObuVehInfo();

                obuVehInfo.parseVehInfo(obuActivationMac.getData());

                CardVehicleInfo cardVehicleInfo = new CardVehicleInfo();

                cardVehicleInfo.setVehPlane(obuVehInfo.getVehPlate());
                cardVehicleInfo.setVehPlaneColor(String.valueOf(obuVehInfo.getVehPlateIntColor()));
                cardVehicleInfo.setVehPlaneType(obuVehInfo.getVehType());

                obuInfo.setObuVehicleInfo(cardVehicleInfo);

                activationMacResponse = obuActivationMac;

                stepDone[3] = true;

                // The parsed vehicle info is what the caller receives as data.
                dispatchResult(0, "成功", true, obuVehInfo, callback, vehInfoResult);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                CheckUtils.log("HRObuInstallSDK", "getObuActivationMac onFail");

                stepDone[3] = false;

                dispatchResult(errorCode, errorMessage, false, null, callback, vehInfoResult);
            }
        });
    }

    /**
     * Reports the activation outcome with the stored credentials; an accepted flag "0" still
     * yields 999, and a server failure passes its own code through.
     */
    private void confirmActivationResult(final String flag, final String msg, final BusinessCallBack<String> callback) {
        CheckUtils.log("HRObuInstallSDK", "obuActivationConfirm");

        if (issueInstitutions != null) {
            // Vehicle class and OBU id come from the server's activation data and the OBU serial
            // number, and are then copied from issueInstitutions into the request.
            issueInstitutions.setvClass(String.valueOf(obuInfo.getObuVehicleInfo().getVehPlaneType()));
            issueInstitutions.setObuid(obuInfo.getObuSystemInfo().getContractSerialNo());

            ObuActivationConfirm obuInstallReq = new ObuActivationConfirm();
            obuInstallReq.setInstructionCode(instructionCode);
            obuInstallReq.setUser(userName);
            obuInstallReq.setPass(password);
            obuInstallReq.setSerialNo(obuInfo.getObuSystemInfo().getContractSerialNo());
            obuInstallReq.setVlp(obuInfo.getObuVehicleInfo().getVehPlane());
            obuInstallReq.setVlpc(obuInfo.getObuVehicleInfo().getVehPlaneColor());
            obuInstallReq.setvClass(issueInstitutions.getvClass());
            obuInstallReq.setObuid(issueInstitutions.getObuid());
            obuInstallReq.setFlag(flag);
            obuInstallReq.setMessage(msg);

            CheckUtils.log("HRObuInstallSDK", "obuActivationConfirm");

            ApiProxy.confirmActivation(obuInstallReq, new LogicCallback<ObuResp>() {
                @Override
                public void onSuccess(ObuResp obuResp) {
                    CheckUtils.log("HRObuInstallSDK", "obuActivationConfirm onSuccess");

                    if (flag.equals("1")) {
                        dispatchResult(0, obuResp.getMsg(), true, obuResp.getMsg(), callback, stringResult);
                    } else {
                        dispatchResult(999, "OBU激活信息写入失败！", false, null, callback, stringResult);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    CheckUtils.log("HRObuInstallSDK", "obuActivationConfirm onFail");

                    dispatchResult(errorCode, errorMessage, false, null, callback, stringResult);
                }
            });
        } else {
            // Fails with 357 without contacting the server.
            dispatchResult(357, "ObuIssueInstitutions不能为空", false, null, callback, stringResult);
        }
    }

    /**
     * Runs one command on the OBU, passing flag through as the step's label. Folds onFail into
     * onSuccess(false), so callers only need the boolean branch and every device error becomes a
     * plain write failure with its code dropped.
     */
    private void writeInstructions(String info, final String flag, final LogicCallback<Boolean> mCallback) {
        ObuOperator.INSTANCE.execCommandAsync(info, flag, new LogicCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                mCallback.onSuccess(success);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                mCallback.onSuccess(false);
            }
        });
    }

    /**
     * Single exit for every step: releases busy unless the code is 356, rewrites the shared result
     * model and invokes the callback. Example: a failed vehicle info write arrives as 358 and
     * produces status false, code 358, message ResultCodes.getMessage(358), data null and next
     * from DataUtil.judeNext(358), with busy cleared.
     */
    private <T> void dispatchResult(int status, String message, boolean success, T data, BusinessCallBack<T> callback, HRBusinessResultModel<T> result) {
        // 356：已有流程在执行，不释放当前占用
        if (status != 356) busy = false;
        result.cleanData();
        result.setStatus(success);
        result.setNext(DataUtil.judeNext(status));
        result.setData(data);
        result.setCode(status);
        result.setMessage(message);
        callback.callBack(result);
    }
}
