// Stand-in for the app's outside servers (the account server, the ETC server, the weather
// service and the web pages): a small HTTP server on this machine with in-memory state. Each area
// of the app registers its routes from its own *Routes class; the replies are computed from what
// the app sends and from the state earlier calls left.
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {

    /** One route: gets the call, returns the reply (a JSON object or array, a page as a String, or image bytes). */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** A request: its path, its form or query fields, its JSON body when it has one. */
    public static class Call {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, List<String>> headers;
        public final byte[] body;
        public JSONObject json = new JSONObject();
        final Backend backend;

        Call(Backend backend, HttpExchange ex, byte[] body) throws IOException {
            this.backend = backend;
            this.path = ex.getRequestURI().getPath();
            this.headers = ex.getRequestHeaders();
            this.body = body;
            parseForm(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/json")) {
                json = JSON.parseObject(new String(body, "UTF-8"));
            } else if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, "UTF-8"));
            }
        }

        private void parseForm(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        /** A form field, else a JSON field, else "". */
        public String param(String name) {
            String v = params.get(name);
            if (v == null && json != null) {
                v = json.getString(name);
            }
            return v == null ? "" : v;
        }

        /** The member the call's lkey (or JSON userId and token) belongs to, or null. */
        public JSONObject member() {
            String lkey = param("lkey");
            for (JSONObject m : backend.members.values()) {
                if (!lkey.isEmpty() && lkey.equals(m.getString("lkey"))) {
                    return m;
                }
                if (lkey.isEmpty() && !param("token").isEmpty() && param("token").equals(m.getString("token"))
                        && param("userId").equals(m.getString("userId"))) {
                    return m;
                }
            }
            return null;
        }
    }

    private static Backend instance;
    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    /** Members by phone number. */
    public final Map<String, JSONObject> members = new ConcurrentHashMap<String, JSONObject>();
    /** Everything else, by area: lists of records the routes keep. */
    public final Map<String, JSONArray> tables = new ConcurrentHashMap<String, JSONArray>();
    /** Log of what the stand-in sent to the outside (SMS codes and the like). */
    public final List<String> log = new ArrayList<String>();

    /** Starts the server once, at the address the app's setting names. */
    public static synchronized Backend start() throws IOException {
        if (instance == null) {
            URI uri = URI.create(com.ralvano.app.utils.Common.SERVER);
            instance = new Backend(uri.getHost(), uri.getPort());
        }
        return instance;
    }

    public static Backend get() {
        return instance;
    }

    private Backend(String host, int port) throws IOException {
        load("seed.json");
        for (Object m : table("members")) {
            JSONObject member = (JSONObject) m;
            newMember(member.getString("phone"), member.getString("pwd"), member);
        }
        ShellRoutes.register(this);
        AccountRoutes.register(this);
        EtcRoutes.register(this);
        ObuRoutes.register(this);
        EtcServiceRoutes.register(this);
        ReaderRoutes.register(this);
        CardRoutes.register(this);
        IdentityRoutes.register(this);
        MapRoutes.register(this);
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    /** Adds the tables of a JSON data file beside this class. */
    public void load(String resource) throws IOException {
        JSONObject data = JSON.parseObject(new String(read(Backend.class.getResourceAsStream(resource)), "UTF-8"));
        for (Map.Entry<String, Object> table : data.entrySet()) {
            table(table.getKey()).addAll((JSONArray) table.getValue());
        }
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public JSONArray table(String name) {
        JSONArray t = tables.get(name);
        if (t == null) {
            t = new JSONArray();
            tables.put(name, t);
        }
        return t;
    }

    /** A new member with a password (stored as the MD5 the app sends) and fresh keys. */
    public JSONObject newMember(String phone, String md5Pwd, JSONObject fields) {
        JSONObject m = new JSONObject();
        m.put("name", "");
        m.put("ck", "0");
        m.put("cd", "0");
        m.put("status", "0");
        m.put("drive", "0");
        m.put("ksnno", "0");
        m.put("abPos", "B");
        m.put("level", 0);
        m.put("quota", "50000");
        if (fields != null) {
            m.putAll(fields);
        }
        m.put("phone", phone);
        m.put("pwd", md5Pwd);
        m.put("userId", phone);
        m.put("lkey", "");
        m.put("token", "");
        members.put(phone, m);
        return m;
    }

    /** Issues a new lkey and token for a member. */
    public String login(JSONObject member) {
        member.put("lkey", UUID.randomUUID().toString().replace("-", ""));
        member.put("token", UUID.randomUUID().toString().replace("-", ""));
        return member.getString("lkey");
    }

    public static JSONObject reply(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            Call call = new Call(this, ex, read(ex.getRequestBody()));
            Route route = routes.get(call.path);
            if (route == null) {
                status = 404;
                out = "{}".getBytes("UTF-8");
            } else {
                Object result = route.handle(call);
                if (result instanceof byte[]) {
                    type = "image/png";
                    out = (byte[]) result;
                } else if (result instanceof String) {
                    type = "text/html; charset=utf-8";
                    out = ((String) result).getBytes("UTF-8");
                } else {
                    out = JSON.toJSONString(result).getBytes("UTF-8");
                }
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
