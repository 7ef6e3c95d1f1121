// Stand-in for the app's servers: the routes of waybills and bids. Waybills (seed-maps.json) are
// listed newest first, filtered by the non-empty filter fields and paged by limit_cnt (page
// number, PAGE to a page); the detail gives the shipper, the goods and the bids so far; a bid from
// a signed-in member on an open waybill is stored in the "bids" table.
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static standin.backend.Backend.reply;

class MapRoutes {

    static final int PAGE = 10;
    private static final String[] FILTERS = {"sent_city", "receive_city", "category_code", "is_state", "driver_code"};

    static void register(final Backend b) throws java.io.IOException {
        b.load("seed-maps.json");
        b.route("/etc/waybill/list", new Backend.Route() {
            public Object handle(Backend.Call c) {
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (Object o : b.table("waybills")) {
                    JSONObject w = (JSONObject) o;
                    boolean match = true;
                    for (String f : FILTERS) {
                        match &= c.param(f).isEmpty() || c.param(f).equals(w.getString(f));
                    }
                    if (match) {
                        found.add(w);
                    }
                }
                Collections.sort(found, new Comparator<JSONObject>() {
                    public int compare(JSONObject x, JSONObject y) {
                        return y.getString("createtime").compareTo(x.getString("createtime"));
                    }
                });
                int page;
                try {
                    page = Integer.parseInt(c.param("limit_cnt"));
                } catch (NumberFormatException e) {
                    return reply("code", "1", "msg", "页码有误");
                }
                int from = Math.min(found.size(), Math.max(0, page) * PAGE);
                return reply("code", "0", "msg", "", "data",
                        new JSONArray(new ArrayList<Object>(found.subList(from, Math.min(found.size(), from + PAGE)))));
            }
        });
        b.route("/etc/waybill/detail", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject w = waybill(b, c.param("bill_code"));
                if (w == null) {
                    return reply("code", "1", "msg", "运单不存在");
                }
                JSONArray bids = new JSONArray();
                synchronized (b.table("bids")) {
                    for (Object o : b.table("bids")) {
                        if (w.getString("bill_code").equals(((JSONObject) o).getString("bill_code"))) {
                            bids.add(o);
                        }
                    }
                }
                JSONObject shipper = reply("bill_code", w.get("bill_code"), "shipper_name", w.get("shipper_name"),
                        "shipper_phone", w.get("shipper_phone"), "sent_city", w.get("sent_city"),
                        "receive_city", w.get("receive_city"), "createtime", w.get("createtime"), "is_state", w.get("is_state"));
                JSONArray goods = new JSONArray();
                goods.add(reply("goods_name", w.get("goods_name"), "weight", w.get("weight"),
                        "vehicle_length", w.get("vehicle_length"), "category_name", w.get("category_name")));
                return reply("code", "0", "msg", "", "data", reply("ShipperInfo", shipper, "goodsInfo", goods, "biddingInfo", bids));
            }
        });
        b.route("/etc/waybill/bid", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("code", "1", "msg", "请重新登录");
                }
                JSONObject w = waybill(b, c.param("bill_code"));
                if (w == null) {
                    return reply("code", "1", "msg", "运单不存在");
                }
                if (!"0".equals(w.getString("is_state"))) {
                    return reply("code", "1", "msg", "该运单已停止竞价");
                }
                BigDecimal amount;
                try {
                    amount = new BigDecimal(c.param("balance").trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
                } catch (NumberFormatException e) {
                    amount = BigDecimal.ZERO;
                }
                if (amount.signum() <= 0) {
                    return reply("code", "1", "msg", "竞价金额有误");
                }
                synchronized (b.table("bids")) {
                    b.table("bids").add(reply("bill_code", w.getString("bill_code"), "userId", m.getString("userId"),
                            "balance", amount.toPlainString(),
                            "createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                }
                return reply("code", "0", "msg", "竞价成功");
            }
        });
    }

    private static JSONObject waybill(Backend b, String billCode) {
        for (Object o : b.table("waybills")) {
            if (((JSONObject) o).getString("bill_code").equals(billCode)) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
