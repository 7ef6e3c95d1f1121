// Stand-in for the app's servers: the routes of the start, the home screen and its four tabs
// (version check, member pass and profile, cards and rate plans, banner, messages, weather, the
// web pages).
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static standin.backend.Backend.reply;

class ShellRoutes {

    static void register(final Backend b) {
        b.route("/klapi/Api/getUpgradeInfo", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject latest = b.table("version").getJSONObject(0);
                if (compare(c.param("version"), latest.getString("version")) >= 0) {
                    return reply("error", "1", "msg", "已是最新版本");
                }
                return reply("error", "0", "msg", "", "data", latest);
            }
        });
        b.route("/klapi/Api/getPass", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("error", "0", "login", "1", "msg", "请重新登录");
                }
                return reply("error", m.getString("ck"), "login", "3", "ck", m.getString("ck"), "cd", m.getString("cd"),
                        "status", m.getString("status"), "drive", m.getString("drive"), "ksnno", m.getString("ksnno"),
                        "ksn", m.getString("ksnno"), "AbPos", m.getString("abPos"), "level", m.getInteger("level"),
                        "quota", m.getString("quota"), "outMerchantNo", m.getString("userId"));
            }
        });
        b.route("/klapi/Api/getMemberInfo", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("error", "1", "msg", "请重新登录");
                }
                return reply("error", "0", "msg", "", "name", m.getString("name"), "mobile", m.getString("phone"),
                        "pwd", m.getString("pwd"), "zpwd", m.getString("zpwd"), "idber", m.getString("idber"),
                        "picture", m.getString("picture"));
            }
        });
        b.route("/klapi/Api/getOldCreditList", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                return m == null ? reply("error", "1", "msg", "请重新登录")
                        : reply("error", "0", "dataList", owned(b.table("creditCards"), m));
            }
        });
        b.route("/klapi/Api/getCardInfo", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                return m == null ? reply("error", 1, "msg", "请重新登录")
                        : reply("error", 0, "data", owned(b.table("debitCards"), m));
            }
        });
        b.route("/klapi/Api/getAllocation", new Backend.Route() {
            public Object handle(Backend.Call c) {
                return reply("error", "0", "data", b.table("plans"));
            }
        });
        // The banners' pictures are served here, at the server's address (one plain colour each).
        for (Object o : b.table("banners")) {
            JSONObject banner = (JSONObject) o;
            final String path = "/" + banner.getString("picUrl");
            b.route(path, new Backend.Route() {
                public Object handle(Backend.Call c) throws Exception {
                    int[] pixels = new int[750 * 300];
                    java.util.Arrays.fill(pixels, path.hashCode() | 0xFF000000);
                    java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(750, 300,
                            java.awt.image.BufferedImage.TYPE_INT_RGB);
                    img.setRGB(0, 0, 750, 300, pixels, 0, 750);
                    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                    javax.imageio.ImageIO.write(img, "png", out);
                    return out.toByteArray();
                }
            });
            banner.put("picUrl", com.ralvano.app.utils.Common.SERVER + path.substring(1));
        }
        b.route("/etc/banner/list", new Backend.Route() {
            public Object handle(Backend.Call c) {
                return reply("code", "0", "data", b.table("banners"));
            }
        });
        b.route("/etc/message/list", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONArray all = b.table("messages");
                int begin = Math.max(0, Integer.parseInt(c.param("beginRow")));
                int end = Math.min(all.size(), Integer.parseInt(c.param("endRow")));
                return reply("code", "0", "data", new JSONArray(all.subList(Math.min(begin, end), end)));
            }
        });
        b.route("/weather/query", new Backend.Route() {
            public Object handle(Backend.Call c) {
                for (Object o : b.table("weather")) {
                    if (((JSONObject) o).getString("city").equals(c.param("city"))) {
                        return reply("error", "0", "data", o);
                    }
                }
                return reply("error", "1", "msg", c.param("city").isEmpty() ? "缺少城市" : "暂无该城市天气");
            }
        });
        for (final String page : new String[]{"swip", "wuka", "regist", "help", "bzzx", "banka", "taocan"}) {
            b.route("/static/" + page + ".html", new Backend.Route() {
                public Object handle(Backend.Call c) {
                    return "<html><body><h1>" + page + "</h1></body></html>";
                }
            });
        }
        // The pages the ETC tab and the top-up screens open: a title and a line of text each.
        for (final String[] page : new String[][]{
                {"/static/wx/appRoot.html", "OBU预约", "填写车辆和联系方式，预约办理OBU。"},
                {"/jcweichat/appScanDetail.html", "运单详情", "扫码所得运单的货物、路线和状态。"},
                {"/static/html/direct.html", "直充服务协议", "付款后金额直接充入ETC卡。"},
                {"/static/html/paycode.html", "直充服务协议", "付款后金额直接充入ETC卡。"},
                {"/static/html/lending.html", "充呗服务协议", "先充值到ETC卡，按约定日期还款。"},
                {"/static/html/balance.html", "余额支付协议", "从账户余额扣款充入ETC卡。"}}) {
            b.route(page[0], new Backend.Route() {
                public Object handle(Backend.Call c) {
                    return "<html><body><h1>" + page[1] + "</h1><p>" + page[2] + "</p></body></html>";
                }
            });
        }
    }

    /** The records of a table that belong to a member. */
    static JSONArray owned(JSONArray table, JSONObject member) {
        JSONArray out = new JSONArray();
        for (Object o : table) {
            if (member.getString("phone").equals(((JSONObject) o).getString("owner"))) {
                out.add(o);
            }
        }
        return out;
    }

    /** Compares dotted version numbers. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0)
                    - (i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
