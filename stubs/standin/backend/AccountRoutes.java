// Stand-in for the app's servers: the routes of log in, registration and passwords. Passwords are
// kept as the MD5 the app sends (calls that send a plain password are hashed here); SMS codes are
// made here, kept with an expiry in the table "smsCodes" and written to the log (this stands in for
// the SMS gateway); log in issues the lkey and token (Backend.login) that later calls must bring.
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;

import static standin.backend.Backend.reply;

class AccountRoutes {

    static final long CODE_LIFE = 5 * 60 * 1000L;
    static final long CODE_GAP = 60 * 1000L;
    private static final SecureRandom random = new SecureRandom();

    static void register(final Backend b) throws java.io.IOException {
        b.load("seed-account.json");

        b.route("/etc/user/login", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = b.members.get(c.param("userId"));
                if (m == null || !m.getString("pwd").equalsIgnoreCase(c.param("userPwd"))) {
                    return reply("code", "0", "data", reply("error", "1", "msg", "用户名或密码错误"));
                }
                b.login(m);
                JSONArray data = new JSONArray();
                data.add(m.getString("token"));
                for (String key : new String[]{"userType", "interestDate", "repayDate", "billDate"}) {
                    data.add(m.containsKey(key) ? m.getString(key) : key.equals("userType") ? "0" : "");
                }
                return reply("code", "0", "data", reply("error", "0", "msg", "", "data", data));
            }
        });
        b.route("/klapi/Api/LoginBrand", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = b.members.get(c.param("mobile"));
                if (m == null || !m.getString("pwd").equalsIgnoreCase(c.param("pwd"))) {
                    return reply("error", "1", "msg", "用户名或密码错误");
                }
                JSONArray shops = ShellRoutes.owned(b.table("brands"), m);
                if (shops.size() > 1) {
                    return reply("error", "9999", "msg", "", "list", shops);
                }
                return reply("error", session(b, m), "msg", "");
            }
        });
        Backend.Route login3 = new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = b.members.get(c.param("mobile"));
                if (m == null || !m.getString("pwd").equalsIgnoreCase(md5(c.param("pwd")))) {
                    return reply("error", "1", "msg", "用户名或密码错误");
                }
                for (Object o : ShellRoutes.owned(b.table("brands"), m)) {
                    if (c.param("shopno").equals(((JSONObject) o).getString("shopno"))) {
                        m.put("shopno", c.param("shopno"));
                        return reply("error", session(b, m), "msg", "");
                    }
                }
                return reply("error", "1", "msg", "该账号不属于所选商户");
            }
        };
        b.route("/klapi/Api/Login3", login3);
        b.route("/klapi/Api/LoginTest", login3);
        b.route("/klapi/Api/doHome", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("error", "1", "msg", "请重新登录");
                }
                m.put("lastHome", System.currentTimeMillis());
                return reply("error", "0", "msg", "");
            }
        });

        b.route("/klapi/Api/registerCode", new Backend.Route() {
            public Object handle(Backend.Call c) {
                String phone = c.param("mobile");
                JSONObject m = b.members.get(phone);
                if (m != null && !"0".equals(m.getString("registered"))) {
                    return reply("error", "1", "msg", "该手机号已注册");
                }
                return sendCode(b, phone, "register");
            }
        });
        b.route("/klapi/Api/checkRegisterCode", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject code = validCode(b, c.param("mobile"), c.param("code"), "register");
                if (code == null) {
                    return reply("error", "1", "msg", "验证码错误或已过期");
                }
                code.put("verified", true);
                return reply("error", "0", "msg", "");
            }
        });
        b.route("/etc/user/register", new Backend.Route() {
            public Object handle(Backend.Call c) {
                String phone = c.param("userId");
                if (verified(b, phone) == null) {
                    return reply("code", "0", "data", reply("code", "1", "msg", "请先验证手机号"));
                }
                JSONObject m = b.members.get(phone);
                if (m != null && !"0".equals(m.getString("registered"))) {
                    return reply("code", "0", "data", reply("code", "1", "msg", "该手机号已注册"));
                }
                m = b.newMember(phone, c.param("userPwd").toLowerCase(), reply("registered", "0", "userType", "0"));
                b.login(m);
                return reply("code", "0", "data", reply("code", "0", "msg", "", "token", m.getString("token")));
            }
        });
        b.route("/klapi/Api/register", new Backend.Route() {
            public Object handle(Backend.Call c) {
                String phone = c.param("mobile");
                JSONObject code = verified(b, phone);
                if (code == null) {
                    return reply("error", "1", "msg", "请先验证手机号");
                }
                JSONObject m = b.members.get(phone);
                if (m != null && !"0".equals(m.getString("registered"))) {
                    return reply("error", "1", "msg", "该手机号已注册");
                }
                if (m == null) {
                    m = b.newMember(phone, c.param("pwd").toLowerCase(), reply("userType", "0"));
                } else if (!m.getString("pwd").equalsIgnoreCase(c.param("pwd"))) {
                    return reply("error", "1", "msg", "密码与注册时不一致");
                }
                m.put("registered", "1");
                m.put("appkey", c.param("appkey"));
                m.put("gps", c.param("gps"));
                code.put("used", true);
                return reply("error", "0", "msg", "", "lkey", session(b, m));
            }
        });

        b.route("/klapi/Api/forgetPwdCode", new Backend.Route() {
            public Object handle(Backend.Call c) {
                if (!b.members.containsKey(c.param("mobile"))) {
                    return reply("error", "1", "msg", "该手机号未注册");
                }
                return sendCode(b, c.param("mobile"), "forget");
            }
        });
        b.route("/klapi/Api/getYZM", codeForMember(b, "login"));
        b.route("/klapi/Api/getYZM2", codeForMember(b, "pay"));
        b.route("/klapi/Api/checkCode", new Backend.Route() {
            public Object handle(Backend.Call c) {
                for (String purpose : new String[]{"forget", "login", "pay"}) {
                    if (validCode(b, c.param("mobile"), c.param("code"), purpose) != null) {
                        return reply("error", "0", "msg", "");
                    }
                }
                return reply("error", "1", "msg", "验证码错误或已过期");
            }
        });
        b.route("/klapi/Api/forgetPwd", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = b.members.get(c.param("mobile"));
                JSONObject code = validCode(b, c.param("mobile"), c.param("code"), "forget");
                if (m == null || code == null) {
                    return reply("error", "1", "msg", "验证码错误或已过期");
                }
                code.put("used", true);
                setLoginPwd(m, md5(c.param("pwd")));
                return reply("error", "0", "msg", "");
            }
        });

        b.route("/klapi/Api/savePawd", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("error", "2", "msg", "请重新登录");
                }
                if (!m.getString("pwd").equalsIgnoreCase(md5(c.param("oldpwd")))) {
                    return reply("error", "2", "msg", "原密码错误");
                }
                setLoginPwd(m, md5(c.param("newpwd")));
                return reply("error", "0", "msg", "修改成功");
            }
        });
        b.route("/klapi/Api/savePwd", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("error", "2", "msg", "请重新登录");
                }
                String field = c.param("type").isEmpty() ? "zpwd" : c.param("type");
                String old = m.getString(field);
                if (old != null && !old.isEmpty() && !old.equalsIgnoreCase(md5(c.param("oldpwd")))) {
                    return reply("error", "2", "msg", "原支付密码错误");
                }
                m.put(field, md5(c.param("newpwd")));
                return reply("error", "0", "msg", "修改成功");
            }
        });
        b.route("/klapi/Api/resetPayPwd", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = b.members.get(c.param("mobile"));
                JSONObject code = validCode(b, c.param("mobile"), c.param("code"), "pay");
                if (m == null || code == null) {
                    return reply("error", "2", "msg", "验证码错误或已过期");
                }
                code.put("used", true);
                m.put("zpwd", md5(c.param("newpwd")));
                return reply("error", "0", "msg", "修改成功");
            }
        });
        b.route("/klapi/Api/fsavePwd", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null || !m.getString("phone").equals(c.param("mobile"))) {
                    return reply("error", "2", "msg", "请重新登录");
                }
                JSONObject code = validCode(b, c.param("mobile"), c.param("code"), "login");
                if (code == null) {
                    return reply("error", "2", "msg", "验证码错误或已过期");
                }
                code.put("used", true);
                setLoginPwd(m, md5(c.param("newpwd")));
                return reply("error", "0", "msg", "修改成功");
            }
        });
        b.route("/etc/user/update", new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = b.members.get(c.param("userId"));
                if (m == null || c.param("token").isEmpty() || !c.param("token").equals(m.getString("token"))) {
                    return reply("code", "0", "data", reply("error", "1", "msg", "登录已失效，请重新登录"));
                }
                m.put("pwd", c.param("userPwd").toLowerCase());
                m.put("token", "");
                return reply("code", "0", "data", reply("error", "0", "msg", "修改成功"));
            }
        });
    }

    /** The member's lkey, issuing one when it has none (log in through getLoginToken issues a fresh one). */
    static String session(Backend b, JSONObject m) {
        return m.getString("lkey").isEmpty() ? b.login(m) : m.getString("lkey");
    }

    /** A new login password ends the member's session (lkey); the token is ended by user/update. */
    static void setLoginPwd(JSONObject m, String md5Pwd) {
        m.put("pwd", md5Pwd);
        m.put("lkey", "");
    }

    /** An SMS code to the logged-in member's own mobile. */
    static Backend.Route codeForMember(final Backend b, final String purpose) {
        return new Backend.Route() {
            public Object handle(Backend.Call c) {
                JSONObject m = c.member();
                if (m == null) {
                    return reply("error", "1", "msg", "请重新登录");
                }
                if (!m.getString("phone").equals(c.param("mobile"))) {
                    return reply("error", "1", "msg", "手机号与账户不符");
                }
                return sendCode(b, c.param("mobile"), purpose);
            }
        };
    }

    /** Makes a 6-digit code, keeps it with its expiry and "sends" it by writing it to the log. */
    static JSONObject sendCode(Backend b, String phone, String purpose) {
        if (!phone.matches("1\\d{10}")) {
            return reply("error", "1", "msg", "手机号格式不正确");
        }
        JSONArray codes = b.table("smsCodes");
        synchronized (codes) {
            long now = System.currentTimeMillis();
            for (Object o : codes) {
                JSONObject code = (JSONObject) o;
                if (phone.equals(code.getString("phone")) && purpose.equals(code.getString("purpose"))
                        && now - code.getLongValue("sent") < CODE_GAP) {
                    return reply("error", "1", "msg", "请稍后重新获取");
                }
            }
            String value = String.format("%06d", random.nextInt(1000000));
            codes.add(reply("phone", phone, "purpose", purpose, "code", value, "sent", now,
                    "expires", now + CODE_LIFE, "verified", false, "used", false));
            b.log.add("sms " + phone + " " + purpose + " " + value);
        }
        return reply("error", "0", "msg", "验证码已发送");
    }

    /** The newest unused, unexpired code of a phone and purpose when it equals value, else null. */
    static JSONObject validCode(Backend b, String phone, String value, String purpose) {
        JSONObject code = latest(b, phone, purpose);
        return code != null && code.getString("code").equals(value) && !code.getBooleanValue("used")
                && System.currentTimeMillis() < code.getLongValue("expires") ? code : null;
    }

    /** The register code of a phone once checkRegisterCode accepted it, while unused and unexpired. */
    static JSONObject verified(Backend b, String phone) {
        JSONObject code = latest(b, phone, "register");
        return code != null && code.getBooleanValue("verified") && !code.getBooleanValue("used")
                && System.currentTimeMillis() < code.getLongValue("expires") ? code : null;
    }

    static JSONObject latest(Backend b, String phone, String purpose) {
        JSONArray codes = b.table("smsCodes");
        synchronized (codes) {
            for (int i = codes.size() - 1; i >= 0; i--) {
                JSONObject code = codes.getJSONObject(i);
                if (phone.equals(code.getString("phone")) && purpose.equals(code.getString("purpose"))) {
                    return code;
                }
            }
        }
        return null;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
