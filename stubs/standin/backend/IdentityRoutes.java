// Stand-in for the app's servers: the routes of identity verification, and of the face-verification
// service the SDK stand-in (com.authreal.api.AuthBuilder) calls at Common.URL_YOUDUN. getImgId opens
// a verification order; the service reads the ID card the order's member holds (table "idcards")
// and serves that card's pictures; newLiveness checks the identity the user confirmed against the
// member's record and the card that was read: it passes (ck/status "3") or goes to manual review
// ("888"). The upload Api/examine puts the member in review (ck "1"), the back office (/admin/review)
// decides it (ck "3" or "2"), and changeAutoSh sends a failed review back to verification (ck "0").
// Card pictures carry the card's text after the image data ("IDCARD:" + JSON), which getOcrInfo
// reads back: it stands in for the recognition service.
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvano.app.utils.Common;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static standin.backend.Backend.reply;

class IdentityRoutes {

    /** The salt the app signs its identity calls with (MD5 of submit time + salt). */
    static final String SALT = "YOUR_API_SALT";
    static final String CARD_MARK = "IDCARD:";

    static void register(final Backend b) throws IOException {
        b.load("seed-identity.json");

        b.route("/klapi/Api/getImgId", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("error", "1", "msg", "请重新登录");
                }
                if ("1".equals(m.getString("ck")) || "3".equals(m.getString("ck"))) {
                    return reply("error", "1", "msg", "1".equals(m.getString("ck")) ? "资料正在人工审核中" : "已通过实名认证");
                }
                JSONArray orders = b.table("verifyOrders");
                synchronized (orders) {
                    String id = "VO" + System.currentTimeMillis() + orders.size();
                    orders.add(reply("order", id, "owner", m.getString("phone"), "state", "new"));
                    return reply("error", "00", "msg", id);
                }
            }
        });
        b.route("/youdun/notify", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject order = find(b.table("verifyOrders"), "order", c.param("partner_order_id"));
                if (order == null || !"new".equals(order.getString("state"))) {
                    return reply("ret_code", "100001", "ret_msg", "订单不存在或已使用");
                }
                if (c.param("pub_key").isEmpty()) {
                    return reply("ret_code", "100002", "ret_msg", "商户密钥无效");
                }
                String owner = order.getString("owner");
                JSONObject card = find(b.table("idcards"), "owner", owner);
                if (card == null) {
                    return reply("ret_code", "200001", "ret_msg", "未识别到身份证");
                }
                order.put("state", "read");
                b.members.get(owner).put("readCard", card);
                String img = Common.SERVER + "youdun/image?owner=" + owner + "&side=";
                return reply("ret_code", "000000", "ret_msg", "认证成功", "partner_order_id", order.getString("order"),
                        "id_name", card.getString("name"), "id_no", card.getString("idNo"),
                        "addr_card", card.getString("address"), "url_frontcard", img + "front",
                        "url_backcard", img + "back", "url_photoliving", img + "living");
            }
        });
        b.route("/youdun/image", new Backend.Route() {
            public Object handle(Backend.Call c) throws IOException {
                JSONObject card = find(b.table("idcards"), "owner", c.param("owner"));
                return card == null ? reply("error", "1", "msg", "没有该证件") : cardImage(card, c.param("side"));
            }
        });
        b.route("/klapi/Api/newLiveness", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("error", "1", "msg", "请重新登录");
                }
                if (!AccountRoutes.md5(c.param("time") + SALT).equalsIgnoreCase(c.param("sign"))) {
                    return reply("error", "1", "msg", "签名错误");
                }
                String name = c.param("name"), idNo = c.param("idnum");
                if (name.isEmpty() || idNo.isEmpty() || c.param("front").isEmpty() || c.param("back").isEmpty()) {
                    return reply("error", "1", "msg", "身份信息不完整");
                }
                JSONObject card = m.getJSONObject("readCard");
                String reason = null;
                if (!empty(m.getString("name")) && !empty(m.getString("idber"))
                        && (!m.getString("name").equals(name) || !m.getString("idber").equalsIgnoreCase(idNo))) {
                    reason = "身份信息与账户信息不一致";
                } else if (card != null && (!card.getString("name").equals(name) || !card.getString("idNo").equalsIgnoreCase(idNo))) {
                    reason = "身份信息与证件不一致";
                }
                b.table("identities").add(reply("owner", m.getString("phone"), "name", name, "idNo", idNo,
                        "time", c.param("time"), "result", reason == null ? "0" : "888"));
                if (reason != null) {
                    return reply("error", "888", "msg", reason);
                }
                m.put("name", name);
                m.put("idber", idNo);
                m.put("ck", "3");
                m.put("status", "3");
                return reply("error", "0", "msg", "认证成功");
            }
        });
        b.route("/klapi/Api/getOcrInfo", new Backend.Route() {
            public Object handle(Backend.Call c) throws IOException {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("error", "1", "msg", "请重新登录");
                }
                if (!AccountRoutes.md5(c.param("time") + SALT).equalsIgnoreCase(c.param("sign"))) {
                    return reply("error", "1", "msg", "签名错误");
                }
                JSONObject front = readCard(Base64.getMimeDecoder().decode(c.param("front")));
                JSONObject back = readCard(Base64.getMimeDecoder().decode(c.param("back")));
                if (front == null || !"front".equals(front.getString("side"))) {
                    return reply("error", "1", "msg", "无法识别身份证正面");
                }
                if (back == null || !"back".equals(back.getString("side"))) {
                    return reply("error", "1", "msg", "无法识别身份证反面");
                }
                m.put("readCard", front);
                return reply("error", "0", "msg", "", "data", reply("name", front.getString("name"),
                        "citizen_id", front.getString("idNo"), "address", front.getString("address"),
                        "idcard", front.getString("idNo")));
            }
        });
        b.route("/api51/Api/examine", new Backend.Route() {
            public Object handle(Backend.Call c) throws IOException {
                Map<String, byte[]> parts = multipart(c);
                String token = parts.containsKey("token") ? new String(parts.get("token"), "UTF-8") : "";
                JSONObject m = c.member();
                if (m == null || token.isEmpty() || !token.equals(m.getString("token"))) {
                    return reply("error", "1", "msg", "登录已失效，请重新登录");
                }
                if (!parts.containsKey("image") || parts.get("image").length == 0) {
                    return reply("error", "1", "msg", "请上传手持身份证照片");
                }
                if ("3".equals(m.getString("ck"))) {
                    return reply("error", "1", "msg", "已通过实名认证");
                }
                m.put("ck", "1");
                b.table("reviews").add(reply("owner", m.getString("phone"), "size", parts.get("image").length,
                        "time", System.currentTimeMillis(), "state", "1"));
                return reply("error", "0", "msg", "已提交人工审核");
            }
        });
        b.route("/klapi/Api/changeAutoSh", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null || !c.param("token").equals(m.getString("token"))) {
                    return reply("error", "1", "msg", "登录已失效，请重新登录");
                }
                if (!"2".equals(m.getString("ck"))) {
                    return reply("error", "1", "msg", "当前审核状态不能重新提交");
                }
                m.put("ck", "0");
                m.put("status", "0");
                return reply("error", "0", "msg", "");
            }
        });
        // The back office's review of an upload: pass "1" verifies with the last identity submitted.
        b.route("/admin/review", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = b.members.get(c.param("phone"));
                if (m == null || !"1".equals(m.getString("ck"))) {
                    return reply("error", "1", "msg", "没有待审核的资料");
                }
                JSONObject last = null;
                for (Object o : ShellRoutes.owned(b.table("identities"), m)) {
                    last = (JSONObject) o;
                }
                if ("1".equals(c.param("pass")) && last != null) {
                    m.put("name", last.getString("name"));
                    m.put("idber", last.getString("idNo"));
                    m.put("ck", "3");
                    m.put("status", "3");
                } else {
                    m.put("ck", "2");
                }
                return reply("error", "0", "msg", "", "ck", m.getString("ck"));
            }
        });
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static JSONObject find(JSONArray table, String key, String value) {
        synchronized (table) {
            for (Object o : table) {
                if (value.equals(((JSONObject) o).getString(key))) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    /** A picture of one side of a card ("front", "back" or the holder's "living" photo), its text after the image. */
    static byte[] cardImage(JSONObject card, String side) throws IOException {
        // Unlike the real service's card photos, the picture is a blank rectangle in one colour
        // per side; nothing of the card is drawn on it, so only the appended text tells the sides
        // apart to readCard.
        BufferedImage img = new BufferedImage(428, 270, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color("front".equals(side) ? 0xdde8f4 : "back".equals(side) ? 0xf4ecd8 : 0xc8c8c8));
        g.fillRect(0, 0, 428, 270);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        if ("front".equals(side)) {
            out.write((CARD_MARK + reply("side", side, "name", card.getString("name"), "idNo", card.getString("idNo"),
                    "address", card.getString("address")).toJSONString()).getBytes("UTF-8"));
        } else if ("back".equals(side)) {
            out.write((CARD_MARK + reply("side", side, "idNo", card.getString("idNo")).toJSONString()).getBytes("UTF-8"));
        }
        return out.toByteArray();
    }

    /** The text of a card picture, or null when the picture carries none. */
    static JSONObject readCard(byte[] image) throws IOException {
        byte[] mark = CARD_MARK.getBytes("US-ASCII");
        // A real recognition service reads the printed text from the card photo itself. This one
        // reads only the text appended after the "IDCARD:" mark, so a genuine camera photo of a
        // card, which carries no such tail, always yields null and getOcrInfo rejects it.
        int at = indexOf(image, mark, 0);
        if (at < 0) {
            return null;
        }
        try {
            return JSON.parseObject(new String(image, at + mark.length, image.length - at - mark.length, "UTF-8"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(Backend.Call c) throws IOException {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        List<String> types = c.headers.get("Content-Type");
        String type = types == null || types.isEmpty() ? "" : types.get(0);
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] delim = ("--" + type.substring(at + 9).replace("\"", "")).getBytes("ISO-8859-1");
        byte[] body = c.body;
        int pos = indexOf(body, delim, 0);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        while (pos >= 0) {
            int start = pos + delim.length;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            Matcher n = name.matcher(new String(body, start, headEnd - start, "UTF-8"));
            if (n.find()) {
                parts.put(n.group(1), Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2)));
            }
            pos = next;
        }
        return parts;
    }

    static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
