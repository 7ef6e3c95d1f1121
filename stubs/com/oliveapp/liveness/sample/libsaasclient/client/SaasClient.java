// Stand-in for the liveness SDK's check-service client: checkImagePackage unpacks the package the
// detection screen made (magic "OLV1", then frames, each a 4-byte length and JPEG bytes) and answers
// rtn 0 with the frames as base64 in query_image_package_result.query_image_contents, or rtn -1
// with a message when the package or the credentials are missing or malformed.
package com.oliveapp.liveness.sample.libsaasclient.client;

import android.util.Base64;

import com.oliveapp.liveness.sample.libsaasclient.datatype.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class SaasClient {

    public static final String MAGIC = "OLV1";
    private final UserInfo userInfo;

    public SaasClient(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public JSONObject checkImagePackage(byte[] pkg, String accessToken) throws TimeoutException, IOException {
        JSONObject reply = new JSONObject();
        try {
            if (userInfo == null) {
                return reply.put("rtn", -1).put("msg", "missing user info");
            }
            JSONArray contents = new JSONArray();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(pkg == null ? new byte[0] : pkg));
            byte[] magic = new byte[4];
            if (in.read(magic) != 4 || !MAGIC.equals(new String(magic, "US-ASCII"))) {
                return reply.put("rtn", -1).put("msg", "invalid package");
            }
            while (in.available() > 0) {
                int len = in.readInt();
                if (len <= 0 || len > in.available()) {
                    return reply.put("rtn", -1).put("msg", "invalid package");
                }
                byte[] frame = new byte[len];
                in.readFully(frame);
                contents.put(Base64.encodeToString(frame, Base64.NO_WRAP));
            }
            return reply.put("rtn", 0).put("query_image_package_result",
                    new JSONObject().put("query_image_contents", contents));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
