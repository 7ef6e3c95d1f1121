// Stand-in for the app's servers: the routes of the ETC service screens (OBU booking and
// activation, MPOS purchase, the credit line with its loans, bills and repayments, drivers and the
// balance given to them, licence and invoice uploads, address lists, messages, traffic violations).
// The ETC server's calls name the member by userId (the login phone) and token.
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import static standin.backend.Backend.reply;

class EtcServiceRoutes {

    /** Interest per overdue day on a loan's principal. */
    private static final BigDecimal DAILY_RATE = new BigDecimal("0.0005");
    private static final List<String> DEBTS = Arrays.asList("1", "5");
    private static final String PLATE = "^[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}$";
    private static int serial;

    interface Handler {
        Object run(Backend.Call c, JSONObject m) throws Exception;
    }

    static void register(final Backend b) throws java.io.IOException {
        b.load("seed-etcsvc.json");
        // A member with a credit line gets its bill and repay days at login (AccountRoutes).
        for (Object o : b.table("creditLines")) {
            JSONObject line = (JSONObject) o, m = b.members.get(line.getString("owner"));
            if (m != null) {
                m.putAll(reply("userType", "1", "billDate", line.get("billDay"), "repayDate", line.get("repayDay")));
            }
        }
        // Seed loans are dated days before today, or days before the owner's latest bill day.
        for (Object o : b.table("creditRecords")) {
            JSONObject r = (JSONObject) o;
            LocalDate today = LocalDate.now();
            int billDay = line(b, reply("phone", r.get("owner"))).getIntValue("billDay");
            LocalDate bill = day(today.withDayOfMonth(1), billDay);
            LocalDate made = r.containsKey("daysAgo") ? today.minusDays(r.getIntValue("daysAgo"))
                    : (bill.isAfter(today) ? day(today.withDayOfMonth(1).minusMonths(1), billDay) : bill)
                    .minusDays(r.getIntValue("beforeBill"));
            r.put("createDate", made + " 10:00:00");
            r.remove("daysAgo");
            r.remove("beforeBill");
        }

        // ---- OBU booking and activation, licence, invoice (account server, error "100" = done) ----
        on(b, "/klapi/Api/applyObu", (c, m) -> {
            String plate = c.param("carNum").trim().toUpperCase();
            if (!plate.matches(PLATE)) {
                return reply("error", "101", "msg", "车牌号格式错误");
            }
            if (find(b.table("obuBookings"), "car_num", plate) != null) {
                return reply("error", "101", "msg", "该车牌已预约OBU");
            }
            int n = b.table("obuBookings").size() + 1;
            b.table("obuBookings").add(reply("owner", m.getString("phone"), "car_num", plate,
                    "obu_num", String.format("3601%012d", n), "etc_num", String.format("36011901%012d", n),
                    "status", "0", "createTime", now()));
            return reply("error", "100", "msg", "预约成功");
        });
        on(b, "/klapi/Api/getOBUInfo", (c, m) -> {
            JSONObject bk = booking(b, m, c.param("carNum"));
            return bk == null ? reply("error", "1", "msg", "未查询到该车牌的OBU信息")
                    : reply("error", "0", "msg", "", "data", reply("car_num", bk.get("car_num"),
                    "etc_num", bk.get("etc_num"), "obu_num", bk.get("obu_num"), "status", bk.get("status")));
        });
        on(b, "/klapi/Api/obuActiviting", (c, m) -> {
            JSONObject bk = booking(b, m, c.param("carNum"));
            if (bk == null) {
                return reply("error", "101", "msg", "未查询到该车牌的OBU信息");
            }
            if ("1".equals(bk.getString("status"))) {
                return reply("error", "101", "msg", "该OBU已激活");
            }
            int front = image(c.param("img1")), obu = image(c.param("img2"));
            if (front == 0 || obu == 0) {
                return reply("error", "101", "msg", "照片无效，请重新拍摄");
            }
            bk.put("status", "1");
            bk.put("activateTime", now());
            bk.put("photoBytes", front + obu);
            return reply("error", "100", "msg", "激活成功");
        });
        on(b, "/klapi/Api/uploadDrive", (c, m) -> {
            int driving = image(c.param("img1")), vehicle = image(c.param("img2"));
            if (driving == 0 || vehicle == 0) {
                return reply("error", "101", "msg", "照片无效，请重新拍摄");
            }
            b.table("licences").add(reply("owner", m.getString("phone"), "drivingBytes", driving,
                    "vehicleBytes", vehicle, "time", now()));
            m.put("drive", "1");
            return reply("error", "100", "msg", "上传成功");
        });
        on(b, "/klapi/Api/applyInvoice", (c, m) -> {
            int letter = image(c.param("img"));
            if (letter == 0) {
                return reply("error", "101", "msg", "授权书照片无效");
            }
            if (!c.param("phone").trim().matches("1\\d{10}")) {
                return reply("error", "101", "msg", "联系电话格式错误");
            }
            b.table("invoices").add(reply("owner", m.getString("phone"),
                    "invoiceNo", String.format("FP%08d", b.table("invoices").size() + 1), "name", c.param("name"),
                    "phone", c.param("phone").trim(), "address", c.param("address"), "letterBytes", letter,
                    "status", "0", "time", now()));
            return reply("error", "100", "msg", "申请已提交");
        });

        // ---- address lists, banks, messages ----
        on(b, "/klapi/Api/getProvinceList", (c, m) -> reply("error", "0", "msg", "", "data", areas(b, "0")));
        on(b, "/klapi/Api/getCityList", (c, m) -> subAreas(b, c.param("id")));
        on(b, "/klapi/Api/getAreaList", (c, m) -> subAreas(b, c.param("id")));
        b.route("/klapi/Api/getParetBankList", c -> reply("error", "0", "msg", "", "data", b.table("banks")));
        b.route("/klapi/Api/getMessageDetail", c -> {
            synchronized (b) {
                JSONObject msg = find(b.table("messages"), "id", c.param("id"));
                if (msg == null) {
                    return reply("error", "1", "msg", "消息不存在");
                }
                msg.put("read", "1");
                return reply("error", "0", "msg", "", "title", msg.get("msgTitle"), "content", msg.get("content"),
                        "date", msg.get("createTime"));
            }
        });
        b.route("/static/html/sendMessage.html", c -> {
            synchronized (b) {
                JSONObject msg = find(b.table("messages"), "id", c.param("id"));
                if (msg == null) {
                    return "<html><body><p>消息不存在</p></body></html>";
                }
                msg.put("read", "1");
                return "<html><body><h1>" + msg.getString("msgTitle") + "</h1><p>" + msg.getString("createTime")
                        + "</p><p>" + msg.getString("content") + "</p></body></html>";
            }
        });

        // ---- MPOS purchase (ETC server, code "0" = done) ----
        b.route("/etc/mpos/price", c -> reply("code", "0", "msg", "", "data", b.table("mposPrice")));
        onJson(b, "/etc/mpos/pay", (c, m) -> {
            int count = c.param("numbers").matches("[1-9]\\d{0,2}") ? Integer.parseInt(c.param("numbers")) : 0;
            if (count == 0) {
                return fail("购买数量有误");
            }
            BigDecimal price = b.table("mposPrice").getJSONObject(0).getBigDecimal("discountPrice");
            BigDecimal amount = money(c.param("amount"));
            if (amount == null || amount.compareTo(price.multiply(new BigDecimal(count))) != 0) {
                return fail("支付金额与订单不符");
            }
            if (card(b, m, c.param("bank_code")) == null) {
                return fail("银行卡不存在");
            }
            if (!c.param("linkPhone").matches("1\\d{10}")) {
                return fail("联系电话格式错误");
            }
            if (!EtcRoutes.useCode(b, m, "loan", c.param("validCode"))) {
                return fail("验证码错误");
            }
            // a device order as 我的订单 lists them (isPay "0" = paid)
            b.table("deviceOrders").add(reply("owner", m.getString("phone"), "orderNo", code("M"),
                    "name", c.param("linkName"), "phone", c.param("linkPhone"), "address", c.param("address"),
                    "mposNumber", String.valueOf(count), "amount", fmt(amount), "orderTime", now(), "isPay", "0",
                    "bankNo", c.param("bank_code")));
            return reply("code", "0", "msg", "支付成功");
        });

        // ---- credit line: accounts, loans, bills, repayment ----
        onJson(b, "/etc/credit/personInfo", (c, m) -> reply("code", "0", "msg", "", "data", accounts(b, m.getString("phone"))));
        onJson(b, "/etc/credit/list", (c, m) -> {
            List<String> types = c.param("loanType").isEmpty() ? null : Arrays.asList(c.param("loanType").split("#"));
            LocalDate from = date(c.param("beginDate")), to = date(c.param("endDate"));
            JSONArray all = new JSONArray();
            for (JSONObject r : records(b, m)) {
                LocalDate d = date(r.getString("createDate"));
                if ((types == null || types.contains(r.getString("loanType")))
                        && (!"1".equals(c.param("isRepay")) || unpaid(r))
                        && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))) {
                    all.add(0, row(r));
                }
            }
            int limit = c.param("limit").isEmpty() ? all.size() : Integer.parseInt(c.param("limit"));
            int start = Math.min(all.size(), (c.param("page").isEmpty() ? 0 : Integer.parseInt(c.param("page"))) * limit);
            return reply("code", "0", "msg", "", "count", String.valueOf(all.size()),
                    "data", new JSONArray(all.subList(start, Math.min(all.size(), start + limit))));
        });
        onJson(b, "/etc/credit/bills", (c, m) -> {
            LocalDate billDate = date(c.param("billDate") + "-" + line(b, m).getString("billDay"));
            if (billDate == null) {
                return fail("账单日期有误");
            }
            List<JSONObject> loans = billLoans(b, m, billDate);
            JSONArray data = new JSONArray();
            if (!loans.isEmpty()) {
                BigDecimal due = BigDecimal.ZERO;
                for (JSONObject r : loans) {
                    due = unpaid(r) ? due.add(owed(b, m, r)) : due;
                }
                data.add(reply("billDate", billDate.toString(), "listId", bill(b, m, billDate).getString("listId"),
                        "repayAmountL", fmt(due)));
            }
            return reply("code", "0", "msg", "", "data", data);
        });
        onJson(b, "/etc/credit/billDetail", (c, m) -> {
            LocalDate billDate = date(c.param("billDate"));
            if (billDate == null) {
                return fail("账单日期有误");
            }
            JSONArray data = new JSONArray();
            for (JSONObject r : billLoans(b, m, billDate)) {
                if (unpaid(r)) {
                    data.add(reply("amount", fmt(owed(b, m, r)), "createDate", r.get("createDate"),
                            "loan_type", r.get("loanType"), "transact_code", r.get("transactCode")));
                }
            }
            return reply("code", "0", "msg", "", "data", data);
        });
        onJson(b, "/etc/credit/sumAmount", (c, m) -> {
            JSONObject r = loan(b, m, c.param("transactCode"));
            if (r == null || !unpaid(r)) {
                return fail(r == null ? "借款不存在" : "该笔借款已还清");
            }
            BigDecimal total = owed(b, m, r);
            return reply("code", "0", "msg", "", "data", reply("amount", fmt(principal(r)),
                    "interestAmount", fmt(total.subtract(principal(r))), "totalAmount", fmt(total)));
        });
        onJson(b, "/etc/credit/repayOne", (c, m) -> {
            JSONObject r = loan(b, m, c.param("transactCode"));
            if (r == null || !unpaid(r)) {
                return fail(r == null ? "借款不存在" : "该笔借款已还清");
            }
            return repay(b, m, Arrays.asList(r), money(c.param("amount")), c.param("bankNo"));
        });
        onJson(b, "/etc/credit/repayBill", (c, m) -> {
            JSONObject bill = find(b.table("bills"), "listId", c.param("listId"));
            if (bill == null || !m.getString("phone").equals(bill.getString("owner"))) {
                return fail("账单不存在");
            }
            List<JSONObject> open = new ArrayList<JSONObject>();
            for (JSONObject r : billLoans(b, m, date(bill.getString("billDate")))) {
                if (unpaid(r)) {
                    open.add(r);
                }
            }
            return open.isEmpty() ? fail("该账单已还清") : repay(b, m, open, money(c.param("repayAmountL")), c.param("bankNo"));
        });

        // ---- drivers of a member and the balance given to them ----
        onJson(b, "/etc/driver/list", (c, m) -> {
            JSONArray data = new JSONArray();
            for (Object o : b.table("groups")) {
                JSONObject g = (JSONObject) o;
                if (m.getString("phone").equals(g.getString("owner"))) {
                    JSONObject d = find(b.table("drivers"), "userId", g.getString("driver"));
                    data.add(reply("userId", d.get("userId"), "phone", d.get("userId"), "userName", d.get("userName"),
                            "balance", account(b, d.getString("userId"), 3).get("accountBalanceL")));
                }
            }
            return reply("code", "0", "msg", "", "data", data);
        });
        onJson(b, "/etc/driver/find", (c, m) -> {
            String tel = c.param("telNum").trim();
            if (!tel.matches("1\\d{10}")) {
                return fail("手机号格式错误");
            }
            if (tel.equals(m.getString("phone"))) {
                return fail("不能添加自己为司机");
            }
            JSONObject d = find(b.table("drivers"), "userId", tel);
            JSONArray data = new JSONArray();
            if (d != null) {
                data.add(reply("userId", d.get("userId"), "userName", d.get("userName")));
            }
            return reply("code", "0", "msg", "", "data", data);
        });
        onJson(b, "/etc/driver/bind", (c, m) -> {
            String driver = c.param("driverId");
            if (find(b.table("drivers"), "userId", driver) == null || driver.equals(m.getString("phone"))) {
                return fail("司机不存在");
            }
            JSONObject g = find(b.table("groups"), "driver", driver);
            if (g != null) {
                return fail(m.getString("phone").equals(g.getString("owner")) ? "该司机已绑定" : "该司机已被其他企业绑定");
            }
            b.table("groups").add(reply("owner", m.getString("phone"), "driver", driver, "bindDate", now()));
            return reply("code", "0", "msg", "绑定成功");
        });
        onJson(b, "/etc/driver/credit", (c, m) -> {
            String driver = c.param("driverId");
            if (group(b, m, driver) == null) {
                return fail("该司机未绑定");
            }
            BigDecimal x = money(c.param("balance"));
            if (x == null || x.signum() <= 0) {
                return fail("授信金额有误");
            }
            JSONObject line = account(b, m.getString("phone"), 1), given = account(b, driver, 3);
            if (line.getBigDecimal("accountBalanceL").compareTo(x) < 0) {
                return fail("可分配余额不足");
            }
            add(line, "accountBalanceL", x.negate());
            add(given, "accountBalance", x);
            add(given, "accountBalanceL", x);
            record(b, m.getString("phone"), "5", x, "0").put("driver", driver);
            record(b, driver, "6", x, "1");
            return reply("code", "0", "msg", "授信成功");
        });
        onJson(b, "/etc/driver/unbind", (c, m) -> {
            String driver = c.param("driverId");
            JSONObject g = group(b, m, driver);
            if (g == null) {
                return fail("该司机未绑定");
            }
            // The driver's unspent balance goes back to the credit line (a record of its own) and
            // settles the grants made to that driver, oldest first; a grant keeps its amount.
            JSONObject given = account(b, driver, 3);
            BigDecimal back = given.getBigDecimal("accountBalanceL");
            add(given, "accountBalance", back.negate());
            add(given, "accountBalanceL", back.negate());
            add(account(b, m.getString("phone"), 1), "accountBalanceL", back);
            BigDecimal left = back;
            for (JSONObject r : records(b, m)) {
                if (left.signum() > 0 && "5".equals(r.getString("loanType")) && unpaid(r) && driver.equals(r.getString("driver"))) {
                    BigDecimal part = left.min(principal(r));
                    r.put("returned", fmt(r.getBigDecimal("amount").subtract(principal(r)).add(part)));
                    r.put("repaid", principal(r).signum() == 0 ? "1" : "0");
                    left = left.subtract(part);
                }
            }
            if (back.signum() > 0) {
                record(b, m.getString("phone"), "7", back, "1");
                record(b, driver, "8", back, "1");
            }
            b.table("groups").remove(g);
            return reply("code", "0", "msg", "解绑成功");
        });

        // ---- traffic violations, looked up by plate, car type, engine number and VIN ----
        b.route("/etc/illegal/query", c -> {
            if (c.param("plateNumber").isEmpty()) {
                return fail("请输入车牌号");
            }
            for (Object o : b.table("vehicles")) {
                JSONObject v = (JSONObject) o;
                if (v.getString("plateNumber").equalsIgnoreCase(c.param("plateNumber").trim())
                        && v.getString("carType").equals(c.param("carType"))
                        && v.getString("engineNo").equalsIgnoreCase(c.param("engineNo").trim())
                        && v.getString("vin").equalsIgnoreCase(c.param("vin").trim())) {
                    JSONArray list = v.getJSONArray("violations");
                    return reply("code", "0", "msg", "", "data",
                            reply("amount", String.valueOf(list.size()), "violations", list));
                }
            }
            return reply("code", "0", "msg", "", "data", reply("amount", "0", "violations", new JSONArray()));
        });
    }

    /**
     * A top-up paid by EtcRoutes' loan/draw, for the credit and balance screens: a credit draw
     * (rechargeType "1", amt holding the fee) becomes a loan of amt less the fee taken from the
     * credit line; a balance payment ("2") is taken from the balance.
     */
    static void drawn(Backend b, JSONObject m, String type, BigDecimal amt, BigDecimal fee) {
        boolean credit = "1".equals(type);
        BigDecimal principal = credit ? amt.subtract(fee) : amt;
        synchronized (b) {
            record(b, m.getString("phone"), credit ? "1" : "4", principal, credit ? "0" : "1").put("chargeFee", fmt(fee));
            JSONObject account = account(b, m.getString("phone"), credit ? 1 : 3);
            add(account, "accountBalanceL", principal.negate());
            if (!credit) {
                add(account, "accountBalance", principal.negate());
            }
        }
    }

    /** A route of the account server: the member comes from lkey. */
    private static void on(final Backend b, String path, final Handler h) {
        b.route(path, c -> {
            synchronized (b) {
                JSONObject m = c.member();
                return m == null ? reply("error", "1", "msg", "请重新登录") : h.run(c, m);
            }
        });
    }

    /** A route of the ETC server: the member comes from userId (the login phone, or the member id) and token. */
    private static void onJson(final Backend b, String path, final Handler h) {
        b.route(path, c -> {
            synchronized (b) {
                JSONObject m = c.member();
                for (JSONObject x : b.members.values()) {
                    if (m == null && !c.param("token").isEmpty() && c.param("token").equals(x.getString("token"))
                            && c.param("userId").equals(x.getString("phone"))) {
                        m = x;
                    }
                }
                return m == null ? fail("登录已失效，请重新登录") : h.run(c, m);
            }
        });
    }

    private static JSONObject fail(String msg) {
        return reply("code", "1", "msg", msg);
    }

    private static JSONObject find(JSONArray table, String key, String value) {
        for (Object o : table) {
            if (value != null && value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject booking(Backend b, JSONObject m, String plate) {
        JSONObject bk = find(b.table("obuBookings"), "car_num", plate.trim().toUpperCase());
        return bk != null && m.getString("phone").equals(bk.getString("owner")) ? bk : null;
    }

    /** Bytes of a Base64 picture, 0 when it is empty or not Base64. */
    private static int image(String base64) {
        try {
            return Base64.getMimeDecoder().decode(base64).length;
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    private static JSONArray areas(Backend b, String parent) {
        JSONArray out = new JSONArray();
        for (Object o : b.table("areas")) {
            if (parent.equals(((JSONObject) o).getString("parent"))) {
                out.add(reply("id", ((JSONObject) o).get("id"), "name", ((JSONObject) o).get("name")));
            }
        }
        return out;
    }

    /** The areas under id; no data when it has none. */
    private static JSONObject subAreas(Backend b, String id) {
        if (find(b.table("areas"), "id", id) == null) {
            return reply("error", "1", "msg", "地区不存在");
        }
        JSONArray list = areas(b, id);
        return list.isEmpty() ? reply("error", "0", "msg", "") : reply("error", "0", "msg", "", "data", list);
    }

    private static JSONObject card(Backend b, JSONObject m, String cardNo) {
        JSONObject card = find(b.table("debitCards"), "cardno", cardNo == null ? null : cardNo.trim());
        return card != null && m.getString("phone").equals(card.getString("owner")) ? card : null;
    }

    /** The four accounts of a phone (0 stored value, 1 credit line, 2 company funds, 3 balance). */
    private static JSONArray accounts(Backend b, String phone) {
        JSONArray out = new JSONArray();
        for (int type = 0; type < 4; type++) {
            JSONObject a = account(b, phone, type);
            out.add(reply("accountType", a.get("type"), "accountBalance", a.get("accountBalance"),
                    "accountBalanceL", a.get("accountBalanceL")));
        }
        return out;
    }

    private static JSONObject account(Backend b, String phone, int type) {
        for (Object o : b.table("accounts")) {
            JSONObject a = (JSONObject) o;
            if (phone.equals(a.getString("owner")) && String.valueOf(type).equals(a.getString("type"))) {
                return a;
            }
        }
        JSONObject a = reply("owner", phone, "type", String.valueOf(type), "accountBalance", "0.00", "accountBalanceL", "0.00");
        b.table("accounts").add(a);
        return a;
    }

    private static void add(JSONObject account, String key, BigDecimal x) {
        account.put(key, fmt(account.getBigDecimal(key).add(x)));
    }

    private static JSONObject line(Backend b, JSONObject m) {
        JSONObject line = find(b.table("creditLines"), "owner", m.getString("phone"));
        return line != null ? line : reply("billDay", "1", "repayDay", "20");
    }

    private static List<JSONObject> records(Backend b, JSONObject m) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : b.table("creditRecords")) {
            if (m.getString("phone").equals(((JSONObject) o).getString("owner"))) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    private static JSONObject loan(Backend b, JSONObject m, String transactCode) {
        JSONObject r = find(b.table("creditRecords"), "transactCode", transactCode);
        return r != null && m.getString("phone").equals(r.getString("owner")) && DEBTS.contains(r.getString("loanType")) ? r : null;
    }

    private static boolean unpaid(JSONObject r) {
        return DEBTS.contains(r.getString("loanType")) && !"1".equals(r.getString("repaid"));
    }

    /** A loan's amount less what driver returns settled of it. */
    private static BigDecimal principal(JSONObject r) {
        return r.getBigDecimal("amount").subtract(r.containsKey("returned") ? r.getBigDecimal("returned") : BigDecimal.ZERO);
    }

    private static JSONObject row(JSONObject r) {
        return reply("transactCode", r.get("transactCode"), "loanType", r.get("loanType"), "amount", r.get("amount"),
                "chargeFee", r.containsKey("chargeFee") ? r.get("chargeFee") : "0.00", "createDate", r.get("createDate"),
                "isRepay", unpaid(r) ? "0" : "1");
    }

    private static JSONObject record(Backend b, String owner, String loanType, BigDecimal amount, String repaid) {
        JSONObject r = reply("owner", owner, "transactCode", code("T"), "loanType", loanType, "amount", fmt(amount),
                "chargeFee", "0.00", "createDate", now(), "repaid", repaid);
        b.table("creditRecords").add(r);
        return r;
    }

    /** The bill date a loan falls in: the first bill day after the day it was made. */
    private static LocalDate billOf(Backend b, JSONObject m, LocalDate made) {
        int day = Integer.parseInt(line(b, m).getString("billDay"));
        LocalDate d = day(made.withDayOfMonth(1), day);
        return made.isBefore(d) ? d : day(made.withDayOfMonth(1).plusMonths(1), day);
    }

    /** The loans of the member that the bill of billDate holds. */
    private static List<JSONObject> billLoans(Backend b, JSONObject m, LocalDate billDate) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject r : records(b, m)) {
            if (DEBTS.contains(r.getString("loanType")) && billOf(b, m, date(r.getString("createDate"))).equals(billDate)) {
                out.add(r);
            }
        }
        return out;
    }

    private static JSONObject bill(Backend b, JSONObject m, LocalDate billDate) {
        for (Object o : b.table("bills")) {
            JSONObject bill = (JSONObject) o;
            if (m.getString("phone").equals(bill.getString("owner")) && billDate.toString().equals(bill.getString("billDate"))) {
                return bill;
            }
        }
        JSONObject bill = reply("owner", m.getString("phone"), "billDate", billDate.toString(),
                "listId", String.format("B%s%s", billDate.toString().replace("-", ""), m.getString("userId")));
        b.table("bills").add(bill);
        return bill;
    }

    /** What a loan costs to repay today: principal, fee, and interest for each day past its due date. */
    private static BigDecimal owed(Backend b, JSONObject m, JSONObject r) {
        LocalDate bill = billOf(b, m, date(r.getString("createDate")));
        int repayDay = Integer.parseInt(line(b, m).getString("repayDay"));
        LocalDate due = repayDay > bill.getDayOfMonth() ? day(bill, repayDay) : day(bill.plusMonths(1), repayDay);
        long late = Math.max(0, ChronoUnit.DAYS.between(due, LocalDate.now()));
        BigDecimal principal = principal(r);
        BigDecimal fee = r.containsKey("chargeFee") ? r.getBigDecimal("chargeFee") : BigDecimal.ZERO;
        return principal.add(fee).add(principal.multiply(DAILY_RATE).multiply(new BigDecimal(late)))
                .setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /** Pays loans from a bank card of the member: the principal goes back to the credit line. */
    private static JSONObject repay(Backend b, JSONObject m, List<JSONObject> loans, BigDecimal paid, String bankNo) {
        if (card(b, m, bankNo) == null) {
            return fail("银行卡不存在");
        }
        BigDecimal due = BigDecimal.ZERO, principal = BigDecimal.ZERO;
        for (JSONObject r : loans) {
            due = due.add(owed(b, m, r));
            principal = principal.add(principal(r));
        }
        if (paid == null || paid.compareTo(due) < 0) {
            return fail("还款金额不足，应还" + fmt(due) + "元");
        }
        for (JSONObject r : loans) {
            r.put("repaid", "1");
        }
        add(account(b, m.getString("phone"), 1), "accountBalanceL", principal);
        record(b, m.getString("phone"), "3", due, "1").put("bankNo", bankNo.trim());
        return reply("code", "0", "msg", "还款成功");
    }

    private static JSONObject group(Backend b, JSONObject m, String driver) {
        JSONObject g = find(b.table("groups"), "driver", driver);
        return g != null && m.getString("phone").equals(g.getString("owner")) ? g : null;
    }

    /** "yyyy-MM-dd..." (single-digit month or day allowed), or null. */
    private static LocalDate date(String s) {
        String[] p = s.trim().split("[- ]");
        try {
            return day(LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), 1), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The given day of the month of d, the month's last day when it is shorter. */
    private static LocalDate day(LocalDate d, int day) {
        if (day < 1) {
            throw new IllegalArgumentException("day " + day);
        }
        return d.withDayOfMonth(Math.min(day, d.lengthOfMonth()));
    }

    private static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String fmt(BigDecimal x) {
        return x.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static synchronized String code(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++serial % 10000);
    }
}
