// Stand-in for the app's servers: the routes of ETC top-up, pending-order load and payment.
// Tables: etcOrders (payments of recharge orders: bank card, credit or balance; state paid or
// failed, loaded once the app saved the top-up), etcSms (codes sent), etcRecharges (top-ups the
// app saved), etcCredit (per member: credit limit and use, balance; from seed-etc.json) and
// etcConfig (credit fee rate).
package standin.backend;

import com.alibaba.fastjson.JSONObject;
import com.privevia.btlib.BtConfig;
import com.privevia.rechargesdk.api.ApiProxy;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.recharge.RechargeServer;

import static standin.backend.Backend.reply;

public class EtcRoutes {

    /** Told of each order the backend marks paid, so the recharge server can mark it paid too. */
    public interface PaidListener {
        /** chargeNo: the recharge server's order number; amountFen: what is to be loaded onto the card. */
        void paid(String chargeNo, long amountFen);
    }

    public static final List<PaidListener> paidListeners = new CopyOnWriteArrayList<PaidListener>();

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger SEQ = new AtomicInteger();

    static void register(final Backend b) throws java.io.IOException {
        b.load("seed-etc.json");
        // the recharge server runs beside the backend; a payment the backend takes marks its order paid
        final RechargeServer recharge = new RechargeServer("099030000001").start();
        ApiProxy.rechargeUrl = recharge.rechargeUrl();
        BtConfig.serverUrl = recharge.logUrl();
        paidListeners.add(new PaidListener() {
            public void paid(String chargeNo, long amountFen) {
                recharge.markPaid(chargeNo);
            }
        });

        b.route("/klapi/Api/EtcCode", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("error", "101", "msg", "请重新登录");
                }
                if (card(b, m, "cardno", c.param("bankNo")) == null) {
                    return reply("error", "101", "msg", "银行卡不存在");
                }
                sendCode(b, m, "card", c.param("phone"));
                return reply("error", "100", "msg", "验证码已发送");
            }
        });
        b.route("/klapi/Api/etcCharge", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("error", "101", "msg", "请重新登录");
                }
                if (!useCode(b, m, "card", c.param("code"))) {
                    return reply("error", "101", "msg", "验证码错误");
                }
                if (card(b, m, "id", c.param("cardId")) == null) {
                    return reply("error", "101", "msg", "银行卡不存在");
                }
                long fen = parseLong(c.param("amount"));
                if (fen <= 0) {
                    return reply("error", "101", "msg", "金额错误");
                }
                String error = checkUnpaid(b, c.param("orderNo"));
                if (error != null) {
                    return reply("error", "101", "msg", error);
                }
                JSONObject order = pay(b, m, c.param("orderNo"), c.param("etcCard"), "0", fen, BigDecimal.ZERO);
                return reply("error", "0", "msg", "支付成功", "orderNo", order.getString("orderNo"));
            }
        });
        b.route("/klapi/Api/showPayStatus", new Backend.Route() {
            public Object handle(Backend.Call c) {
                return status(order(b, c.member(), "orderNo", c.param("orderNo")));
            }
        });
        b.route("/klapi/Api/showOrderStatus", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                JSONObject order = order(b, m, "orderNo", c.param("billNo"));
                return status(order != null ? order : order(b, m, "chargeNo", c.param("billNo")));
            }
        });
        b.route("/klapi/Api/etcErrorCheck", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("error", "101", "msg", "请重新登录");
                }
                for (Object o : b.table("etcOrders")) {
                    JSONObject order = (JSONObject) o;
                    if (m.getString("phone").equals(order.getString("owner")) && "paid".equals(order.getString("state"))
                            && !order.getBooleanValue("loaded")) {
                        return reply("error", "0", "msg", "有未圈存的订单", "orderNo", order.getString("orderNo"));
                    }
                }
                return reply("error", "101", "msg", "无异常订单");
            }
        });
        b.route("/klapi/Api/etcAbnormalStatusCheck", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject order = order(b, c.member(), "orderNo", c.param("billNo"));
                if (order == null || !"paid".equals(order.getString("state")) || order.getBooleanValue("loaded")) {
                    return reply("error", "101", "msg", "订单无需处理");
                }
                // The paid order is handed to the recharge server again, so it can be loaded.
                notifyPaid(order);
                return reply("error", "0", "msg", "订单已支付", "orderNo", order.getString("orderNo"));
            }
        });
        b.route("/klapi/Api/getMainCard", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                JSONObject card = m == null ? null : card(b, m, "main", "1");
                if (card == null) {
                    return reply("error", "101", "msg", "未设置充值主卡");
                }
                return reply("error", "0", "msg", "", "data", reply("card_id", card.getString("id"),
                        "cardimg", card.getString("cardimg"), "cardname", card.getString("cardname"),
                        "cardno", card.getString("cardno"), "order_time", now(), "uname", card.getString("uname"),
                        "idno", card.getString("idno"), "mobile", card.getString("tel")));
            }
        });

        b.route("/etc/recharge/fee", new Backend.Route() {
            public Object handle(Backend.Call c) {
                if (member(b, c) == null) {
                    return reply("code", "1", "msg", "请重新登录");
                }
                long amt = parseLong(c.param("amt"));
                if (amt <= 0) {
                    return reply("code", "1", "msg", "金额错误");
                }
                return reply("code", "0", "msg", "", "chargeFee", fee(b, amt).toPlainString());
            }
        });
        b.route("/etc/loan/smsCode", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = member(b, c);
                if (m == null) {
                    return reply("code", "1", "msg", "请重新登录");
                }
                sendCode(b, m, "loan", m.getString("phone"));
                return reply("code", "0", "msg", "验证码已发送");
            }
        });
        b.route("/etc/loan/draw", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = member(b, c);
                if (m == null) {
                    return reply("code", "1", "msg", "请重新登录");
                }
                if (!useCode(b, m, "loan", c.param("validCode"))) {
                    return reply("code", "1", "msg", "验证码错误");
                }
                long amt = parseLong(c.param("amt"));
                String type = c.param("rechargeType");
                JSONObject credit = credit(b, m);
                if (amt <= 0 || !("1".equals(type) || "2".equals(type))) {
                    return reply("code", "1", "msg", "支付信息错误");
                }
                if (credit == null) {
                    return reply("code", "1", "msg", "1".equals(type) ? "未开通充呗" : "余额不足");
                }
                String error = checkUnpaid(b, c.param("chargeNo"));
                if (error != null) {
                    return reply("code", "1", "msg", error);
                }
                BigDecimal fee = BigDecimal.ZERO;
                if ("1".equals(type)) {
                    // Credit: principal and fee are drawn, the principal less the fee is loaded.
                    fee = fee(b, amt);
                    BigDecimal used = credit.getBigDecimal("creditUsed").add(BigDecimal.valueOf(amt));
                    if (used.compareTo(credit.getBigDecimal("creditLimit")) > 0) {
                        return reply("code", "1", "msg", "充呗额度不足");
                    }
                    credit.put("creditUsed", used.toPlainString());
                } else {
                    BigDecimal left = credit.getBigDecimal("balance").subtract(BigDecimal.valueOf(amt));
                    if (left.signum() < 0) {
                        return reply("code", "1", "msg", "余额不足");
                    }
                    credit.put("balance", left.toPlainString());
                }
                pay(b, m, c.param("chargeNo"), c.param("etcNo"), type, amt * 100, fee);
                EtcServiceRoutes.drawn(b, m, type, BigDecimal.valueOf(amt), fee);
                return reply("code", "0", "msg", "支付处理中", "loanState", "2");
            }
        });
        b.route("/etc/loan/status", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject order = order(b, member(b, c), "chargeNo", c.param("chargeNo"));
                if (order == null) {
                    return reply("code", "1", "msg", "订单不存在");
                }
                return reply("code", "0", "msg", "", "loanState", "paid".equals(order.getString("state")) ? "0" : "1");
            }
        });
        b.route("/etc/recharge/save", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = member(b, c);
                if (m == null) {
                    return reply("code", "1", "msg", "请重新登录");
                }
                JSONObject order = order(b, m, "chargeNo", c.param("transactCode"));
                if (order != null) {
                    order.put("loaded", true);
                }
                b.table("etcRecharges").add(reply("owner", m.getString("phone"), "etcNo", c.param("etcNo"),
                        "amount", c.param("rechagerVal"), "chargeFee", order == null ? "0" : order.getString("fee"),
                        "loanType", c.param("loanType"), "transactCode", c.param("transactCode"),
                        "createDate", c.param("createDate"), "cardBalance", c.param("bankNo")));
                return reply("code", "0", "msg", "保存成功");
            }
        });
    }

    /** The member of a JSON call: its lkey, or its token with userId being the login phone. */
    static JSONObject member(Backend b, Backend.Call c) {
        JSONObject m = c.member();
        if (m == null && !c.param("token").isEmpty()) {
            JSONObject byPhone = b.members.get(c.param("userId"));
            if (byPhone != null && c.param("token").equals(byPhone.getString("token"))) {
                m = byPhone;
            }
        }
        return m;
    }

    private static JSONObject card(Backend b, JSONObject m, String key, String value) {
        for (Object o : ShellRoutes.owned(b.table("debitCards"), m)) {
            if (value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject credit(Backend b, JSONObject m) {
        JSONObject found = null;
        for (Object o : ShellRoutes.owned(b.table("etcCredit"), m)) {
            found = (JSONObject) o;
        }
        return found;
    }

    /** An order of the member by orderNo or chargeNo; null when there is none or no member. */
    private static JSONObject order(Backend b, JSONObject m, String key, String value) {
        if (m == null || value.isEmpty()) {
            return null;
        }
        for (Object o : ShellRoutes.owned(b.table("etcOrders"), m)) {
            if (value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Why a recharge order cannot be paid, or null when it can. */
    private static String checkUnpaid(Backend b, String chargeNo) {
        if (chargeNo.isEmpty()) {
            return "订单号为空";
        }
        for (Object o : b.table("etcOrders")) {
            if (chargeNo.equals(((JSONObject) o).getString("chargeNo")) && "paid".equals(((JSONObject) o).getString("state"))) {
                return "订单已支付";
            }
        }
        return null;
    }

    private static JSONObject pay(Backend b, JSONObject m, String chargeNo, String etcNo, String payType, long fen, BigDecimal fee) {
        JSONObject order = reply("orderNo", "E" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + SEQ.incrementAndGet(),
                "chargeNo", chargeNo, "owner", m.getString("phone"), "etcNo", etcNo, "payType", payType,
                "amount", fen, "fee", fee.toPlainString(), "state", "paid", "loaded", false, "createDate", now());
        b.table("etcOrders").add(order);
        notifyPaid(order);
        return order;
    }

    private static void notifyPaid(JSONObject order) {
        long load = order.getLongValue("amount") - order.getBigDecimal("fee").movePointRight(2).longValue();
        for (PaidListener l : paidListeners) {
            l.paid(order.getString("chargeNo"), load);
        }
    }

    private static JSONObject status(JSONObject order) {
        if (order == null) {
            return reply("error", "101", "msg", "订单不存在");
        }
        return "paid".equals(order.getString("state")) ? reply("error", "0", "msg", "支付成功")
                : reply("error", "101", "msg", "支付失败");
    }

    /** The fee of a credit top-up of amt yuan: the configured rate, at least the minimum, in yuan with two decimals. */
    private static BigDecimal fee(Backend b, long amt) {
        JSONObject cfg = b.table("etcConfig").getJSONObject(0);
        BigDecimal fee = BigDecimal.valueOf(amt).multiply(cfg.getBigDecimal("feeRate")).setScale(2, RoundingMode.HALF_UP);
        return fee.max(cfg.getBigDecimal("minFee").setScale(2, RoundingMode.HALF_UP));
    }

    private static void sendCode(Backend b, JSONObject m, String kind, String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        b.table("etcSms").add(reply("owner", m.getString("phone"), "kind", kind, "code", code));
        synchronized (b.log) {
            b.log.add("SMS " + phone + " " + code);
        }
    }

    /** True when code is the last one sent to the member for kind; a code serves once. */
    static boolean useCode(Backend b, JSONObject m, String kind, String code) {
        JSONObject last = null;
        for (Object o : ShellRoutes.owned(b.table("etcSms"), m)) {
            if (kind.equals(((JSONObject) o).getString("kind"))) {
                last = (JSONObject) o;
            }
        }
        if (last == null || code.isEmpty() || !code.equals(last.getString("code"))) {
            return false;
        }
        b.table("etcSms").remove(last);
        return true;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
