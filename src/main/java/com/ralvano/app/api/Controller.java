package com.ralvano.app.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralvano.app.bean.BaseInfoBean;
import com.ralvano.app.bean.BaseModule;
import com.ralvano.app.bean.CardBean;
import com.ralvano.app.bean.Gradle;
import com.ralvano.app.bean.LivenessBean;
import com.ralvano.app.bean.MemberInfo;
import com.ralvano.app.bean.OCRbean;
import com.ralvano.app.bean.ParseListBean;
import com.ralvano.app.bean.ParseObjectBean;
import com.ralvano.app.bean.PassBean;
import com.ralvano.app.bean.RegisterBean;
import com.ralvano.app.bean.RgShBean;
import com.ralvano.app.bean.TokenBean;
import com.ralvano.app.bean.VersionBean;
import com.ralvano.app.bean.WeatherBean;
import com.ralvano.app.bean.creditCardItem;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.myDemoApplication;
import com.ralvano.app.utils.Common;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's calls to its servers. Calls that return a bean block and run off the main thread;
 * they post form fields to the account server (Common.URL_HTTPS_OLD) and give null when no reply
 * came. Calls that take a JSONObject post it to the ETC server (Common.URL_HTTP_ETC) and hand the
 * reply to the listener; a failed request gives code "-1" with the error as msg.
 */
public class Controller {

    private Context context;

    public Controller() {
    }

    public Controller(Context context) {
        this.context = context;
    }

    public static boolean checkNetworkAvailable(Context context) {
        return Common.checkNetWork(context);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Posts name, value, name, value... to a path of the account server. */
    private static String post(String path, String... nameValues) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            params.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1] == null ? "" : nameValues[i + 1]));
        }
        return HttpsRequest.doHttpsPost(params, Common.URL_HTTPS_OLD + path);
    }

    private static <T> T post(Class<T> type, String path, String... nameValues) {
        String body = post(path, nameValues);
        return isEmpty(body) ? null : JSON.parseObject(body, type);
    }

    private static <T> T post(TypeReference<T> type, String path, String... nameValues) {
        String body = post(path, nameValues);
        return isEmpty(body) ? null : JSON.parseObject(body, type);
    }

    /** Posts JSON to a path of the ETC server; the listener gets the reply on the main thread. */
    private static void postJson(String path, JSONObject json, final HttpListener<JSONObject> listener) {
        JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.POST,
                Common.URL_HTTP_ETC + path, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.run(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JSONObject failed = new JSONObject();
                try {
                    failed.put("code", "-1");
                    failed.put("msg", "网络请求失败");
                } catch (JSONException e) {
                    // both keys are plain strings
                }
                listener.run(failed);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        myDemoApplication.getInstance().mRequestQueue1.add(request);
    }

    /** Posts JSON to a path of the ETC server and parses the reply into type. */
    private static <T> void postJson(String path, JSONObject json, final TypeReference<T> type, final HttpListener<T> listener) {
        postJson(path, json, new HttpListener<JSONObject>() {
            @Override
            public void run(JSONObject data) {
                listener.run(JSON.parseObject(data.toString(), type));
            }
        });
    }

    // ---- start, home and tabs ----

    public ParseObjectBean<VersionBean> getUpgradeInfo(String versionName) {
        return post(new TypeReference<ParseObjectBean<VersionBean>>() {
        }, "Api/getUpgradeInfo", "version", versionName, "system", "0");
    }

    public PassBean getPass(String lkey) {
        return post(PassBean.class, "Api/getPass", "lkey", lkey);
    }

    public MemberInfo getMemberInfo(String lkey) {
        return post(MemberInfo.class, "Api/getMemberInfo", "lkey", lkey);
    }

    public creditCardItem getOldCreditList(Context context, String lkey) {
        return post(creditCardItem.class, "Api/getOldCreditList", "lkey", lkey);
    }

    public CardBean getCardInfo(Context context, String lkey, String type) {
        return post(CardBean.class, "Api/getCardInfo", "lkey", lkey, "type", type);
    }

    public List<Gradle> getAllocation(String lkey) {
        ParseObjectBean<List<Gradle>> bean = post(new TypeReference<ParseObjectBean<List<Gradle>>>() {
        }, "Api/getAllocation", "lkey", lkey);
        return bean == null ? null : bean.getData();
    }

    public void getETCFragInfo2(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("banner/list", json, listener);
    }

    public void getMessages2(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("message/list", json, listener);
    }

    /** The weather service: query is "?city=..." as the caller builds it. */
    public static ParseObjectBean<WeatherBean> getSky(String query) {
        String body = HttpsRequest.doHttpsGet(Common.SERVER, "APPCODE " + Constant.appkey, "weather/query", query);
        return isEmpty(body) ? null : JSON.parseObject(body, new TypeReference<ParseObjectBean<WeatherBean>>() {
        });
    }

    // ---- account ----

    /** Asks the ETC server for the login token and the credit dates: data.data = [token, userType, interestDate, repayDate, billDate]. */
    public void getLoginToken(JSONObject json, HttpListener<ParseObjectBean<ParseListBean>> listener) {
        postJson("user/login", json, new TypeReference<ParseObjectBean<ParseListBean>>() {
        }, listener);
    }

    /** Logs in with the MD5 password: error is the lkey, or "9999" with the shops to choose from in list. */
    public ParseListBean LoginBrand(String phone, String md5Pwd) {
        return post(ParseListBean.class, "Api/LoginBrand", "mobile", phone, "pwd", md5Pwd);
    }

    /** Logs in to one shop with the plain password: error is the lkey when msg is empty. */
    public BaseInfoBean Login3(String phone, String pwd, String shopno) {
        return post(BaseInfoBean.class, "Api/Login3", "mobile", phone, "pwd", pwd, "shopno", shopno);
    }

    public BaseInfoBean LoginTest(String phone, String pwd, String shopno) {
        return post(BaseInfoBean.class, "Api/LoginTest", "mobile", phone, "pwd", pwd, "shopno", shopno);
    }

    public void doHome(String lkey) {
        post("Api/doHome", "lkey", lkey);
    }

    public RegisterBean registerCode(String phone, String appKey) {
        return post(RegisterBean.class, "Api/registerCode", "mobile", phone, "appkey", appKey);
    }

    public RgShBean checkRegisterCode(String phone, String code) {
        return post(RgShBean.class, "Api/checkRegisterCode", "mobile", phone, "code", code);
    }

    /** Creates the ETC server's user: data.code "0" with data.token. */
    public void getRegisterUser(JSONObject json, HttpListener<ParseObjectBean<RegisterBean>> listener) {
        postJson("user/register", json, new TypeReference<ParseObjectBean<RegisterBean>>() {
        }, listener);
    }

    public RegisterBean register(String phone, String appKey, String system, String md5Pwd, String gps, String recommend) {
        return post(RegisterBean.class, "Api/register", "mobile", phone, "appkey", appKey, "system", system,
                "pwd", md5Pwd, "gps", gps, "recommend", recommend);
    }

    public RegisterBean forgetPwdCode(String phone) {
        return post(RegisterBean.class, "Api/forgetPwdCode", "mobile", phone);
    }

    public RegisterBean checkCode(String mobile, String code) {
        return post(RegisterBean.class, "Api/checkCode", "mobile", mobile, "code", code);
    }

    /** Sets a new login password (plain) with the code of forgetPwdCode. */
    public RegisterBean forgetPwd(String phone, String code, String pwd) {
        return post(RegisterBean.class, "Api/forgetPwd", "mobile", phone, "code", code, "pwd", pwd);
    }

    /** SMS code to find the login password. */
    public ParseObjectBean getYZM(String lkey, String mobile) {
        return post(ParseObjectBean.class, "Api/getYZM", "lkey", lkey, "mobile", mobile);
    }

    /** SMS code to find the pay password. */
    public ParseObjectBean getYZM2(String lkey, String mobile) {
        return post(ParseObjectBean.class, "Api/getYZM2", "lkey", lkey, "mobile", mobile);
    }

    /** Changes the password named by type ("zpwd": the pay password); both passwords plain. */
    public ParseObjectBean savePwd(String lkey, String oldPwd, String newPwd, String type) {
        return post(ParseObjectBean.class, "Api/savePwd", "lkey", lkey, "oldpwd", oldPwd, "newpwd", newPwd, "type", type);
    }

    /** Changes the login password; both passwords plain. */
    public ParseObjectBean savePawd(String lkey, String oldPwd, String newPwd) {
        return post(ParseObjectBean.class, "Api/savePawd", "lkey", lkey, "oldpwd", oldPwd, "newpwd", newPwd);
    }

    public ParseObjectBean resetPayPwd(String mobile, String code, String newPwd) {
        return post(ParseObjectBean.class, "Api/resetPayPwd", "mobile", mobile, "code", code, "newpwd", newPwd);
    }

    public ParseObjectBean fsavePwd(String lkey, String mobile, String newPwd, String code) {
        return post(ParseObjectBean.class, "Api/fsavePwd", "lkey", lkey, "mobile", mobile, "newpwd", newPwd, "code", code);
    }

    /** Gives the ETC server the new MD5 password: data.error "0" when done. */
    public void updateUserInfo(JSONObject json, HttpListener<ParseObjectBean<ParseListBean>> listener) {
        postJson("user/update", json, new TypeReference<ParseObjectBean<ParseListBean>>() {
        }, listener);
    }

    // ---- ETC top-up and load ----

    // ---- OBU issue and activation ----

    // ---- ETC services ----

    // ---- card readers and payments ----

    // ---- bank cards, QR and card-not-present collection ----

    // ---- identity verification ----

    /** Opens a verification order: error "00" (or empty) with the order id as msg. */
    public BaseModule getImgId(String lkey) {
        return post(BaseModule.class, "Api/getImgId", "lkey", lkey);
    }

    /** Submits the identity the user confirmed: error "0" verified, "888" manual review. */
    public LivenessBean newLiveness(String lkey, String front, String back, String submitTime, String sign,
                                   String idNum, String name) {
        return post(LivenessBean.class, "Api/newLiveness", "lkey", lkey, "front", front, "back", back,
                "time", submitTime, "sign", sign, "idnum", idNum, "name", name);
    }

    /** Reads the two sides of an ID card (base64 JPEG). */
    public static OCRbean getOcrInfo(String front, String back, String submitTime, String sign, String lkey) {
        return post(OCRbean.class, "Api/getOcrInfo", "front", front, "back", back, "time", submitTime,
                "sign", sign, "lkey", lkey);
    }

    /** Sends a failed manual review back to automatic verification. */
    public RgShBean changeAutoSh(String lkey, TokenBean token) {
        return post(RgShBean.class, "Api/changeAutoSh", "lkey", lkey, "token", token.getToken(), "time", token.getTime());
    }

    // ---- maps, freight and waybills ----
}
