// Stand-in for the recharge server (the four recharge endpoints of ApiProxy, plus the SDK's log
// uploads), in memory on com.sun.net.httpserver. Each request's attachedSignResult is checked with the
// signing SDK stand-in's verify; then: restrictionAttach gives the limits (lower limit, upper limit =
// maximum purse balance - card balance) and opens an order, or answers 101 with a paid order still to
// load; queryAttach tells the payment state; transactionAttach checks the card's MAC1 from its
// load-init reply and answers the credit-for-load APDU with MAC2 (105 when the card already took the
// load); confirmationAttach checks the card's TAC before the order counts as loaded.
// The app's backend stand-in marks orders paid with markPaid(orderNo).
package standin.recharge;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import cn.com.brivotia.mobile.android.InfosecAndroidSecurity;
import standin.etc.CardKeys;

/**
 * The server binds to port 0 on the loopback address, so rechargeUrl() and logUrl() only know the
 * real port once the constructor has run, and start() must come before any request. An order moves
 * from UNPAID to PAID through markPaid, to LOADING through transactionAttach, and to LOADED either
 * through confirmationAttach or through a repeated transactionAttach. That repeat only counts when
 * the card's init reply shows the next online serial and a balance already raised by the amount.
 * After markPaid, the same Order is stored under both orderNo and loadOrderNo. dispatch locks that
 * Order for the whole request. Every request gets HTTP 200, and failures appear only in respCode,
 * for example 98 when the signature does not verify.
 */
public class RechargeServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    enum State { UNPAID, PAID, LOADING, LOADED }

    static class Order {
        String orderNo;
        String loadOrderNo;
        String cardNo;
        long amount;
        State state = State.UNPAID;
        // set by transactionAttach
        long balanceBefore;
        int onlineSerial;
        byte[] dateTime;
    }

    private final HttpServer server;
    private final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<String, Order>());
    private final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicInteger sequence = new AtomicInteger();
    private final String terminalNo;
    private long downLimit = 10;
    private long maxBalance = 500000;

    /**
     * @param terminalNo the terminal number the SDK puts in its load APDUs (RechargeFlow's appId)
     */
    public RechargeServer(String terminalNo) throws IOException {
        this.terminalNo = terminalNo;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/arsserver-jx/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                Map<String, String> req = verifiedRequest(exchange.getRequestURI().getRawQuery());
                Map<String, String> resp = req == null ? result("98", "验签失败") : dispatch(path.substring(path.lastIndexOf('/') + 1), req);
                answer(exchange, 200, new Gson().toJson(resp));
            }
        });
        server.createContext("/arsapp/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                logs.add(exchange.getRequestURI().getPath() + " " + new String(readAll(exchange.getRequestBody()), UTF8));
                answer(exchange, 200, "{\"respCode\":\"00\"}");
            }
        });
    }

    public RechargeServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Base URL of the recharge endpoints, for ApiProxy.rechargeUrl. */
    public String rechargeUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/arsserver-jx";
    }

    /** Base URL of the log server, for BtConfig.serverUrl. */
    public String logUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/arsapp";
    }

    /** Lowest amount (fen) and the highest purse balance a load may reach. */
    public void setLimits(long downLimit, long maxBalance) {
        this.downLimit = downLimit;
        this.maxBalance = maxBalance;
    }

    /** The payment for the order has arrived; false for an unknown or already paid order. */
    public boolean markPaid(String orderNo) {
        Order order = find(orderNo);
        if (order == null || order.state != State.UNPAID) {
            return false;
        }
        synchronized (order) {
            order.loadOrderNo = "L" + order.orderNo;
            order.state = State.PAID;
        }
        orders.put(order.loadOrderNo, order);
        return true;
    }

    /** Log uploads received, each "path body". */
    public List<String> logs() {
        return new ArrayList<>(logs);
    }

    private Order find(String orderNo) {
        return orderNo == null ? null : orders.get(orderNo);
    }

    private static Map<String, String> verifiedRequest(String rawQuery) throws IOException {
        if (rawQuery == null || !rawQuery.startsWith("attachedSignResult=")) {
            return null;
        }
        byte[] json = InfosecAndroidSecurity.verify(URLDecoder.decode(rawQuery.substring("attachedSignResult=".length()), "UTF-8"));
        if (json == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Map<String, String> req = new Gson().fromJson(new String(json, UTF8), Map.class);
        return req;
    }

    private Map<String, String> dispatch(String endpoint, Map<String, String> req) {
        if ("restrictionAttach".equals(endpoint)) {
            return restriction(req);
        }
        Order order = find(req.get("orderNo"));
        if (order == null) {
            return result("01", "订单不存在");
        }
        synchronized (order) {
            if ("queryAttach".equals(endpoint)) {
                return query(order);
            } else if ("transactionAttach".equals(endpoint)) {
                return transaction(order, replies(req.get("instructionResps")));
            } else if ("confirmationAttach".equals(endpoint)) {
                return confirmation(order, replies(req.get("instructionResps")));
            }
        }
        return result("01", "未知接口");
    }

    private Map<String, String> restriction(Map<String, String> req) {
        String cardNo = req.get("cardNo");
        long balance = Long.parseLong(req.get("balance"));
        long amount = Long.parseLong(req.get("amount"));
        long upLimit = maxBalance - balance;
        Map<String, String> resp;
        Order waiting = null;
        synchronized (orders) {
            for (Order order : orders.values()) {
                if (order.cardNo.equals(cardNo) && (order.state == State.PAID || order.state == State.LOADING)) {
                    waiting = order;
                }
            }
        }
        if (waiting != null) {
            resp = result("101", "有已支付未圈存的订单");
            resp.put("orderNo", waiting.orderNo);
            resp.put("amount", String.valueOf(waiting.amount));
        } else if (amount >= downLimit && amount <= upLimit) {
            Order order = new Order();
            order.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", sequence.incrementAndGet());
            order.cardNo = cardNo;
            order.amount = amount;
            orders.put(order.orderNo, order);
            resp = result("00", "下单成功");
            resp.put("orderNo", order.orderNo);
            resp.put("amount", String.valueOf(amount));
        } else {
            resp = result("00", "金额超出圈存限额");
        }
        resp.put("rechargeDownLimit", String.valueOf(downLimit));
        resp.put("rechargeUpLimit", String.valueOf(upLimit));
        return resp;
    }

    private static Map<String, String> query(Order order) {
        switch (order.state) {
            case UNPAID:
                return result("02", "未到账");
            case LOADED:
                return result("04", "订单已圈存");
            default:
                Map<String, String> resp = result("00", "已到账");
                resp.put("loadOrderNo", order.loadOrderNo);
                resp.put("amount", String.valueOf(order.amount));
                return resp;
        }
    }

    // the last reply is the card's load init: balance(4) serial(2) key version(1) alg(1) random(4) MAC1(4) 9000
    private Map<String, String> transaction(Order order, List<byte[]> replies) {
        if (order.state != State.PAID && order.state != State.LOADING) {
            return result("03", "订单状态不允许圈存");
        }
        byte[] init = replies == null || replies.isEmpty() ? null : replies.get(replies.size() - 1);
        if (init == null || init.length != 18 || init[16] != (byte) 0x90 || init[17] != 0x00) {
            return result("05", "圈存初始化失败");
        }
        long balance = unsigned(init, 0);
        int serial = ((init[4] & 0xFF) << 8) | (init[5] & 0xFF);
        if (order.state == State.LOADING && serial == order.onlineSerial + 1 && balance == order.balanceBefore + order.amount) {
            order.state = State.LOADED;
            return result("105", "卡片已圈存");
        }
        byte[] terminal = CardKeys.hex(terminalNo);
        byte[] session = CardKeys.sessionKey(CardKeys.loadKey(order.cardNo), Arrays.copyOfRange(init, 8, 12), serial);
        byte[] mac1 = CardKeys.mac(session, CardKeys.concat(CardKeys.int4(balance), CardKeys.int4(order.amount), new byte[]{0x02}, terminal));
        if (!Arrays.equals(mac1, Arrays.copyOfRange(init, 12, 16))) {
            return result("06", "MAC1校验失败");
        }
        if (balance + order.amount > maxBalance) {
            return result("07", "圈存后余额超限");
        }
        order.balanceBefore = balance;
        order.onlineSerial = serial;
        order.dateTime = CardKeys.hex(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        order.state = State.LOADING;
        byte[] mac2 = CardKeys.mac(session, CardKeys.concat(CardKeys.int4(order.amount), new byte[]{0x02}, terminal, order.dateTime));
        String apdu = "805200000B" + CardKeys.hex(order.dateTime) + CardKeys.hex(mac2) + "04";
        Map<String, String> resp = result("00", "成功");
        resp.put("instructions", "80" + String.format("%02X", apdu.length() / 2 + 2) + "01" + String.format("%02X", apdu.length() / 2) + apdu);
        return resp;
    }

    // reply to the credit for load: TAC(4) 9000
    private Map<String, String> confirmation(Order order, List<byte[]> replies) {
        if (order.state != State.LOADING) {
            return result("03", "订单未在圈存中");
        }
        byte[] reply = replies == null || replies.size() != 1 ? null : replies.get(0);
        if (reply == null || reply.length != 6 || reply[4] != (byte) 0x90 || reply[5] != 0x00) {
            return result("08", "圈存指令执行失败");
        }
        byte[] tac = CardKeys.mac(CardKeys.tacKey(order.cardNo), CardKeys.concat(CardKeys.int4(order.balanceBefore + order.amount),
                new byte[]{(byte) (order.onlineSerial >> 8), (byte) order.onlineSerial}, CardKeys.int4(order.amount),
                new byte[]{0x02}, CardKeys.hex(terminalNo), order.dateTime));
        if (!Arrays.equals(tac, Arrays.copyOf(reply, 4))) {
            return result("09", "TAC校验失败");
        }
        order.state = State.LOADED;
        return result("00", "圈存成功");
    }

    // 81 len {index len reply}*
    private static List<byte[]> replies(String tlvHex) {
        if (tlvHex == null || tlvHex.length() < 4 || !tlvHex.startsWith("81")) {
            return null;
        }
        byte[] tlv = CardKeys.hex(tlvHex);
        int pos = (tlv[1] & 0xFF) > 0x80 ? 2 + (tlv[1] & 0x0F) : 2;
        List<byte[]> out = new ArrayList<>();
        while (pos + 2 <= tlv.length) {
            int len = tlv[pos + 1] & 0xFF;
            out.add(Arrays.copyOfRange(tlv, pos + 2, Math.min(tlv.length, pos + 2 + len)));
            pos += 2 + len;
        }
        return out;
    }

    private static long unsigned(byte[] b, int from) {
        return ((b[from] & 0xFFL) << 24) | ((b[from + 1] & 0xFF) << 16) | ((b[from + 2] & 0xFF) << 8) | (b[from + 3] & 0xFF);
    }

    private static Map<String, String> result(String code, String message) {
        Map<String, String> resp = new LinkedHashMap<>();
        resp.put("respCode", code);
        resp.put("message", message);
        return resp;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        return bos.toByteArray();
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }
}
