/*
 * Builds signed request parameter maps for API calls. Each add method writes the token (when
 * requested and stored), the channel, client constants, a millisecond timestamp and a random nonce
 * into the caller's map, and then computes "sign". Signing drops empty values and any existing
 * sign or sign_type, sorts the keys, joins them as key=value pairs with "&", appends the key, and
 * takes the MD5 of the result. The paged variants differ in whether the page fields are added
 * before or after signing, and under which name.
 */
package com.valvavia.sly.android.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiRequestUtil {

    public static final SecureRandom random = new SecureRandom();

    private static final String SIGN_APP_KEY = "&YOUR_SIGN_KEY";

    /**
     * Keys are sorted in natural String order and joined with no trailing "&". For example, {b=2,
     * a=1} becomes "a=1&b=2", and an empty map gives "". Values are cast to String, so a
     * non-String value throws ClassCastException.
     */
    public static String toSortedQueryString(Map params) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);

        String result = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = (String) params.get(key);
            if (i == keys.size() - 1) {
                result += key + "=" + value;
            } else {
                result += key + "=" + value + "&";
            }
        }

        return result;
    }

    /**
     * Returns a new HashMap and leaves the input unchanged. Null or "" values are skipped, and
     * "sign" and "sign_type" are skipped in any letter case, so an old signature never signs
     * itself.
     */
    public static Map<String, String> filterSignParams(Map<String, String> params) {

        List<String> keys = new ArrayList<>(params.keySet());
        Map<String, String> filterParams = new HashMap<>();

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            // 空的值不参与签名
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            // sign和sign_type不参与签名
            if (key.equalsIgnoreCase("sign") || key.equalsIgnoreCase("sign_type")) {
                continue;
            }
            filterParams.put(key, value);
        }
        return filterParams;
    }

    public static String toUrlQuery(Map<String, String> params) {
        StringBuffer processSb = new StringBuffer();
        // The pairs follow the map's own iteration order, with no sorting or encoding.
        for (String key : params.keySet()) {
            String pair = String.format("&%s=%s", key, params.get(key));
            processSb.append(pair);
        }

        // Only the first "&" becomes "?". For example, {a=1, b=2} in that order gives "?a=1&b=2".
        // An empty map has no "&" and stays "".
        processSb = new StringBuffer(processSb.toString().replaceFirst("&", "?"));

        return processSb.toString();
    }

    /**
     * Builds one uppercase letter A to Z, a zero-padded four-digit number from 0000 to 9999, and
     * the current seconds and milliseconds as five digits. For example, 'K', 42 and 07.123 s give
     * "K004207123".
     */
    public static synchronized String generateNonce() {
        SimpleDateFormat sdf = new SimpleDateFormat("ssSSS");
        String num = String.format("%04d", random.nextInt(10000));
        char c = (char) ('A' + random.nextInt(26));
        String ts = sdf.format(new Date());
        return String.format("%s%s%s", c, num, ts);
    }

    /**
     * Changes and returns the caller's map. The sign is computed last, so it covers every field
     * written before it, including the new timestamp and nonce.
     */
    public static Map<String, String> addCommonParams(Map<String, String> params, boolean addToken) {
        // The token is added only when requested and a non-empty token is stored; otherwise the
        // request goes out without access_token.
        if (addToken
                && !TextUtils.isEmpty(SharedPreferenceUtil.INSTANCE.getToken())) {
            params.put("access_token", SharedPreferenceUtil.INSTANCE.getToken());
        }
        params.put("source_code", ChannelUtil.INSTANCE.getChannel(Utils.getApp()));
        params.put("client_type", "android");
        params.put("vt", "0");
        params.put("app_id", "YOUR_APP_ID");
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("nonce", generateNonce());
        params.put("sign", signParams(params, SIGN_APP_KEY));
        return params;
    }

    public static Map<String, String> addCommonParamsNoToken(Map<String, String> params) {
        return addCommonParams(params, false);
    }

    public static Map<String, String> addPagedParams(Map<String, String> params, boolean addToken,
                                                     int pageIndex, int pageSize) {
        if (addToken
                && !TextUtils.isEmpty(SharedPreferenceUtil.INSTANCE.getToken())) {
            params.put("access_token", SharedPreferenceUtil.INSTANCE.getToken());
        }
        params.put("source_code", ChannelUtil.INSTANCE.getChannel(Utils.getApp()));
        params.put("client_type", "android");
        params.put("vt", "0");
        params.put("app_id", "YOUR_APP_ID");
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("nonce", generateNonce());
        params.put("sign", signParams(params, SIGN_APP_KEY));
        // Unlike addPagedParamsOrdered, page and page_size are put after sign is computed, so they
        // are outside the signed string.
        params.put("page", String.valueOf(pageIndex));
        params.put("page_size", String.valueOf(pageSize));
        return params;
    }

    public static Map<String, String> addPagedParamsV2(Map<String, String> params, boolean addToken,
                                                       int pageIndex, int pageSize) {
        if (addToken
            && !TextUtils.isEmpty(SharedPreferenceUtil.INSTANCE.getToken())) {
            params.put("access_token", SharedPreferenceUtil.INSTANCE.getToken());
        }
        params.put("source_code", ChannelUtil.INSTANCE.getChannel(Utils.getApp()));
        params.put("client_type", "android");
        params.put("vt", "0");
        params.put("app_id", "YOUR_APP_ID");
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("nonce", generateNonce());
        params.put("sign", signParams(params, SIGN_APP_KEY));
        params.put("page", String.valueOf(pageIndex));
        params.put("page_size", String.valueOf(pageSize));
        return params;
    }

    public static Map<String, String> addPagedParamsOrdered(Map<String, String> params, boolean addToken,
                                                            int pageIndex, int pageSize) {
        if (addToken
                && !TextUtils.isEmpty(SharedPreferenceUtil.INSTANCE.getToken())) {
            params.put("access_token", SharedPreferenceUtil.INSTANCE.getToken());
        }
        params.put("source_code", ChannelUtil.INSTANCE.getChannel(Utils.getApp()));
        params.put("client_type", "android");
        params.put("vt", "0");
        params.put("app_id", "YOUR_APP_ID");
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("nonce", generateNonce());
        // Here page and size (not page_size) are added before sign, so both are covered by the
        // signature.
        params.put("page", String.valueOf(pageIndex));
        params.put("size", String.valueOf(pageSize));
        params.put("sign", signParams(params, SIGN_APP_KEY));
        return params;
    }

    public static Map<String, String> addCommonParamsFor(Map<String, String> params, boolean addToken) {
        return addCommonParams(params, addToken);
    }

    public static String sign(Map params, String key) {

        // The key is appended directly after the sorted query, with no separator added here.
        // Callers that pass raw maps should use signParams instead, because this method does no
        // filtering.
        return Md5Util.md5(String.format("%s%s", toSortedQueryString(params), key));
    }

    public static String signParams(Map<String, String> params, String key) {
        return sign(filterSignParams(params), key);
    }
}
