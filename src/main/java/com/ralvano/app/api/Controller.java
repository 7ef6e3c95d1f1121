package com.ralvano.app.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralvano.app.bean.AreaBean;
import com.ralvano.app.bean.BankBean;
import com.ralvano.app.bean.CardBean;
import com.ralvano.app.bean.Gradle;
import com.ralvano.app.bean.IllegalQueryBean;
import com.ralvano.app.bean.MemberInfo;
import com.ralvano.app.bean.MessageDetail;
import com.ralvano.app.bean.OBUInfoBean;
import com.ralvano.app.bean.ParseListBean;
import com.ralvano.app.bean.ParseObjectBean;
import com.ralvano.app.bean.PassBean;
import com.ralvano.app.bean.RgShBean;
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

    // ---- ETC top-up and load ----

    // ---- OBU issue and activation ----

    // ---- ETC services ----

    /** Books an OBU for a plate; error "100" means booked. */
    public RgShBean applyObu(String lkey, String carNum) {
        return post(RgShBean.class, "Api/applyObu", "lkey", lkey, "carNum", carNum);
    }

    /** The booked OBU of a plate (car_num, etc_num, obu_num); error "0" when found. */
    public ParseObjectBean<OBUInfoBean> getOBUInfo(String carNum, String lkey) {
        return post(new TypeReference<ParseObjectBean<OBUInfoBean>>() {
        }, "Api/getOBUInfo", "carNum", carNum, "lkey", lkey);
    }

    /** Activates a booked OBU with the car-front and OBU-position photos (Base64); error "100" means done. */
    public RgShBean obuActiviting(String carNum, String photo1, String photo2, String lkey) {
        return post(RgShBean.class, "Api/obuActiviting", "carNum", carNum, "img1", photo1, "img2", photo2, "lkey", lkey);
    }

    /** Uploads the driving and vehicle licence photos (Base64); error "100" means stored. */
    public RgShBean uploadDrive(String img1, String img2, String lkey) {
        return post(RgShBean.class, "Api/uploadDrive", "img1", img1, "img2", img2, "lkey", lkey);
    }

    /** Applies for an invoice with the authorization photo (Base64) and the mailing contact; error "100" means filed. */
    public RgShBean applyInvoice(String img, String lkey, String name, String phone, String address) {
        return post(RgShBean.class, "Api/applyInvoice", "img", img, "lkey", lkey, "name", name, "phone", phone,
                "address", address);
    }

    public ParseListBean<AreaBean> getProvinceList(String lkey) {
        return post(new TypeReference<ParseListBean<AreaBean>>() {
        }, "Api/getProvinceList", "lkey", lkey);
    }

    /** The cities of a province id. */
    public ParseListBean<AreaBean> getCityList(String lkey, String id) {
        return post(new TypeReference<ParseListBean<AreaBean>>() {
        }, "Api/getCityList", "lkey", lkey, "id", id);
    }

    /** The districts of a city id; no data when the city has none. */
    public ParseListBean<AreaBean> getAreaList(String lkey, String id) {
        return post(new TypeReference<ParseListBean<AreaBean>>() {
        }, "Api/getAreaList", "lkey", lkey, "id", id);
    }

    /** A message's title, text and date; the message counts as read from then on. */
    public MessageDetail getMessageDetail(String id) {
        return post(MessageDetail.class, "Api/getMessageDetail", "id", id);
    }

    /** The banks (id, code, name, simpleCode), or null when no reply came. */
    public ArrayList<BankBean> getParetBankList(Context context) {
        ParseListBean<BankBean> bean = post(new TypeReference<ParseListBean<BankBean>>() {
        }, "Api/getParetBankList");
        return bean == null || bean.getData() == null ? null : new ArrayList<BankBean>(bean.getData());
    }

    /** The MPOS price: data[0] {originalPrice, discountPrice}. */
    public void getMPOSMoneyPost(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("mpos/price", json, listener);
    }

    /** Buys MPOS devices with a bank card and an SMS code. */
    public void payMPOS(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("mpos/pay", json, listener);
    }

    /** The member's four accounts: data[i] {accountBalance, accountBalanceL}; 1 is the credit line, 3 the balance. */
    public static void getPersonInfo(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("credit/personInfo", json, listener);
    }

    /** Records by loanType ("#"-joined, "" for all), date range and page; isRepay "1" keeps unpaid loans only. */
    public static void getRepayList(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("credit/list", json, listener);
    }

    /** The loans of the bill of billDate (yyyy-MM-dd). */
    public void getRepayBen(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("credit/billDetail", json, listener);
    }

    /** The bills of a month (yyyy-MM): data[] {billDate, listId, repayAmountL}. */
    public void getRepayAllList(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("credit/bills", json, listener);
    }

    /** What a loan costs to repay today: data {amount, interestAmount, totalAmount}. */
    public void sumAmount(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("credit/sumAmount", json, listener);
    }

    /** Repays a whole bill (listId) from a bank card. */
    public void repayZhangDan(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("credit/repayBill", json, listener);
    }

    /** Repays one loan (transactCode) from a bank card. */
    public void repayOnepay(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("credit/repayOne", json, listener);
    }

    /** The drivers bound to the member: data[] {userId, phone, userName}. */
    public void getGroupsCircle(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("driver/list", json, listener);
    }

    /** Finds a driver by phone (telNum): data[] {userId, userName}. */
    public void getDriverById(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("driver/find", json, listener);
    }

    public void setbindDriver(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("driver/bind", json, listener);
    }

    /** Unbinds a driver; the driver's unspent balance goes back to the member's credit line. */
    public void removeBindDirver(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("driver/unbind", json, listener);
    }

    /** Moves balance from the member's credit line to a bound driver. */
    public void setShouXin(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("driver/credit", json, listener);
    }

    /** Traffic violations of a vehicle (plateNumber, carType, engineNo, vin). */
    public static void postIllegal(JSONObject json, Context context, final HttpListener<ParseObjectBean<IllegalQueryBean>> listener) {
        postJson("illegal/query", json, new HttpListener<JSONObject>() {
            @Override
            public void run(JSONObject reply) {
                ParseObjectBean<IllegalQueryBean> bean = new ParseObjectBean<IllegalQueryBean>();
                bean.setCode(reply.optString("code"));
                bean.setMsg(reply.optString("msg"));
                JSONObject data = reply.optJSONObject("data");
                if (data != null) {
                    bean.setData(new IllegalQueryBean(data));
                }
                listener.run(bean);
            }
        });
    }

    // ---- card readers and payments ----

    // ---- bank cards, QR and card-not-present collection ----

    // ---- identity verification ----

    // ---- maps, freight and waybills ----
}
