// Stand-in for the app's servers: the routes of OBU second issue and activation (the photos the
// app uploads before the OBU server's own upload). Table obuPhotos: one photo per member and file
// type (20-23 licences, 24-25 car and OBU), a new upload of a type replacing the old one.
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.Iterator;

import static standin.backend.Backend.reply;

class ObuRoutes {

    static void register(final Backend b) {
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
}
