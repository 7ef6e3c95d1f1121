package com.ralvano.app.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralvano.app.bean.BaseModule;
import com.ralvano.app.bean.CardBean;
import com.ralvano.app.bean.CreditCardBean;
import com.ralvano.app.bean.EtcObuPhotoBean;
import com.ralvano.app.bean.EtcPayBean;
import com.ralvano.app.bean.Gradle;
import com.ralvano.app.bean.KSNBean;
import com.ralvano.app.bean.MainCardBean;
import com.ralvano.app.bean.MemberInfo;
import com.ralvano.app.bean.MsgBean;
import com.ralvano.app.bean.OrderPreCreate;
import com.ralvano.app.bean.ParseObjectBean;
import com.ralvano.app.bean.PassBean;
import com.ralvano.app.bean.PayFeeBean;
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

    /** Sends the SMS code for a bank-card top-up of amount (yuan); error "100" means sent. */
    public RgShBean EtcCode(String lkey, String phone, String bankNo, String amount) {
        return post(RgShBean.class, "Api/EtcCode", "lkey", lkey, "phone", phone, "bankNo", bankNo, "amount", amount);
    }

    /** Pays the recharge order orderNo with bank card cardID; amount in fen, code from EtcCode. */
    public EtcPayBean etcCharge(String lkey, String cardID, String etcCard, String amount, String orderNo, String code) {
        return post(EtcPayBean.class, "Api/etcCharge", "lkey", lkey, "cardId", cardID, "etcCard", etcCard,
                "amount", amount, "orderNo", orderNo, "code", code);
    }

    public RgShBean showPayStatus(String lkey, String orderNo) {
        return post(RgShBean.class, "Api/showPayStatus", "lkey", lkey, "orderNo", orderNo);
    }

    public RgShBean showOrderStatus(String lkey, String billNo) {
        return post(RgShBean.class, "Api/showOrderStatus", "lkey", lkey, "billNo", billNo);
    }

    /** Looks for a paid order of the member that was never loaded onto a card. */
    public EtcPayBean etcErrorCheck(String lkey) {
        return post(EtcPayBean.class, "Api/etcErrorCheck", "lkey", lkey);
    }

    public EtcPayBean etcAbnormalStatusCheck(String lkey, String billNo) {
        return post(EtcPayBean.class, "Api/etcAbnormalStatusCheck", "lkey", lkey, "billNo", billNo);
    }

    public ParseObjectBean<MainCardBean> getMainCard(String lkey) {
        return post(new TypeReference<ParseObjectBean<MainCardBean>>() {
        }, "Api/getMainCard", "lkey", lkey);
    }

    /** The fee of a credit top-up of amt (yuan): chargeFee. */
    public void getChagerFee(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("recharge/fee", json, listener);
    }

    /** Sends the SMS code for a credit or balance top-up. */
    public void getYanZhenMa(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("loan/smsCode", json, listener);
    }

    /** Pays the recharge order chargeNo from credit or balance (rechargeType "1" or "2"). */
    public void payDraw(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("loan/draw", json, listener);
    }

    /** State of the payment of chargeNo: loanState 0 paid, 1 failed, else pending. */
    public void getPayStautis(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("loan/status", json, listener);
    }

    /** Records a top-up loaded onto a card. */
    public void saveRechager(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("recharge/save", json, listener);
    }

    // ---- OBU issue and activation ----

    /** Uploads the OBU photos of a member (userId is the login phone); error "100" means stored. */
    public RgShBean uploadEtcPhoto(List<EtcObuPhotoBean> photos, String userId) {
        return post(RgShBean.class, "Api/uploadEtcPhoto", "userId", userId, "photos", JSON.toJSONString(photos));
    }

    // ---- ETC services ----

    // ---- card readers and payments ----

    /**
     * Keys for the reader ksn (RspCd "00"): its main key TMK (in clear, or under the reader's
     * transport key for readers that hold one), and the PIN key PIK and track key TDK under the
     * TMK, each with its check value.
     */
    public KSNBean activeKSN(String ksn, String outCustomerNo) {
        return post(KSNBean.class, "Api/activeKSN", "ksn", ksn, "outCustomerNo", outCustomerNo);
    }

    /** Creates the order of a card payment of amount fen on reader ksn; error "0" gives orderNo. */
    public OrderPreCreate OrderNo(String lkey, String amount, String ksn, String cardNo, String mcc) {
        return post(OrderPreCreate.class, "Api/OrderNo", "lkey", lkey, "amount", amount, "ksn", ksn,
                "cardNo", cardNo, "mcc", mcc);
    }

    /** Pays an order with the card data read by the reader; RspCd "00" is approved. */
    public MsgBean consume51Skb(CreditCardBean card, Context context) throws JSONException {
        return post(MsgBean.class, "Api/consume51Skb", "lkey", card.lkey, "orderNo", card.orderNo,
                "transAmt", card.transAmt, "acctNo", card.acctNo, "pin", card.pin, "ksn", card.ksn,
                "pointService", card.pointService, "acctNoT2", card.acctNoT2, "acctNoT3", card.acctNoT3,
                "ic", card.ic, "cardEXPDate", card.cardEXPDate, "cardSN", card.cardSN,
                "encWorkingKey", card.encWorkingKey, "notifyUrl", card.notifyUrl, "gps", card.gps,
                "bizCode", card.bizCode);
    }

    /** The member's rates: card, QR and no-card payments, and T+0 / T+1 settlement. */
    public PayFeeBean getPayFee(String lkey) {
        return post(PayFeeBean.class, "Api/getPayFee", "lkey", lkey);
    }

    /** Activates the member's bound reader ksnno for payments; error "0" when done. */
    public BaseModule activation(String lkey, String ksnno) {
        return post(BaseModule.class, "Api/activation", "lkey", lkey, "ksnno", ksnno);
    }

    /** Binds reader ksn of the given type (the device letter) to the member; error "0" when bound. */
    public BaseModule bindDevice(String lkey, String ksn, String deviceType, String shopno) {
        return post(BaseModule.class, "Api/bindDevice", "lkey", lkey, "ksn", ksn, "type", deviceType,
                "shopno", shopno);
    }

    // ---- bank cards, QR and card-not-present collection ----

    // ---- identity verification ----

    // ---- maps, freight and waybills ----

    public void getWaybillList(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("waybill/list", json, listener);
    }

    public void getBiddingDetail(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("waybill/detail", json, listener);
    }

    public void addBidding(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("waybill/bid", json, listener);
    }
}
