/*
 * Signs parameter maps. createLinkString builds the canonical string, strToHash hashes it, and
 * getSig chains the two, turning the checked NoSuchAlgorithmException into an unchecked one.
 */
package com.privevia.rechargesdk.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 请求与应答的签名：参数按名称排序后拼成 key=value&key=value(空值与sign不参与)，再取SHA-256(大写十六进制)
 */
public class MessageUtils {

    public static String createLinkString(Map<String, Object> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Keys sort in natural String order, so uppercase letters come before lowercase. For
        // example, {b=2, a=1, sign=x, c=''} gives 'a=1&b=2'.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            Object value = params.get(key);
            if (value == null || "".equals(value.toString()) || "sign".equals(key)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values are appended through their toString with no URL encoding, so a value
            // containing & or = changes how the string splits.
            sb.append(key).append('=').append(value);
        }
        return sb.toString();
    }

    public static String strToHash(String content) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(content.getBytes(Charset.forName("UTF-8")));
        return DataUtil.bytesToHexString(digest).toUpperCase();
    }

    public static String getSig(Map<String, Object> params) {
        try {
            return strToHash(createLinkString(params));
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is a required MessageDigest on every Java platform, so this branch should
            // not be reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
