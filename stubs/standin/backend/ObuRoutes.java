// Stand-in for the app's servers: the routes of OBU second issue and activation (the photos the
// app uploads before the OBU server's own upload). Table obuPhotos: one photo per member and file
// type (20-23 licences, 24-25 car and OBU), a new upload of a type replacing the old one.
// Also the OBU server (ApiProxy's eight OBU endpoints, at Common.SERVER + app-jx-web/obu): requests
// and replies signed with the SDK's MessageUtils sign; table obuCards (the issuer's registry of ETC
// cards with holder and vehicle, seed-obu.json) and obus (per OBU by contract serial number: photos,
// the card checked for it, the vehicle record sent for writing, issued, activated); SMS codes in
// obuSms. The content+MAC it sends are the OBU's secured writes (standin.etc.ObuEsam's keys).
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privevia.rechargesdk.api.ApiProxy;
import com.privevia.rechargesdk.utils.MessageUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import standin.etc.CardKeys;

import static standin.backend.Backend.reply;

class ObuRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** One OBU server endpoint: the signed call (text fields in c.params), its OBU (or null) and its files. */
    private interface ObuCall {
        JSONObject handle(Backend.Call c, JSONObject obu, Map<String, byte[]> files) throws Exception;
    }

    static void register(final Backend b) throws IOException {
        b.load("seed-obu.json");
        for (Object o : b.table("obus")) {
            JSONObject obu = (JSONObject) o;
            if (obu.containsKey("issuedFor")) {
                obu.put("cardNo", obu.getString("issuedFor"));
                obu.put("vehicle", vehicleRecord(find(b.table("obuCards"), "cardNo", obu.getString("issuedFor"))));
                obu.put("issued", true);
            }
        }
        ApiProxy.obuUrl = com.ralvano.app.utils.Common.SERVER + "app-jx-web/obu";
        obuRoute(b, "activation/picupload", new ObuCall() {
            public JSONObject handle(Backend.Call c, JSONObject obu, Map<String, byte[]> files) {
                for (Map.Entry<String, byte[]> f : files.entrySet()) {
                    if (!isImage(Base64.getEncoder().encodeToString(f.getValue()))) {
                        return signed("01", "照片格式错误：" + f.getKey());
                    }
                }
                if (files.size() < 4) {
                    return signed("01", "照片不全");
                }
                obu.put("photos", files.size());
                return signed("00", "上传成功");
            }
        });
        obuRoute(b, "issuing/checking", new ObuCall() {
            public JSONObject handle(Backend.Call c, JSONObject obu, Map<String, byte[]> files) {
                JSONObject card = find(b.table("obuCards"), "cardNo", c.param("cardNo"));
                String refused = obu.getBooleanValue("activated") ? "OBU已激活" : obu.getBooleanValue("issued") ? "OBU已经二发"
                        : obu.getIntValue("photos") == 0 ? "请先上传照片" : card == null ? "卡片未登记"
                        : !card.getString("palteNo").equals(c.param("vlp")) ? "车牌与卡片不符" : null;
                if (refused != null) {
                    return signed("02", refused);
                }
                obu.put("cardNo", card.getString("cardNo"));
                return signed("00", "校验通过", "cardjson", JSON.toJSONString(reply("cardid", card.getString("cardid"),
                        "obuid", obu.getString("serialNo"), "userid", card.getString("userid"), "username", card.getString("username"),
                        "linkmobile", card.getString("linkmobile"), "vlp", card.getString("palteNo"), "vlpc", card.getString("palteColor"))),
                        "vechilejson", JSON.toJSONString(reply("palteNo", card.getString("palteNo"), "palteColor", card.getString("palteColor"),
                        "ownerName", card.getString("ownerName"), "vehicleType", card.getString("vehicleType"))));
            }
        });
        obuRoute(b, "issuing/verify/phoneNumber", new ObuCall() {
            public JSONObject handle(Backend.Call c, JSONObject obu, Map<String, byte[]> files) {
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                b.table("obuSms").add(reply("phone", c.param("phoneNumber"), "code", code));
                synchronized (b.log) {
                    b.log.add("SMS " + c.param("phoneNumber") + " " + code);
                }
                return signed("00", "验证码已发送");
            }
        });
        obuRoute(b, "vehicleinfo/writing", new ObuCall() {
            public JSONObject handle(Backend.Call c, JSONObject obu, Map<String, byte[]> files) throws Exception {
                JSONObject sms = null;
                for (Object o : b.table("obuSms")) {
                    sms = c.param("phoneNumber").equals(((JSONObject) o).getString("phone")) ? (JSONObject) o : sms;
                }
                if (obu.getString("cardNo") == null || obu.getBooleanValue("issued")) {
                    return signed("02", "请先进行发行校验");
                }
                if (sms == null || !sms.getString("code").equals(c.param("securityCode"))) {
                    return signed("03", "验证码错误");
                }
                b.table("obuSms").remove(sms);
                String record = vehicleRecord(find(b.table("obuCards"), "cardNo", obu.getString("cardNo")));
                obu.put("vehicle", record);
                return write(c, "04D68100" + String.format("%02X", record.length() / 2 + 4) + record, CardKeys.obuVehicleKey(c.param("serialNo")));
            }
        });
        obuRoute(b, "sysinfo/writing", new ObuCall() {
            public JSONObject handle(Backend.Call c, JSONObject obu, Map<String, byte[]> files) {
                if (obu.getString("vehicle") == null || obu.getBooleanValue("issued")) {
                    return signed("02", "请先写入车辆信息");
                }
                Date now = new Date();
                SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
                String end = (Integer.parseInt(day.format(now).substring(0, 4)) + 10) + day.format(now).substring(4);
                return write(c, "04D681120D" + day.format(now) + end + "01", CardKeys.obuSystemKey(c.param("serialNo")));
            }
        });
        obuRoute(b, "issuing/confirmation", new ObuCall() {
            public JSONObject handle(Backend.Call c, JSONObject obu, Map<String, byte[]> files) {
                if ("1".equals(c.param("flag")) && obu.getString("vehicle") != null) {
                    obu.put("issued", true);
                }
                return signed("00", "发行结果已记录");
            }
        });
        obuRoute(b, "activation/comman", new ObuCall() {
            public JSONObject handle(Backend.Call c, JSONObject obu, Map<String, byte[]> files) {
                if (!obu.getBooleanValue("issued") || obu.getBooleanValue("activated")) {
                    return signed("02", obu.getBooleanValue("activated") ? "OBU已激活" : "OBU未二发");
                }
                byte[] plain = CardKeys.des3(CardKeys.obuVehicleKey(c.param("serialNo")), CardKeys.hex(c.param("content")), false);
                int len = plain[8] & 0xFF;
                String record = obu.getString("vehicle");
                if (files.size() < 2 || len > record.length() / 2 || !CardKeys.hex(Arrays.copyOfRange(plain, 9, 9 + len)).equals(record.substring(0, 2 * len))) {
                    return signed("03", files.size() < 2 ? "照片不全" : "OBU车辆信息不符");
                }
                JSONObject reply = write(c, "04D6811A0502", CardKeys.obuSystemKey(c.param("serialNo")));
                reply.put("data", c.param("serialNo") + "4F" + record);
                return sign(reply);
            }
        });
        obuRoute(b, "activation/confirmation", new ObuCall() {
            public JSONObject handle(Backend.Call c, JSONObject obu, Map<String, byte[]> files) {
                if ("1".equals(c.param("flag")) && obu.getBooleanValue("issued")) {
                    obu.put("activated", true);
                }
                return signed("00", "激活结果已记录");
            }
        });

        b.route("/klapi/Api/uploadEtcPhoto", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = b.members.get(c.param("userId"));
                if (m == null) {
                    return reply("error", "101", "msg", "用户不存在");
                }
                JSONArray photos = c.param("photos").isEmpty() ? new JSONArray() : JSON.parseArray(c.param("photos"));
                if (photos.isEmpty()) {
                    return reply("error", "101", "msg", "请上传照片");
                }
                for (Object o : photos) {
                    if (!isImage(((JSONObject) o).getString("fileBase64"))) {
                        return reply("error", "101", "msg", "照片格式错误：" + ((JSONObject) o).getString("fileName"));
                    }
                }
                JSONArray table = b.table("obuPhotos");
                synchronized (table) {
                    for (Object o : photos) {
                        JSONObject photo = (JSONObject) o;
                        for (Iterator<Object> it = table.iterator(); it.hasNext(); ) {
                            JSONObject old = (JSONObject) it.next();
                            if (m.getString("phone").equals(old.getString("owner"))
                                    && photo.getIntValue("fileType") == old.getIntValue("fileType")) {
                                it.remove();
                            }
                        }
                        table.add(reply("owner", m.getString("phone"), "fileType", photo.getIntValue("fileType"),
                                "fileName", photo.getString("fileName"), "attachFileType", photo.getString("attachFileType"),
                                "fileBase64", photo.getString("fileBase64")));
                    }
                }
                return reply("error", "100", "msg", "上传成功");
            }
        });
    }

    /** True when the Base64 text holds a JPEG or PNG image. */
    static boolean isImage(String base64) {
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
        } catch (IllegalArgumentException e) {
            return false;
        }
        boolean jpeg = data.length > 3 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xD8;
        boolean png = data.length > 8 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
        return jpeg || png;
    }

    /** Registers an OBU server endpoint: the request's sign is checked, and (but for the SMS) its OBU must be known. */
    private static void obuRoute(final Backend b, final String path, final ObuCall call) {
        b.route("/app-jx-web/obu/" + path, new Backend.Route() {
            public Object handle(Backend.Call c) throws Exception {
                Map<String, byte[]> files = multipart(c);
                JSONObject obu = find(b.table("obus"), "serialNo", c.param("serialNo"));
                JSONObject reply;
                if (!MessageUtils.getSig(new LinkedHashMap<String, Object>(c.params)).equals(c.param("sign"))) {
                    reply = signed("98", "验签失败");
                } else if (obu == null && !path.endsWith("phoneNumber")) {
                    reply = signed("01", "OBU不存在");
                } else {
                    synchronized (b) {
                        reply = call.handle(c, obu, files);
                    }
                }
                // a refused write still carries its (empty) command fields
                for (String key : path.contains("writing") || path.endsWith("comman") ? new String[]{"content", "MAC", "data"} : new String[0]) {
                    if (!reply.containsKey(key)) {
                        reply.put(key, "");
                    }
                }
                return reply;
            }
        });
    }

    /** The text fields of a multipart body go to c.params; the files come back by field name. */
    private static Map<String, byte[]> multipart(Backend.Call c) throws UnsupportedEncodingException {
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        List<String> type = c.headers.get("Content-Type");
        if (type == null || !type.get(0).startsWith("multipart/form-data")) {
            return files;
        }
        String boundary = "--" + type.get(0).substring(type.get(0).indexOf("boundary=") + 9);
        for (String part : new String(c.body, "ISO-8859-1").split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (head < 0 || nameAt < 0 || nameAt > head) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes("ISO-8859-1");
            if (part.substring(0, head).contains("filename=")) {
                files.put(name, value);
            } else {
                c.params.put(name, new String(value, "UTF-8"));
            }
        }
        return files;
    }

    /** A secured write for the OBU: the command and its MAC under key with the OBU's challenge (random). */
    private static JSONObject write(Backend.Call c, String command, byte[] key) {
        String mac = CardKeys.hex(CardKeys.mac(key, CardKeys.hex(c.param("random")), CardKeys.hex(command)));
        return signed("00", "成功", "content", command, "MAC", mac);
    }

    private static JSONObject signed(String respCode, String msg, Object... more) {
        JSONObject o = reply("respCode", respCode, "msg", msg);
        o.putAll(reply(more));
        return sign(o);
    }

    private static JSONObject sign(JSONObject o) {
        o.put("sign", MessageUtils.getSig(new LinkedHashMap<String, Object>(o)));
        return o;
    }

    static JSONObject find(JSONArray table, String key, String value) {
        for (Object o : table) {
            if (value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /**
     * The OBU's 79-byte vehicle record of a registered card (hex): plate 12 (GBK), colour 2, type, user
     * type, length 2, width, height, wheels, axles, axle distance 2, seats 3, description 16, engine 16, 20 zero.
     */
    static String vehicleRecord(JSONObject card) {
        try {
            JSONArray d = card.getJSONArray("dims");
            ByteBuffer r = ByteBuffer.allocate(79);
            r.put(Arrays.copyOf(card.getString("palteNo").getBytes("GBK"), 12)).putShort(card.getShortValue("palteColor"));
            r.put(card.getByteValue("vehicleType")).put((byte) 0).putShort(d.getShortValue(0)).put(d.getByteValue(1));
            r.put(d.getByteValue(2)).put(d.getByteValue(3)).put(d.getByteValue(4)).putShort(d.getShortValue(5));
            r.put((byte) 0).putShort(d.getShortValue(6)).put(Arrays.copyOf(card.getString("desc").getBytes("GBK"), 16));
            r.put(Arrays.copyOf(card.getString("engineNo").getBytes("GBK"), 16));
            return CardKeys.hex(r.array());
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
