/*
 * Sends signed requests to two backends and hands the answers back to the caller. The static OBU
 * methods turn a request model into a field map, sign it, and run a GET, POST or multipart upload
 * on a pool thread. The reply string is posted to the main thread, parsed into a response model,
 * and accepted only when its respCode is "00" and a locally computed signature equals the one the
 * server sent; the other outcomes shown reach the caller through onFail with a numeric code. The
 * recharge methods instead block the calling thread, sign a Gson form of a PurchaseReq with the
 * context held by the shared instance, and return the Gson-parsed reply.
 */
package com.privevia.rechargesdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.privevia.rechargesdk.entity.PurchaseReq;
import com.privevia.rechargesdk.entity.PurchaseResp;
import com.privevia.rechargesdk.listener.LogicCallback;
import com.privevia.rechargesdk.log.BtFileLog;
import com.privevia.rechargesdk.manager.ObuInstallManager;
import com.privevia.rechargesdk.messages.ResultCodes;
import com.privevia.rechargesdk.model.CardInfo;
import com.privevia.rechargesdk.model.ObuActivationConfirm;
import com.privevia.rechargesdk.model.ObuBaseReq;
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
import com.privevia.rechargesdk.model.ObuTwoComfirm;
import com.privevia.rechargesdk.model.PicList;
import com.privevia.rechargesdk.model.VechileInfo;
import com.privevia.rechargesdk.security.SignHelper;
import com.privevia.rechargesdk.utils.CheckUtils;
import com.privevia.rechargesdk.utils.DataUtil;
import com.privevia.rechargesdk.utils.LogUtil;
import com.privevia.rechargesdk.utils.MJSONObject;
import com.privevia.rechargesdk.utils.MainThreadExecutor;
import com.privevia.rechargesdk.utils.MessageUtils;
import com.privevia.rechargesdk.utils.ThreadPoolUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * Holds static entry points for the OBU service, which never touch the instance, and instance
 * methods for the recharge service, which need the stored context to sign.
 */
public class ApiProxy {

    /**
     * This is a single shared instance. Only the application context of the context passed on the first call is kept, and
     * encodeAttachedSign uses it for signing.
     */
    private static ApiProxy instance;

    // 充值服务器与OBU服务器的地址，可改为指向本机
    public static String rechargeUrl = "https://recharge-api.example:58028/arsserver-jx";
    /**
     * Each OBU method appends its path to this value at call time, so reassigning it redirects
     * later calls; a value beginning with "http:" sends uploads through the plain HTTP uploader,
     * any other through the HTTPS one.
     */
    public static String obuUrl = "https://recharge-api.example:59023/app-jx-web/obu";

    /**
     * Read only by encodeAttachedSign, to obtain the SignHelper.
     */
    private Context context;

    private ApiProxy(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot both create an instance; once it exists, the context
     * argument of later calls is ignored.
     */
    public static synchronized ApiProxy getInstance(Context context) {
        if (instance == null) {
            instance = new ApiProxy(context);
        }
        return instance;
    }

    // Adds the hash signature and, when enabled, the install manager's extra parameters
    private static Map<String, Object> signParams(Map<String, Object> map) {
        // The link string is built before "sign" is put, so the hash covers the request fields
        // only and not itself; the map is changed in place and the same instance returned.
        String content = MessageUtils.createLinkString(map);
        try {
            map.put("sign", MessageUtils.strToHash(content));

            // Install-manager parameters are merged after the hash, so they travel with the
            // request but are not part of the signed content; a key they share with the request
            // overwrites the request's value.
            if (ObuInstallManager.INSTANCE.isEnabled()) {
                map.putAll(ObuInstallManager.INSTANCE.getParams());
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Sends the confirmation as a signed GET; the reply map checked against sign is rebuilt from
     * the ObuResp's declared fields after respCode and msg are copied from the JSON.
     */
    public static void confirmActivation(ObuActivationConfirm req, final LogicCallback<ObuResp> callback) {
        String url = obuUrl + "/activation/confirmation";
        final Map<String, Object> params = signParams(toParamMap(req));
        executeRequest("GET", url, params, new LogicCallback<String>() {

            // Runs on the main thread, because dispatchResult posts onSuccess there; a
            // JSONException while parsing or reading a key becomes onFail(999) with the parser
            // message.
            public void parseResponse(String result) {
                try {
                    MJSONObject object = new MJSONObject(result);
                    ObuResp confirmation = new ObuResp();
                    confirmation.setRespCode(object.getString("respCode"));
                    confirmation.setMsg(object.getString("msg"));
                    String sign = object.getString("sign");
                    CheckUtils.log("ApiProxy", "getSign:" + sign);
                    verifyResponse(sign, toParamMap(confirmation), confirmation, callback);
                } catch (JSONException ex) {
                    LogUtil.e("ApiProxy", ex.getMessage());
                    callback.onFail(999, ex.getMessage());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            @Override
            public void onSuccess(String result) {
                parseResponse(result);
            }
        });
    }

    /**
     * phoneNumber is added to the base request fields before signing, so the number is covered by
     * the hash; the request is a POST and the reply is checked as in confirmActivation.
     */
    public static void verifyPhoneNumber(ObuBaseReq obuBaseReq, String phoneNumber, final LogicCallback<ObuResp> callback) {
        String url = obuUrl + "/issuing/verify/phoneNumber";
        Map<String, Object> map = toParamMap(obuBaseReq);
        map.put("phoneNumber", phoneNumber);
        final Map<String, Object> params = signParams(map);
        executeRequest("POST", url, params, new LogicCallback<String>() {

            public void parseResponse(String result) {
                try {
                    MJSONObject object = new MJSONObject(result);
                    ObuResp verifyPhone = new ObuResp();
                    verifyPhone.setRespCode(object.getString("respCode"));
                    verifyPhone.setMsg(object.getString("msg"));
                    String sign = object.getString("sign");
                    CheckUtils.log("ApiProxy", "getSign:" + sign);
                    verifyResponse(sign, toParamMap(verifyPhone), verifyPhone, callback);
                } catch (JSONException ex) {
                    LogUtil.e("ApiProxy", "Exception:" + ex.getMessage());
                    callback.onFail(999, ex.getMessage());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            @Override
            public void onSuccess(String result) {
                parseResponse(result);
            }
        });
    }

    /**
     * Merges the two request objects into one map; for a field name present in both, the value
     * from obuTwoComfirm wins because it is put second. The merged map is signed and sent as a
     * GET.
     */
    public static void confirmIssuing(ObuIssueInstitutions obuIssueInstitutions, ObuTwoComfirm obuTwoComfirm, final LogicCallback<ObuResp> callback) {
        String url = obuUrl + "/issuing/confirmation";
        Map<String, Object> map = toParamMap(obuIssueInstitutions);
        map.putAll(toParamMap(obuTwoComfirm));
        final Map<String, Object> params = signParams(map);
        executeRequest("GET", url, params, new LogicCallback<String>() {

            public void parseResponse(String result) {
                try {
                    MJSONObject object = new MJSONObject(result);
                    ObuResp confirmObu = new ObuResp();
                    confirmObu.setRespCode(object.getString("respCode"));
                    confirmObu.setMsg(object.getString("msg"));
                    String sign = object.getString("sign");
                    CheckUtils.log("ApiProxy", "getSign:" + sign);
                    verifyResponse(sign, toParamMap(confirmObu), confirmObu, callback);
                } catch (JSONException ex) {
                    LogUtil.e("ApiProxy", "Exception:" + ex.getMessage());
                    callback.onFail(999, ex.getMessage());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            @Override
            public void onSuccess(String result) {
                parseResponse(result);
            }
        });
    }



    /**
     * Uploads the request fields and photos as one multipart request. Here the signature comes
     * from MessageUtils.getSig over the fields alone, and the install-manager parameters go to
     * MultipartUploader as a token map instead of being merged into params.
     */
    public static void uploadActivationPics(ObuReq req, PicList picFiles, final LogicCallback<ObuResp> callback) {
        String url = obuUrl + "/activation/picupload";

        Map<String, Object> params = toParamMap(req);

        // The photo entries are put into a fresh map; the file values themselves are the same
        // objects PicList holds.
        final Map<String, Object> files = new HashMap<>();
        files.putAll(picFiles.getPhotoMaps());

        // Computed before "sign" is put, so the signature does not cover itself.
        String sig = MessageUtils.getSig(params);
        CheckUtils.log("ApiProxy", "Sign:" + sig);
        params.put("sign", sig);

        // These are static settings on MultipartUploader, so they must be set before executeUpload
        // queues the work, and the next call of either upload method replaces them.
        MultipartUploader.setNeedsAuth(ObuInstallManager.INSTANCE.isEnabled());
        MultipartUploader.setTokenMap(ObuInstallManager.INSTANCE.getParams());
        executeUpload(url, params, files, new LogicCallback<String>() {

            public void parseResponse(String result) {
                try {
                    MJSONObject object = new MJSONObject(result);
                    ObuResp resp = new ObuResp();
                    resp.setRespCode(object.getString("respCode"));
                    resp.setMsg(object.getString("msg"));
                    String sign = object.getString("sign");
                    CheckUtils.log("ApiProxy", "getSign:" + sign);
                    verifyResponse(sign, toParamMap(resp), resp, callback);
                } catch (JSONException ex) {
                    LogUtil.e("ApiProxy", "Exception:" + ex.getMessage());
                    // On a parse failure the raw server text goes into the message, unlike the
                    // other methods, which pass the parser message.
                    callback.onFail(999, "结果返回错误,返回结果：" + result);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            @Override
            public void onSuccess(String result) {
                parseResponse(result);
            }
        });
    }

    /**
     * Uploads activation fields and photos the same way as uploadActivationPics, then expects
     * content, MAC and data in the reply besides respCode, msg and sign.
     */
    public static void submitActivation(ObuReqActivation obuReqActivation, PicList picList, final LogicCallback<ObuRespActivationMac> callback) {
        String url = obuUrl + "/activation/comman";
        Map<String, Object> params = toParamMap(obuReqActivation);

        final Map<String, Object> files = new HashMap<>();
        files.putAll(picList.getPhotoMaps());

        params.put("sign", MessageUtils.getSig(params));
        MultipartUploader.setNeedsAuth(ObuInstallManager.INSTANCE.isEnabled());
        MultipartUploader.setTokenMap(ObuInstallManager.INSTANCE.getParams());
        executeUpload(url, params, files, new LogicCallback<String>() {

            public void parseResponse(String result) {
                try {
                    MJSONObject object = new MJSONObject(result);
                    ObuRespActivationMac resp = new ObuRespActivationMac();
                    resp.setRespCode(object.getString("respCode"));
                    resp.setMsg(object.getString("msg"));
                    resp.setContent(object.getString("content"));
                    resp.setMAC(object.getString("MAC"));
                    resp.setData(object.getString("data"));
                    String sign = object.getString("sign");
                    CheckUtils.log("ApiProxy", "getSign:" + sign);
                    // If respCode and msg are inherited from ObuResp, getDeclaredFields leaves
                    // them out; putting them here ensures the map verifyResponse checks holds
                    // both, since it reads respCode from it.
                    Map<String, Object> map = toParamMap(resp);
                    map.put("respCode", resp.getRespCode());
                    map.put("msg", resp.getMsg());
                    verifyResponse(sign, map, resp, callback);
                }catch (JSONException ex){
                    LogUtil.e("ApiProxy", "Exception:" + ex.getMessage());
                    callback.onFail(999, ex.getMessage());
                }

            }

            @Override
            public void onFail(int code, String msg) {
                // Logs the failure text before passing it on unchanged.
                CheckUtils.log("ApiProxy", msg);
                callback.onFail(code, msg);
            }

            @Override
            public void onSuccess(String result) {
                parseResponse(result);
            }
        });
    }

    /**
     * Signed GET whose reply also carries content and MAC; both end up in the map the signature is
     * checked over.
     */
    public static void querySystemInfo(ObuReqGetSystemInfo req, final LogicCallback<ObuRespSystemInfo> callback) {
        String url = obuUrl + "/sysinfo/writing";
        final Map<String, Object> params = signParams(toParamMap(req));
        executeRequest("GET", url, params, new LogicCallback<String>() {

            public void parseResponse(String result) {
                try {
                    MJSONObject object = new MJSONObject(result);
                    ObuRespSystemInfo resp = new ObuRespSystemInfo();
                    resp.setRespCode(object.getString("respCode"));
                    resp.setMsg(object.getString("msg"));
                    resp.setContent(object.getString("content"));
                    resp.setMAC(object.getString("MAC"));
                    String sign = object.getString("sign");
                    CheckUtils.log("ApiProxy", "getSign:" + sign);
                    Map<String, Object> map = toParamMap(resp);
                    map.put("respCode", resp.getRespCode());
                    map.put("msg", resp.getMsg());
                    verifyResponse(sign, map, resp, callback);
                } catch (JSONException ex) {
                    LogUtil.e("ApiProxy", "Exception:" + ex.getMessage());
                    callback.onFail(999, ex.getMessage());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            @Override
            public void onSuccess(String result) {
                parseResponse(result);
            }
        });
    }

    /**
     * Same flow as querySystemInfo against the vehicle-info endpoint, returning
     * ObuRespVehicleInfo.
     */
    public static void queryVehicleInfo(ObuReqGetVehicleInfo req, final LogicCallback<ObuRespVehicleInfo> callback) {
        String url = obuUrl + "/vehicleinfo/writing";
        final Map<String, Object> params = signParams(toParamMap(req));
        executeRequest("GET", url, params, new LogicCallback<String>() {

            public void parseResponse(String result) {
                try {
                    MJSONObject object = new MJSONObject(result);
                    ObuRespVehicleInfo resp = new ObuRespVehicleInfo();
                    resp.setRespCode(object.getString("respCode"));
                    resp.setMsg(object.getString("msg"));
                    resp.setContent(object.getString("content"));
                    resp.setMAC(object.getString("MAC"));
                    String sign = object.getString("sign");
                    CheckUtils.log("ApiProxy", "getSign:" + sign);
                    Map<String, Object> map = toParamMap(resp);
                    map.put("respCode", resp.getRespCode());
                    map.put("msg", resp.getMsg());
                    verifyResponse(sign, map, resp, callback);
                } catch (JSONException ex) {
                    LogUtil.e("ApiProxy", "Exception:" + ex.getMessage());
                    callback.onFail(999, ex.getMessage());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            @Override
            public void onSuccess(String result) {
                parseResponse(result);
            }
        });
    }

    public static void checkIssue(ObuReqIssue obuReqIssue, final LogicCallback<ObuRespIssue> callback) {
        String url = obuUrl + "/issuing/checking";
        final Map<String, Object> params = signParams(toParamMap(obuReqIssue));
        executeRequest("POST", url, params, new LogicCallback<String>() {

            public void parseResponse(String result) {
                try {
                    MJSONObject object = new MJSONObject(result);


                    ObuRespIssue obuRespIssue = new ObuRespIssue();
                    obuRespIssue.setRespCode(object.getString("respCode"));
                    obuRespIssue.setMsg(object.getString("msg"));
                    // Only a "00" reply carries the nested JSON; any other code fails with 302 and
                    // the server message without checking sign.
                    if ("00".equals(obuRespIssue.getRespCode())) {
                        // cardjson and vechilejson arrive as JSON text inside string fields, so
                        // each is parsed a second time and copied into its bean by
                        // DataUtil.getBeanData.
                        String caljson = object.getString("cardjson");
                        MJSONObject cardObject = new MJSONObject(caljson);
                        CardInfo cardInfo = new CardInfo();
                        obuRespIssue.setCardInfo((CardInfo) DataUtil.getBeanData(cardInfo, cardObject));

                        String cjson = object.getString("vechilejson");
                        MJSONObject vechileObject = new MJSONObject(cjson);
                        VechileInfo vechileInfo = new VechileInfo();
                        obuRespIssue.setVechileInfo((VechileInfo) DataUtil.getBeanData(vechileInfo, vechileObject));
                        String sign = object.getString("sign");
                        CheckUtils.log("ApiProxy", "getSign:" + sign);
                        // The map checked against sign holds the four raw strings from the reply,
                        // not the parsed beans, so bean conversion does not affect verification.
                        Map<String, Object> map = new HashMap<>();

                        map.put("respCode", obuRespIssue.getRespCode());
                        map.put("msg", obuRespIssue.getMsg());
                        map.put("cardjson", caljson);
                        map.put("vechilejson", cjson);
                        verifyResponse(sign, map, obuRespIssue, callback);
                    } else {
                        callback.onFail(302, obuRespIssue.getMsg());
                    }
                } catch (JSONException ex) {
                    LogUtil.e("ApiProxy", "Exception:" + ex.getMessage());
                    callback.onFail(999, ex.getMessage());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            @Override
            public void onSuccess(String result) {
                parseResponse(result);
            }
        });
    }

    /**
     * Runs the upload on a pool thread so the caller returns at once; the result or exception is
     * then handed to dispatchResult.
     */
    private static void executeUpload(final String url, final Map<String, Object> params, final Map<String, Object> files, final LogicCallback<String> callback) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result;
                    if (url.startsWith("http:")) {
                        result = MultipartUploader.uploadHttp(url, params, files);
                    } else {
                        result = MultipartUploader.uploadHttps(url, params, files);
                    }
                    // An empty reply is swapped for a fixed JSON with respCode "01"; for a caller
                    // that reads only respCode, msg and sign, verifyResponse then reports
                    // onFail(302) with the message "no result returned".
                    if (TextUtils.isEmpty(result)) {
                        // Fallback response when the server returns nothing
                        result = "{\"respCode\":\"01\", \"msg\": \"无结果返回\", \"sign\": \"0F3CEAD169E82EC8770BD235ADC01B70CCBBE1188507AA1ECE8FA95D526DA260\"}";
                    } else {
                        CheckUtils.log("ApiProxy", "result:" + result);
                    }
                    dispatchResult(1, result, null, callback);
                } catch (Exception e) {
                    // Any exception, including failures inside the uploader, is posted to the main
                    // thread as a failure rather than escaping the pool thread.
                    dispatchResult(0, null, e, callback);
                }
            }
        });

    }

    /**
     * Any method string other than "GET" is sent as a POST; the work runs on a pool thread as in
     * executeUpload.
     */
    private static void executeRequest(final String method, final String url, final Map<String, Object> params, final LogicCallback<String> callback) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result;
                    if ("GET".equals(method)) {
                        CheckUtils.log("ApiProxy", "get请求");
                        result = HttpRequestUtil.getWithParams(url, params, 1);
                    } else {
                        CheckUtils.log("ApiProxy", "post请求");
                        result = HttpRequestUtil.postWithParams(url, params, 1);
                    }
                    // Same empty-reply fallback as executeUpload, so the caller's parser always
                    // receives JSON text.
                    if (TextUtils.isEmpty(result)) {
                        // Fallback response when the server returns nothing
                        result = "{\"respCode\":\"01\", \"msg\": \"无结果返回\", \"sign\": \"0F3CEAD169E82EC8770BD235ADC01B70CCBBE1188507AA1ECE8FA95D526DA260\"}";
                    }
                    dispatchResult(1, result, null, callback);
                } catch (Exception e) {
                    dispatchResult(0, null, e, callback);
                }
            }
        });
    }

    /**
     * Serializes the request with Gson, which omits null fields by default, so only the fields a
     * caller set appear. The signed text is URL-encoded as UTF-8 and returned as the
     * attachedSignResult parameter string that the recharge methods pass to HttpRequestUtil.get.
     */
    private String encodeAttachedSign(PurchaseReq object) throws UnsupportedEncodingException {
        String json = new Gson().toJson(object);
        String sign = SignHelper.getInstance(context).sign(json);
        String result = "attachedSignResult=" + URLEncoder.encode(sign, "utf-8");
        return result;
    }

    /**
     * Maps reply keys onto PurchaseResp fields by name; malformed text raises Gson's unchecked
     * JsonSyntaxException, which is not among the declared throws of the calling methods.
     */
    private static PurchaseResp parsePurchaseResp(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, PurchaseResp.class);
    }

    // Collects the object's declared fields into an ordered name/value map
    private static <T> Map<String, Object> toParamMap(T obj) {
        // A null object yields null instead of an empty map, so callers that put into or sign the
        // result need a non-null object.
        Map<String, Object> map;
        if (obj == null) {
            map = null;
        } else {
            // LinkedHashMap keeps the order in which getDeclaredFields returned the fields; only
            // the class's own fields are read, not inherited ones, and null values are stored as
            // null.
            map = new LinkedHashMap<>();
            Class clazz = obj.getClass();
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                // Synthetic fields and serialVersionUID are skipped so they are neither sent nor
                // signed.
                if (field.isSynthetic() || field.getName().equals("serialVersionUID")) {
                    continue;
                }
                // setAccessible lets private fields be read; if reading still fails, that field is
                // left out and the rest are kept.
                field.setAccessible(true);
                try {
                    CheckUtils.log("ApiProxy", field.getName());
                    map.put(field.getName(), field.get(obj));
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return map;
    }

    /**
     * Posts the outcome to the main thread: 1 hands result to onSuccess, and any other value
     * routes e through handleException. Because of this, each parseResponse and each caller's
     * final callback run on the main thread.
     */
    private static void dispatchResult(int i, final String result, final Exception e, final LogicCallback<String> callback) {
        if (i == 1) {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        } else {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    handleException(e, callback);
                }
            });
        }
    }

    /**
     * Timeouts and socket-level errors (ConnectException is itself a SocketException) map to code
     * 300 with the text from ResultCodes; HttpException keeps its own code and message; anything
     * else becomes 999 with the exception message. Each branch also writes a line to BtFileLog
     * naming network timeout, server exception or other exception.
     */
    private static <T> void handleException(Exception e, LogicCallback<T> callback) {
        if ((e instanceof SocketTimeoutException) || (e instanceof TimeoutException)
                || (e instanceof ConnectException) || (e instanceof SocketException)) {
            callback.onFail(300, ResultCodes.getMessage(300));

            BtFileLog.logInstance().addNormalLog("网络超时");
        } else if (e instanceof HttpException) {
            HttpException httpException = ((HttpException) e);

            callback.onFail(httpException.getCode(), httpException.getMessage());
            BtFileLog.logInstance().addNormalLog("服务器异常");
        } else {
            BtFileLog.logInstance().addNormalLog("其它异常");
            callback.onFail(999, e.getMessage());
        }
    }

    /**
     * Needs a non-null respCode in map. Only when it is "00" is a local signature computed with
     * MessageUtils.getSig and compared with sign1 as exact strings. A mismatch rewrites resp to
     * "01" with the failed-signature message and fails with 302; a non-"00" code fails with 302
     * and the server's msg without any check. Example: reply respCode "00" with sign S; if getSig
     * over the rebuilt map also gives S, onSuccess receives resp, otherwise onFail(302).
     */
    private static <T extends ObuResp> void verifyResponse(String sign1, Map<String, Object> map, T resp, LogicCallback<T> callback) {
        if ("00".equals(map.get("respCode").toString())) {
            String sign2 = MessageUtils.getSig(map);
            CheckUtils.log("ApiProxy", "localSign:" + sign2);
            if (!sign2.equals(sign1)) {
                resp.setRespCode("01");
                resp.setMsg("验签失败");
                callback.onFail(302, resp.getMsg());
            } else {
                callback.onSuccess(resp);
            }
        } else {
            callback.onFail(302, resp.getMsg());
        }
    }

    /**
     * Runs synchronously on the caller's thread, unlike the OBU methods, and either returns the
     * parsed reply or throws HttpException or IOException; the request carries only orderNo.
     */
    public PurchaseResp queryPurchase(String orderNo) throws HttpException, IOException {
        PurchaseReq request = new PurchaseReq();
        request.setOrderNo(orderNo);
        String url = rechargeUrl + "/payment/queryAttach";
        String body = encodeAttachedSign(request);
        String json = HttpRequestUtil.get(url, body);
        PurchaseResp response = parsePurchaseResp(json);
        return response;
    }

    /**
     * Sends institution code, order number, load type and instruction responses; these four are
     * the fields serialized, since the unset ones stay null.
     */
    public PurchaseResp transactionAttach(String institutionCode, String orderNo, String loadType, String instructionResps) throws HttpException, IOException {
        PurchaseReq request = new PurchaseReq();
        request.setInstitutionCode(institutionCode);
        request.setOrderNo(orderNo);
        request.setLoadType(loadType);
        request.setInstructionResps(instructionResps);

        String url = rechargeUrl + "/recharge/instructionsets/transactionAttach";
        String body = encodeAttachedSign(request);
        String json = HttpRequestUtil.get(url, body);
        PurchaseResp response = parsePurchaseResp(json);
        return response;
    }


    /**
     * Sends card number, balance, card area and amount with the institution code to the
     * restriction endpoint, using the same sign-and-GET steps as the other recharge calls.
     */
    public PurchaseResp restrictionAttach(String institutionCode, String cardNo, String balance, String cardArea, String amount) throws HttpException, IOException {
        PurchaseReq request = new PurchaseReq();
        request.setInstitutionCode(institutionCode);
        request.setCardNo(cardNo);
        request.setBalance(balance);
        request.setCardArea(cardArea);
        request.setAmount(amount);

        String url = rechargeUrl + "/recharge/restrictionAttach";
        String body = encodeAttachedSign(request);
        String json = HttpRequestUtil.get(url, body);
        PurchaseResp response = parsePurchaseResp(json);
        return response;
    }

    /**
     * Builds the same four fields as transactionAttach; only the endpoint differs, pointing at the
     * confirmation path.
     */
    public PurchaseResp confirmAttach(String institutionCode, String orderNo, String loadType, String instructionResps) throws HttpException, IOException {
        PurchaseReq request = new PurchaseReq();
        request.setInstitutionCode(institutionCode);
        request.setOrderNo(orderNo);
        request.setLoadType(loadType);
        request.setInstructionResps(instructionResps);

        String url = rechargeUrl + "/recharge/confirmationAttach";
        String body = encodeAttachedSign(request);
        String json = HttpRequestUtil.get(url, body);
        PurchaseResp response = parsePurchaseResp(json);
        return response;
    }
}
