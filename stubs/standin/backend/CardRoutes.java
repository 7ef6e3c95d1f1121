// Stand-in for the app's servers: the routes of bank cards, QR and card-not-present collection, plans and records.
// State: the members' debit and credit cards (tables debitCards/creditCards, owner = phone), card uploads,
// SMS codes with their expiry (each sent code is written to the log), QR orders (each with its code image at
// /qr/<order>.png, paid at the page the code opens), card-not-present orders, plan purchase orders,
// transaction records (each collection taken), device orders and enterprise credit applications.
// seed-cards.json holds the card BIN table, bank branches, merchant categories and sample records/orders.
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static standin.backend.Backend.reply;

/**
 * Installs the card, collection and order routes on the shared Backend, after merging
 * seed-cards.json into its tables and giving every seeded card without a cardimg a logo address.
 * Each member route first resolves the caller through Call.member and refuses with error or code
 * "1" when that is null; records are tied to members by their owner phone and filtered with
 * ShellRoutes.owned. Several routes need an earlier call: addOldCreditCard checks the latest
 * unexpired code from getSms for that phone, /etc/bankCard/add needs an upload entry from
 * pushCard, and WkPay checks the tranxSN and code that getWkYzm stored. A QR request registers a
 * new image route for its order while the server runs, and opening /pay/<channel> moves that order
 * from WAIT to PAID and writes a record. The static helpers at the end (lookup, BIN match, amount
 * check, SMS codes, card ids, time strings) are shared by these routes, and order numbers join a
 * time stamp to the SEQ counter.
 */
class CardRoutes {

    static final long SMS_VALID_MS = 5 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger SEQ = new AtomicInteger(1000);

    static void register(final Backend b) throws java.io.IOException {
        b.load("seed-cards.json");
        // The app hands cardimg to its image loader, which refuses an empty path: cards get a logo address.
        for (String t : new String[]{"debitCards", "creditCards"}) {
            for (Object o : b.table(t)) {
                JSONObject card = (JSONObject) o;
                if (empty(card.getString("cardimg"))) {
                    card.put("cardimg", logo(card.getString("cardno")));
                }
            }
        }

        b.route("/klapi/Api/setMainCard", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("error", "1", "msg", "请重新登录");
                }
                JSONObject card = find(ShellRoutes.owned(b.table("debitCards"), m), "id", c.param("cardid"));
                if (card == null) {
                    return reply("error", "1", "msg", "卡片不存在");
                }
                for (Object o : ShellRoutes.owned(b.table("debitCards"), m)) {
                    ((JSONObject) o).put("main", o == card ? "1" : "0");
                }
                return reply("error", "0", "msg", "设置成功");
            }
        });
        b.route("/klapi/Api/deleteCard", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("error", "1", "msg", "请重新登录");
                }
                String id = c.param("cardid");
                JSONObject credit = find(ShellRoutes.owned(b.table("creditCards"), m), "id", id);
                if (credit != null) {
                    b.table("creditCards").remove(credit);
                    return reply("error", "0", "msg", "删除成功");
                }
                JSONObject debit = find(ShellRoutes.owned(b.table("debitCards"), m), "id", id);
                if (debit == null) {
                    return reply("error", "1", "msg", "卡片不存在");
                }
                removeDebit(b, m, debit);
                return reply("error", "0", "msg", "删除成功");
            }
        });
        b.route("/etc/bankCard/remove", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("code", "1", "msg", "请重新登录");
                }
                JSONObject debit = find(ShellRoutes.owned(b.table("debitCards"), m), "cardno", c.param("bankCode"));
                if (debit != null) {
                    removeDebit(b, m, debit);
                }
                return reply("code", "0", "msg", "解绑成功");
            }
        });
        b.route("/klapi/Api/getCardPersonInfo", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("error", "1", "msg", "请重新登录");
                }
                if (empty(m.getString("name")) || empty(m.getString("idber"))) {
                    return reply("error", "1", "msg", "请先完成实名认证");
                }
                return reply("error", "0", "person", m.getString("name"), "idnum", m.getString("idber"));
            }
        });
        b.route("/klapi/Api/getChildBankList", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONArray out = new JSONArray();
                for (Object o : b.table("branches")) {
                    JSONObject branch = (JSONObject) o;
                    if (branch.getString("code").equals(c.param("bankCode"))
                            && branch.getString("name").contains(c.param("keyword"))) {
                        out.add(branch);
                    }
                }
                return reply("error", "0", "data", out);
            }
        });
        b.route("/klapi/Api/pushCard", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("error", "1", "RspMsg", "请重新登录");
                }
                String cardno = c.param("cardno").replace(" ", "");
                JSONObject bin = bin(b, cardno);
                if (bin == null || !"借记卡".equals(bin.getString("cardtype"))) {
                    return reply("error", "1", "RspMsg", "请使用借记卡");
                }
                if (find(b.table("debitCards"), "cardno", cardno) != null) {
                    return reply("error", "3", "RspMsg", "该卡已添加");
                }
                if (!c.param("person").equals(m.getString("name")) || !c.param("idnum").equals(m.getString("idber"))) {
                    return reply("error", "1", "RspMsg", "持卡人须为本人");
                }
                JSONObject upload = reply("owner", m.getString("phone"), "cardno", cardno, "phone", c.param("phone"),
                        "branchid", c.param("branchid"), "imageChars", c.param("image").length());
                b.table("cardUploads").add(upload);
                return reply("error", "0", "RspMsg", "上传成功");
            }
        });
        b.route("/etc/bankCard/add", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("code", "1", "msg", "请重新登录");
                }
                String cardno = c.param("bankCode").replace(" ", "");
                if (find(ShellRoutes.owned(b.table("cardUploads"), m), "cardno", cardno) == null) {
                    return reply("code", "1", "msg", "请先上传卡片");
                }
                if (find(b.table("debitCards"), "cardno", cardno) != null) {
                    return reply("code", "1", "msg", "该卡已添加");
                }
                JSONArray mine = ShellRoutes.owned(b.table("debitCards"), m);
                boolean main = "1".equals(c.param("isDefult")) || mine.isEmpty();
                if (main) {
                    for (Object o : mine) {
                        ((JSONObject) o).put("main", "0");
                    }
                }
                b.table("debitCards").add(reply("owner", m.getString("phone"), "id", nextCardId(b),
                        "main", main ? "1" : "0", "cardname", c.param("bankName"), "cardno", cardno,
                        "cardimg", logo(cardno), "idno", c.param("idCard"), "tel", c.param("phone"),
                        "uname", c.param("bankUName"),                        "bankCode", c.param("bankNameId"), "branch", c.param("bankZhName"),
                        "branchId", c.param("bankZhNameId")));
                m.put("cd", "3");
                return reply("code", "0", "msg", "添加成功");
            }
        });
        b.route("/klapi/Api/getSms", new Backend.Route() {
            public Object handle(Backend.Call c) {
                if (c.member() == null) {
                    return reply("error", "1", "msg", "请重新登录");
                }
                if (!c.param("phone").matches("1\\d{10}")) {
                    return reply("error", "1", "msg", "手机号格式不正确");
                }
                JSONObject sms = sendSms(b, c.param("phone"));
                b.table("smsCodes").add(sms);
                return reply("error", "0", "msg", "验证码已发送", "data", sms.getString("code"));
            }
        });
        b.route("/klapi/Api/isValidation", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject bin = bin(b, c.param("cardno").replace(" ", ""));
                return bin == null ? reply("name", "", "cardtype", "未知")
                        : reply("name", bin.getString("name"), "cardtype", bin.getString("cardtype"));
            }
        });
        b.route("/klapi/Api/addOldCreditCard", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("error", "1", "RspMsg", "请重新登录");
                }
                String cardno = c.param("cardno").replace(" ", "");
                JSONObject sms = validSms(b, c.param("phone"), c.param("code"));
                if (sms == null) {
                    return reply("error", "1", "RspMsg", "验证码错误或已过期");
                }
                JSONObject bin = bin(b, cardno);
                if (bin == null || !"贷记卡".equals(bin.getString("cardtype"))) {
                    return reply("error", "1", "RspMsg", "仅支持信用卡");
                }
                if (!c.param("name").equals(m.getString("name")) || !c.param("idnum").equals(m.getString("idber"))) {
                    return reply("error", "1", "RspMsg", "持卡人须为本人");
                }
                if (find(ShellRoutes.owned(b.table("creditCards"), m), "cardno", cardno) != null) {
                    return reply("error", "3", "RspMsg", "该卡已添加");
                }
                b.table("smsCodes").remove(sms);
                String id = nextCardId(b);
                b.table("creditCards").add(reply("owner", m.getString("phone"), "id", id,
                        "cardname", bin.getString("name") + "信用卡", "cardno", cardno, "cardimg", logo(cardno),
                        "cardholder", c.param("name"), "mobile", c.param("phone"), "idNum", c.param("idnum"),
                        "expiry", c.param("expiry")));
                return reply("error", "0", "cardid", id, "RspMsg", "添加成功");
            }
        });
        for (final String channel : new String[]{"alipay", "wechat"}) {
            b.route(channel.equals("alipay") ? "/klapi/Api/getQrCodeImage" : "/klapi/Api/getQrCodeImageWeChat",
                    new Backend.Route() {
                        public Object handle(Backend.Call c) {
                            JSONObject m = c.member();
                            if (m == null) {
                                return reply("error", "1", "msg", "请重新登录");
                            }
                            BigDecimal amount = amount(c.param("transamount"));
                            if (amount == null) {
                                return reply("error", "1", "msg", "请输入正确的金额");
                            }
                            String id = "QR" + stamp() + SEQ.incrementAndGet();
                            String server = com.ralvano.app.utils.Common.SERVER;
                            JSONObject order = reply("id", id, "owner", m.getString("phone"), "channel", channel,
                                    "amount", amount.toPlainString(), "status", "WAIT", "created", now(),
                                    "url", server + "pay/" + channel + "?order=" + id,
                                    "imageUrl", server + "qr/" + id + ".png");
                            b.table("qrOrders").add(order);
                            final String url = order.getString("url");
                            b.route("/qr/" + id + ".png", new Backend.Route() {
                                public Object handle(Backend.Call c) throws Exception {
                                    return qrPng(url);
                                }
                            });
                            return reply("error", "0", "msg", "", "imageUrl", order.getString("imageUrl"),
                                    "url", order.getString("url"));
                        }
                    });
            // the payer's page the QR code opens: the order is paid and written into the member's records
            b.route("/pay/" + channel, new Backend.Route() {
                public Object handle(Backend.Call c) {
                    JSONObject order = find(b.table("qrOrders"), "id", c.param("order"));
                    if (order == null || !"WAIT".equals(order.getString("status"))) {
                        return "<html><body><h1>订单不存在或已支付</h1></body></html>";
                    }
                    order.put("status", "PAID");
                    record(b, order.getString("owner"), "二维码收款", order.getString("amount")).put("qrOrder", order.getString("id"));
                    return "<html><body><h1>支付成功</h1></body></html>";
                }
            });
        }
        b.route("/klapi/Api/getWkYzm", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("error", "1", "msg", "请重新登录");
                }
                if (find(ShellRoutes.owned(b.table("creditCards"), m), "cardno", c.param("cardno")) == null) {
                    return reply("error", "1", "msg", "请先添加该信用卡");
                }
                if (!c.param("cvn2").matches("\\d{3}") || !c.param("expiry").matches("\\d{4}")
                        || c.param("expiry").compareTo(new SimpleDateFormat("yyMM").format(new Date())) < 0) {
                    return reply("error", "1", "msg", "卡片信息有误");
                }
                BigDecimal amount = amount(c.param("transamount"));
                if (amount == null) {
                    return reply("error", "1", "msg", "请输入正确的金额");
                }
                if (find(ShellRoutes.owned(b.table("debitCards"), m), "main", "1") == null) {
                    return reply("error", "1", "msg", "请先绑定结算卡");
                }
                if (!c.param("mobile").matches("1\\d{10}")) {
                    return reply("error", "1", "msg", "手机号格式不正确");
                }
                JSONObject order = sendSms(b, c.param("mobile"));
                String sn = "WK" + stamp() + SEQ.incrementAndGet();
                order.putAll(reply("tranxSN", sn, "owner", m.getString("phone"), "cardno", c.param("cardno"),
                        "amount", amount.toPlainString(), "status", "WAIT"));
                b.table("wkOrders").add(order);
                return reply("error", "0", "msg", "验证码已发送", "tranxSN", sn);
            }
        });
        b.route("/klapi/Api/WkPay", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("error", "1", "msg", "请重新登录");
                }
                JSONObject order = find(ShellRoutes.owned(b.table("wkOrders"), m), "tranxSN", c.param("tranxSN"));
                if (order == null || !order.getString("cardno").equals(c.param("cardno"))) {
                    return reply("error", "1", "msg", "订单不存在");
                }
                if (!"WAIT".equals(order.getString("status"))) {
                    return reply("error", "1", "msg", "订单已处理");
                }
                if (!order.getString("code").equals(c.param("code"))
                        || order.getLongValue("expires") < System.currentTimeMillis()) {
                    return reply("error", "1", "msg", "验证码错误或已过期");
                }
                order.put("status", "PAID");
                record(b, m.getString("phone"), "无卡支付", order.getString("amount")).put("tranxSN", order.getString("tranxSN"));
                return reply("error", "0", "msg", "交易成功");
            }
        });
        b.route("/klapi/Api/rech", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("error", "1", "msg", "请重新登录");
                }
                JSONObject plan = find(b.table("plans"), "id", c.param("id"));
                if (plan == null) {
                    return reply("error", "1", "msg", "套餐不存在");
                }
                String no = "TC" + stamp() + SEQ.incrementAndGet();
                String price = new BigDecimal(plan.getString("price")).setScale(2).toPlainString();
                b.table("planOrders").add(reply("id", no, "owner", m.getString("phone"), "planId", plan.getString("id"),
                        "price", price, "status", "WAIT", "created", now()));
                return reply("error", "0", "msg", "", "data", "app_id=standin&method=trade.app.pay"
                        + "&out_trade_no=" + no + "&total_amount=" + price
                        + "&subject=升级套餐" + plan.getString("amount") + "万&timestamp=" + now());
            }
        });
        b.route("/klapi/Api/getRecords", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("error", "1", "msg", "请重新登录");
                }
                List<Object> records = new ArrayList<Object>(ShellRoutes.owned(b.table("records"), m));
                Collections.sort(records, new Comparator<Object>() {
                    public int compare(Object x, Object y) {
                        return ((JSONObject) y).getString("date").compareTo(((JSONObject) x).getString("date"));
                    }
                });
                return reply("error", "0", "msg", "", "data", records);
            }
        });
        b.route("/klapi/Api/getMccListApi", new Backend.Route() {
            public Object handle(Backend.Call c) {
                return reply("respCode", "00", "respDesc", "成功", "respData", b.table("mcc"));
            }
        });
        b.route("/etc/order/list", new Backend.Route() {
            public Object handle(Backend.Call c) {
                for (JSONObject m : b.members.values()) {
                    if (!c.param("userID").isEmpty() && c.param("userID").equals(m.getString("userId"))) {
                        return reply("code", "0", "msg", "", "data", ShellRoutes.owned(b.table("deviceOrders"), m));
                    }
                }
                return reply("code", "1", "msg", "用户不存在");
            }
        });
        b.route("/etc/company/queryApply", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("code", "1", "msg", "请重新登录");
                }
                JSONObject apply = find(b.table("creditApplies"), "owner", m.getString("phone"));
                return apply == null ? reply("code", "0", "msg", "") : reply("code", "0", "msg", "", "data", apply);
            }
        });
        b.route("/etc/company/apply", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("code", "1", "msg", "请重新登录");
                }
                JSONObject apply = find(b.table("creditApplies"), "owner", m.getString("phone"));
                if (apply != null && !"2".equals(apply.getString("regState"))) {
                    return reply("code", "1", "msg", "申请已提交，请勿重复申请");
                }
                if (amount(c.param("creditNum")) == null) {
                    return reply("code", "1", "msg", "请输入正确的金额");
                }
                b.table("creditApplies").remove(apply);
                b.table("creditApplies").add(reply("owner", m.getString("phone"), "regState", "0",
                        "creditNum", amount(c.param("creditNum")).toPlainString(), "memo", c.param("memo"),
                        "created", now()));
                return reply("code", "0", "msg", "提交成功");
            }
        });
    }

    /** Removes a debit card; the member's first remaining card becomes main when the main one goes. */
    static void removeDebit(Backend b, JSONObject member, JSONObject card) {
        b.table("debitCards").remove(card);
        JSONArray left = ShellRoutes.owned(b.table("debitCards"), member);
        if ("1".equals(card.getString("main")) && !left.isEmpty()) {
            left.getJSONObject(0).put("main", "1");
        }
        if (left.isEmpty() && "3".equals(member.getString("cd"))) {
            member.put("cd", "0");
        }
    }

    /** Writes a collection taken for a member into the member's transaction records; the record. */
    static JSONObject record(Backend b, String owner, String name, String amount) {
        String now = now();
        JSONObject record = reply("owner", owner, "pdate", now.substring(0, 10), "date", now, "name", name,
                "amount", amount, "statusname", "成功", "sign", "null");
        b.table("records").add(record);
        return record;
    }

    /** A PNG of the QR code that holds text (4 pixels a module, white border). */
    static byte[] qrPng(String text) throws Exception {
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 0, 0);
        int scale = 4, border = 4, size = (m.getWidth() + 2 * border) * scale;
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(size, size,
                java.awt.image.BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int mx = x / scale - border, my = y / scale - border;
                boolean dark = mx >= 0 && my >= 0 && mx < m.getWidth() && my < m.getHeight() && m.get(mx, my);
                img.setRGB(x, y, dark ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The entry of the BIN table with the longest prefix of the card number, or null. */
    static JSONObject bin(Backend b, String cardno) {
        JSONObject best = null;
        for (Object o : b.table("bins")) {
            JSONObject bin = (JSONObject) o;
            if (cardno.matches("\\d{13,19}") && cardno.startsWith(bin.getString("bin"))
                    && (best == null || bin.getString("bin").length() > best.getString("bin").length())) {
                best = bin;
            }
        }
        return best;
    }

    /** A new SMS code for a phone, valid SMS_VALID_MS; the sending is written to the log. */
    static JSONObject sendSms(Backend b, String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        long expires = System.currentTimeMillis() + SMS_VALID_MS;
        synchronized (b.log) {
            b.log.add("sms " + phone + " " + code + " valid until "
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(expires)));
        }
        return reply("phone", phone, "code", code, "expires", expires);
    }

    /** The latest unexpired SMS code sent to the phone if it is code, else null. */
    static JSONObject validSms(Backend b, String phone, String code) {
        JSONObject latest = null;
        for (Object o : b.table("smsCodes")) {
            if (phone.equals(((JSONObject) o).getString("phone"))) {
                latest = (JSONObject) o;
            }
        }
        return latest != null && latest.getString("code").equals(code)
                && latest.getLongValue("expires") >= System.currentTimeMillis() ? latest : null;
    }

    /** A positive amount of money with at most two decimals, or null. */
    static BigDecimal amount(String s) {
        try {
            BigDecimal a = new BigDecimal(s.trim());
            return a.signum() > 0 && a.scale() <= 2 ? a : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static JSONObject find(JSONArray table, String key, String value) {
        for (Object o : table) {
            if (value != null && value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static String nextCardId(Backend b) {
        int max = 0;
        for (String t : new String[]{"debitCards", "creditCards"}) {
            for (Object o : b.table(t)) {
                max = Math.max(max, Integer.parseInt(((JSONObject) o).getString("id")));
            }
        }
        return String.valueOf(max + 1);
    }

    /** The address of the bank logo of a card (by its first six digits). */
    static String logo(String cardno) {
        return com.ralvano.app.utils.Common.SERVER + "static/bank/"
                + cardno.substring(0, Math.min(6, cardno.length())) + ".png";
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String stamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
