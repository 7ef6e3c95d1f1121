package com.ralvano.app.api;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralvano.app.bean.AreaBean;
import com.ralvano.app.bean.BankBean;
import com.ralvano.app.bean.BaseInfoBean;
import com.ralvano.app.bean.BaseModule;
import com.ralvano.app.bean.CardBean;
import com.ralvano.app.bean.CreditCardBean;
import com.ralvano.app.bean.EtcObuPhotoBean;
import com.ralvano.app.bean.EtcPayBean;
import com.ralvano.app.bean.Gradle;
import com.ralvano.app.bean.IllegalQueryBean;
import com.ralvano.app.bean.KSNBean;
import com.ralvano.app.bean.LivenessBean;
import com.ralvano.app.bean.MainCardBean;
import com.ralvano.app.bean.MccBean;
import com.ralvano.app.bean.MemberInfo;
import com.ralvano.app.bean.MessageDetail;
import com.ralvano.app.bean.MsgBean;
import com.ralvano.app.bean.MsgPush;
import com.ralvano.app.bean.MsgValidation;
import com.ralvano.app.bean.OBUInfoBean;
import com.ralvano.app.bean.OCRbean;
import com.ralvano.app.bean.OrderPreCreate;
import com.ralvano.app.bean.ParseListBean;
import com.ralvano.app.bean.ParseObjectBean;
import com.ralvano.app.bean.PassBean;
import com.ralvano.app.bean.PayBean;
import com.ralvano.app.bean.PayFeeBean;
import com.ralvano.app.bean.PerInfoBean;
import com.ralvano.app.bean.QrBean;
import com.ralvano.app.bean.RecordBean;
import com.ralvano.app.bean.RegisterBean;
import com.ralvano.app.bean.RgShBean;
import com.ralvano.app.bean.TokenBean;
import com.ralvano.app.bean.VersionBean;
import com.ralvano.app.bean.WeatherBean;
import com.ralvano.app.bean.WkYzm;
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

    /** The weather service: query is "?city=..." as the caller builds it, sent percent-encoded. */
    public static ParseObjectBean<WeatherBean> getSky(String query) {
        try {
            query = new java.net.URI(null, null, null, query.substring(1), null).toASCIIString();
        } catch (java.net.URISyntaxException e) {
            return null;
        }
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

    public BaseInfoBean setMainCard(String lkey, String cardId) {
        return post(BaseInfoBean.class, "Api/setMainCard", "lkey", lkey, "cardid", cardId);
    }

    public BaseInfoBean deleteCard(String lkey, String cardId) {
        return post(BaseInfoBean.class, "Api/deleteCard", "lkey", lkey, "cardid", cardId);
    }

    public void removeBank(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("bankCard/remove", json, listener);
    }

    public PerInfoBean getCardPersonInfo(String lkey) {
        return post(PerInfoBean.class, "Api/getCardPersonInfo", "lkey", lkey);
    }

    /** The branches of a bank whose names hold the keyword. */
    public ArrayList<BankBean> getChildBankList(String bankCode, String keyword) {
        ParseObjectBean<ArrayList<BankBean>> bean = post(new TypeReference<ParseObjectBean<ArrayList<BankBean>>>() {
        }, "Api/getChildBankList", "bankCode", bankCode, "keyword", keyword);
        return bean == null || !"0".equals(bean.getError()) ? null : bean.getData();
    }

    /** Uploads a debit card: image (base64), number, holder, ID number, phone, branch id. */
    public MsgPush pushCard(String image, String cardNo, String person, String lkey, String idNum, String phone,
                            String branchId, Handler handler) {
        return post(MsgPush.class, "Api/pushCard", "lkey", lkey, "image", image, "cardno", cardNo, "person", person,
                "idnum", idNum, "phone", phone, "branchid", branchId);
    }

    public void getAddBankCard(JSONObject json, Context context, HttpListener<ParseObjectBean> listener) {
        postJson("bankCard/add", json, new TypeReference<ParseObjectBean>() {
        }, listener);
    }

    /** Has an SMS code sent to the phone; gives the code, or null when none was sent. */
    public String getSms(Context context, String phone, String lkey, Handler handler) {
        ParseObjectBean<String> bean = post(new TypeReference<ParseObjectBean<String>>() {
        }, "Api/getSms", "lkey", lkey, "phone", phone);
        return bean == null || !"0".equals(bean.getError()) ? null : bean.getData();
    }

    /** The bank and kind (cardtype "借记卡" or "贷记卡") of a card number. */
    public MsgValidation isValidation(String cardNo) {
        return post(MsgValidation.class, "Api/isValidation", "cardno", cardNo);
    }

    /** Expiry as typed; code is the SMS code sent to phone. */
    public MsgPush addOldCreditCard(Context context, String lkey, String cardNo, String cvn2, String expiry,
                                    String phone, String name, String idNum, String code) {
        return post(MsgPush.class, "Api/addOldCreditCard", "lkey", lkey, "cardno", cardNo, "cvn2", cvn2,
                "expiry", expiry, "phone", phone, "name", name, "idnum", idNum, "code", code);
    }

    public QrBean getQrCodeImage(String lkey, String amount) {
        return post(QrBean.class, "Api/getQrCodeImage", "lkey", lkey, "transamount", amount);
    }

    public QrBean getQrCodeImageWeChat(String lkey, String amount) {
        return post(QrBean.class, "Api/getQrCodeImageWeChat", "lkey", lkey, "transamount", amount);
    }

    /** Starts a card-not-present payment: an SMS code to mobile and the serial (tranxSN); expiry YYMM. */
    public WkYzm getWkYzm(String lkey, String mobile, String holder, String idNum, String creditNo, String cvn2,
                          String expiry, String amount) {
        return post(WkYzm.class, "Api/getWkYzm", "lkey", lkey, "mobile", mobile, "holder", holder, "idnum", idNum,
                "cardno", creditNo, "cvn2", cvn2, "expiry", expiry, "transamount", amount);
    }

    /** Completes the card-not-present payment of serial tranxSN with the SMS code. */
    public BaseInfoBean WkPay(String lkey, String code, String mobile, String holder, String idNum, String creditNo,
                              String cvn2, String expiry, String tranxSN) {
        return post(BaseInfoBean.class, "Api/WkPay", "lkey", lkey, "code", code, "mobile", mobile, "holder", holder,
                "idnum", idNum, "cardno", creditNo, "cvn2", cvn2, "expiry", expiry, "tranxSN", tranxSN);
    }

    /** Orders a rate plan; data is the order string for the payment service. */
    public PayBean rech(String lkey, String gradleId) {
        return post(PayBean.class, "Api/rech", "lkey", lkey, "id", gradleId);
    }

    public ParseListBean<RecordBean> getRecords(String lkey) {
        return post(new TypeReference<ParseListBean<RecordBean>>() {
        }, "Api/getRecords", "lkey", lkey);
    }

    public MccBean getMccListApi() {
        return post(MccBean.class, "Api/getMccListApi");
    }

    public void getMyOrder(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("order/list", json, listener);
    }

    public static void getQueryApply(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("company/queryApply", json, listener);
    }

    public static void setCompanyApply(JSONObject json, Context context, HttpListener<JSONObject> listener) {
        postJson("company/apply", json, listener);
    }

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
