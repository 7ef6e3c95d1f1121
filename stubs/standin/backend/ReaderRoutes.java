// Stand-in for the app's servers: the routes of card-reader payments. It keeps the readers that
// merchants may bind (by serial, the KSN, with their model and, for ZW readers, the transport key
// in the reader's flash), issues a bound reader its keys (a main key TMK, in clear or under the
// transport key, and the PIN key PIK and track key TDK under the TMK, each with a check value),
// creates the orders of card payments and pays them: the PIN block is decrypted with the PIK
// issued to the reader and checked against the PIN kept here per card number (the block's card-number
// part from the number the app hands the reader for PIN entry: the first 16 digits of a longer one),
// then the card's available credit is charged, the sale written into the member's transaction records
// and the sale slip returned; the signed slip picture is kept and served, its address in the record.
package standin.backend;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.ReaderDevice;

import static standin.backend.Backend.reply;

class ReaderRoutes {

    private static final AtomicInteger SEQ = new AtomicInteger();

    static void register(final Backend b) throws IOException {
        b.load("seed-readers.json");
        for (Object o : b.table("readers")) {
            JSONObject reader = (JSONObject) o;
            JSONObject owner = reader.containsKey("owner") ? b.members.get(reader.getString("owner")) : null;
            if (owner != null) {
                owner.put("ksnno", reader.getString("ksn"));
                owner.put("abPos", reader.getString("model"));
            }
        }

        b.route("/klapi/Api/bindDevice", new Backend.Route() {
            public Object handle(Backend.Call c) {
                synchronized (b) {
                    JSONObject m = c.member();
                    JSONObject reader = reader(b, c.param("ksn"));
                    if (m == null) {
                        return reply("error", "1", "msg", "请重新登录");
                    }
                    if (reader == null) {
                        return reply("error", "1", "msg", "未知终端");
                    }
                    String owner = reader.getString("owner");
                    if (owner != null && !owner.equals(m.getString("phone"))) {
                        return reply("error", "1", "msg", "该设备已被其他商户绑定");
                    }
                    JSONObject old = reader(b, m.getString("ksnno"));
                    if (old != null) {
                        release(old);
                    }
                    release(reader);
                    reader.put("owner", m.getString("phone"));
                    m.put("ksnno", reader.getString("ksn"));
                    if (!c.param("type").isEmpty()) {
                        m.put("abPos", c.param("type"));
                    }
                    return reply("error", "0", "msg", "绑定成功");
                }
            }
        });
        b.route("/klapi/Api/activation", new Backend.Route() {
            public Object handle(Backend.Call c) {
                synchronized (b) {
                    JSONObject m = c.member();
                    JSONObject reader = bound(b, m, c.param("ksnno"));
                    if (reader == null) {
                        return reply("error", "1", "msg", m == null ? "请重新登录" : "终端未绑定");
                    }
                    reader.put("activated", now());
                    return reply("error", "0", "msg", "终端已激活");
                }
            }
        });
        b.route("/klapi/Api/activeKSN", new Backend.Route() {
            public Object handle(Backend.Call c) {
                synchronized (b) {
                    JSONObject reader = reader(b, c.param("ksn"));
                    if (reader == null) {
                        return reply("RspCd", "02", "RspMsg", "未知终端");
                    }
                    JSONObject owner = reader.containsKey("owner") ? b.members.get(reader.getString("owner")) : null;
                    if (owner == null) {
                        return reply("RspCd", "03", "RspMsg", "终端未绑定商户");
                    }
                    String merchant = c.param("outCustomerNo");
                    if (!merchant.isEmpty() && !merchant.equals(owner.getString("userId"))) {
                        return reply("RspCd", "04", "RspMsg", "终端与商户不符");
                    }
                    byte[] tmk = ReaderDevice.random(16), pik = ReaderDevice.random(16), tdk = ReaderDevice.random(16);
                    reader.put("pik", ReaderDevice.hexOf(pik));
                    reader.put("tdk", ReaderDevice.hexOf(tdk));
                    // a reader with a transport key takes the TMK encrypted under it
                    byte[] sentTmk = reader.containsKey("transportKey")
                            ? ReaderDevice.tdes(true, ReaderDevice.hex(reader.getString("transportKey")), tmk) : tmk;
                    return reply("RspCd", "00", "RspMsg", "成功",
                            "TMK", ReaderDevice.hexOf(sentTmk), "TMK_CKV", kcv(tmk),
                            "PIK", ReaderDevice.hexOf(ReaderDevice.tdes(true, tmk, pik)), "PIK_CKV", kcv(pik),
                            "TDK", ReaderDevice.hexOf(ReaderDevice.tdes(true, tmk, tdk)), "TDK_CKV", kcv(tdk));
                }
            }
        });
        b.route("/klapi/Api/getPayFee", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                JSONObject f = fees(b, m == null ? 0 : m.getIntValue("level"));
                JSONObject out = reply("error", "0", "msg", "", "login", m != null);
                for (String k : new String[]{"posFee", "alipayFee", "wechatFee", "wukaFee"}) {
                    out.put(k, f.getString(k));
                    out.put(k + "Value", f.getString(k + "Value"));
                }
                out.put("payFeeData", reply("payFeeBeanT0", reply("fee", f.getString("t0Fee"), "value", f.getString("t0Value")),
                        "payFeeBeanT1", reply("fee", f.getString("t1Fee"), "value", f.getString("t1Value"))));
                return out;
            }
        });
        b.route("/klapi/Api/OrderNo", new Backend.Route() {
            public Object handle(Backend.Call c) {
                synchronized (b) {
                    JSONObject m = c.member();
                    if (m == null) {
                        return reply("error", "1", "msg", "请重新登录");
                    }
                    if (bound(b, m, c.param("ksn")) == null) {
                        return reply("error", "1", "msg", "终端未绑定");
                    }
                    long fen = fen(c.param("amount"));
                    if (fen <= 0) {
                        return reply("error", "1", "msg", "交易金额有误");
                    }
                    String orderNo = "P" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                            + String.format("%04d", SEQ.incrementAndGet() % 10000);
                    b.table("readerOrders").add(reply("orderNo", orderNo, "owner", m.getString("phone"),
                            "ksn", c.param("ksn"), "cardNo", c.param("cardNo"), "mcc", c.param("mcc"),
                            "amount", fen, "state", "created", "createDate", now()));
                    return reply("error", "0", "msg", "", "orderNo", orderNo, "transAmt", String.valueOf(fen),
                            "Amt", yuan(fen).toPlainString(), "notifyUrl", "");
                }
            }
        });
        b.route("/klapi/Api/consume51Skb", new Backend.Route() {
            public Object handle(Backend.Call c) {
                synchronized (b) {
                    return consume(b, c);
                }
            }
        });
        Backend.Route slip = new Backend.Route() {
            public Object handle(Backend.Call c) throws Exception {
                synchronized (b) {
                    return slip(b, c);
                }
            }
        };
        b.route("/skb/B2CPay/SignImg", slip);
        b.route("/klapi/B2CPay/SignImg", slip);
    }

    /** Pays an order with the card data the reader read. */
    private static JSONObject consume(Backend b, Backend.Call c) {
        JSONObject m = c.member();
        if (m == null) {
            return reply("RspCd", "A1", "RspMsg", "请重新登录");
        }
        JSONObject order = find(b, "readerOrders", "orderNo", c.param("orderNo"));
        if (order == null || !m.getString("phone").equals(order.getString("owner"))) {
            return reply("RspCd", "25", "RspMsg", "订单不存在");
        }
        if (!"created".equals(order.getString("state"))) {
            return reply("RspCd", "94", "RspMsg", "订单已支付");
        }
        if (fen(c.param("transAmt")) != order.getLongValue("amount")) {
            return reply("RspCd", "13", "RspMsg", "交易金额与订单不符");
        }
        String cardNo = c.param("acctNo");
        JSONObject card = find(b, "readerCards", "cardNo", cardNo);
        if (card == null || !cardNo.equals(order.getString("cardNo"))) {
            return reply("RspCd", "14", "RspMsg", "无效卡号");
        }
        JSONObject reader = reader(b, c.param("ksn"));
        if (reader == null || !reader.getString("ksn").equals(order.getString("ksn")) || !reader.containsKey("pik")) {
            return reply("RspCd", "97", "RspMsg", "终端未登记或未下载密钥");
        }
        int tries = b.table("readerConfig").getJSONObject(0).getIntValue("pinTries");
        if (card.getIntValue("pinErrors") >= tries) {
            return reply("RspCd", "75", "RspMsg", "密码错误次数超限");
        }
        String pan = cardNo.length() > 15 ? cardNo.substring(0, 16) : cardNo;
        if (!card.getString("pin").equals(pin(reader.getString("pik"), c.param("pin"), pan))) {
            card.put("pinErrors", card.getIntValue("pinErrors") + 1);
            return reply("RspCd", "55", "RspMsg", "密码错误");
        }
        card.put("pinErrors", 0);
        JSONObject settle = null;
        for (Object o : ShellRoutes.owned(b.table("debitCards"), m)) {
            if ("1".equals(((JSONObject) o).getString("main"))) {
                settle = (JSONObject) o;
            }
        }
        if (settle == null) {
            return reply("RspCd", "12", "RspMsg", "未绑定结算卡");
        }
        BigDecimal amount = yuan(order.getLongValue("amount"));
        if (card.getBigDecimal("available").compareTo(amount) < 0) {
            return reply("RspCd", "51", "RspMsg", "可用额度不足");
        }
        card.put("available", card.getBigDecimal("available").subtract(amount).toPlainString());
        JSONObject f = fees(b, m.getIntValue("level"));
        BigDecimal fee = amount.multiply(f.getBigDecimal("posFee")).movePointLeft(2)
                .add(f.getBigDecimal("posFeeValue")).setScale(2, RoundingMode.HALF_UP);
        JSONObject cfg = b.table("readerConfig").getJSONObject(0);
        int seq = SEQ.incrementAndGet();
        order.put("state", "paid");
        order.put("referNO", new SimpleDateFormat("HHmmss").format(new Date()) + String.format("%06d", seq % 1000000));
        order.put("pointService", c.param("pointService"));
        order.put("gps", c.param("gps"));
        CardRoutes.record(b, m.getString("phone"), "刷卡收款", amount.toPlainString()).put("orderNo", order.getString("orderNo"));
        return reply("RspCd", "00", "RspMsg", "交易成功", "memberNo", m.getString("userId"), "menberName", m.getString("name"),
                "termId", reader.getString("ksn"), "termSN", reader.getString("ksn"), "cardName", card.getString("bank"),
                "acBank", cfg.getString("acBank"), "acqCode", cfg.getString("acqCode"), "cardNo", cardNo,
                "transTime", now(), "transType", "消费", "referNO", order.getString("referNO"),
                "expDate", c.param("cardEXPDate"), "batchNo", new SimpleDateFormat("yyMMdd").format(new Date()),
                "authNo", String.format("%06d", (seq * 7919) % 1000000), "transAmount", amount.toPlainString(),
                "debitBankName", settle.getString("cardname"), "debitAcctNo", settle.getString("cardno"),
                "dzje", amount.subtract(fee).toPlainString());
    }

    /**
     * The PIN in an ANSI X9.8 block encrypted under pik (hex), for card number pan; null when the
     * block is not one.
     */
    static String pin(String pik, String block, String pan) {
        if (!block.matches("[0-9A-Fa-f]{16}") || pan.length() < 13) {
            return null;
        }
        byte[] clear = ReaderDevice.tdes(false, ReaderDevice.hex(pik), ReaderDevice.hex(block));
        String digits = pan.substring(pan.length() - 13, pan.length() - 1);
        byte[] panField = ReaderDevice.hex("0000" + digits);
        for (int i = 0; i < 8; i++) {
            clear[i] ^= panField[i];
        }
        String field = ReaderDevice.hexOf(clear);
        int len = Character.digit(field.charAt(1), 16);
        if (field.charAt(0) != '0' || len < 4 || len > 12 || !field.substring(2 + len).matches("F*")) {
            return null;
        }
        return field.substring(2, 2 + len);
    }

    /** Keeps the signed sale slip picture (multipart "image") of a paid order (orderno or ReferNO) and serves it. */
    private static JSONObject slip(Backend b, Backend.Call c) throws Exception {
        String type = c.headers.get("Content-Type") == null ? "" : c.headers.get("Content-Type").get(0);
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return reply("error", "1", "msg", "缺少签购单图片");
        }
        String body = new String(c.body, "ISO-8859-1");
        byte[] image = null;
        for (String part : body.split(Pattern.quote("--" + type.substring(at + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || !part.endsWith("\r\n")) {
                continue;
            }
            String value = part.substring(head + 4, part.length() - 2);
            if (part.substring(0, head).contains("filename=")) {
                image = value.getBytes("ISO-8859-1");
            } else {
                c.params.put(name.group(1), new String(value.getBytes("ISO-8859-1"), "UTF-8"));
            }
        }
        JSONObject order = c.param("orderno").isEmpty() ? find(b, "readerOrders", "referNO", c.param("ReferNO"))
                : find(b, "readerOrders", "orderNo", c.param("orderno"));
        if (order == null || !"paid".equals(order.getString("state"))) {
            return reply("error", "1", "msg", "订单不存在或未支付");
        }
        if (image == null || image.length == 0) {
            return reply("error", "1", "msg", "缺少签购单图片");
        }
        final byte[] picture = image;
        String path = "sign/" + order.getString("orderNo") + ".jpg";
        b.route("/" + path, new Backend.Route() {
            public Object handle(Backend.Call c) {
                return picture;
            }
        });
        find(b, "records", "orderNo", order.getString("orderNo")).put("sign", com.ralvano.app.utils.Common.SERVER + path);
        order.put("slipSize", image.length);
        return reply("error", "0", "msg", "签购单已上传");
    }

    private static JSONObject reader(Backend b, String ksn) {
        return find(b, "readers", "ksn", ksn);
    }

    /** The member's bound reader when it is ksn, else null. */
    private static JSONObject bound(Backend b, JSONObject m, String ksn) {
        JSONObject reader = reader(b, ksn);
        return m == null || reader == null || !m.getString("phone").equals(reader.getString("owner")) ? null : reader;
    }

    /** Unbinds a reader; its keys go with the binding. */
    private static void release(JSONObject reader) {
        reader.remove("owner");
        reader.remove("pik");
        reader.remove("tdk");
    }

    private static JSONObject find(Backend b, String table, String key, String value) {
        if (value.isEmpty()) {
            return null;
        }
        for (Object o : b.table(table)) {
            if (value.equalsIgnoreCase(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The rates of the highest level not above level. */
    private static JSONObject fees(Backend b, int level) {
        JSONObject best = null;
        for (Object o : b.table("readerFees")) {
            JSONObject f = (JSONObject) o;
            if (f.getIntValue("level") <= level && (best == null || f.getIntValue("level") > best.getIntValue("level"))) {
                best = f;
            }
        }
        return best;
    }

    /** A key's check value: the first 4 bytes of its 3DES of zeros. */
    private static String kcv(byte[] key) {
        return ReaderDevice.hexOf(ReaderDevice.tdes(true, key, new byte[8])).substring(0, 8);
    }

    private static long fen(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static BigDecimal yuan(long fen) {
        return BigDecimal.valueOf(fen, 2);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
