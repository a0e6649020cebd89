/*
 * The part of the backend stand-in that the home screen talks to at start and while it is up:
 * sections (banners, popups, the exit activity), the server config, scene pushes, the IM
 * credentials of a signed-in user, the user's own room, notice settings and the
 * community feed. Each answer is made from the request's parameters.
 */
package backend;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeScreen {

    /** The sections that have images on this server; every other section key has none. */
    private static final Map<String, List<Map<String, Object>>> SECTIONS = new LinkedHashMap<>();

    static {
        // The activity the exit popup shows when the user leaves with Back.
        SECTIONS.put("XW_app_exit", Collections.singletonList(
                section(1L, "周末狂欢", "/static/section/app_exit.png", "1", "/activity/weekend")));
        // The floating ad over the home screen of a signed-in user.
        SECTIONS.put("XW_app_home_float_ad", Collections.singletonList(
                section(2L, "新游上线", "/static/section/float_ad.png", "1", "/activity/new-games")));
    }

    private static Map<String, Object> section(long id, String title, String image, String targetType, String targetValue) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", id);
        bean.put("title", title);
        bean.put("image", image);
        bean.put("target_type", targetType);
        bean.put("target_value", targetValue);
        bean.put("need_login", false);
        return bean;
    }

    /** 板块图片: the images of the requested section_key (none for an unknown key). */
    Object sectionImage(Map<String, String> params) {
        String key = params.getOrDefault("section_key", "");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("section_key", key);
        data.put("images", SECTIONS.getOrDefault(key, Collections.emptyList()));
        return data;
    }

    /** 配置列表: the app's config; this server sets no keys. */
    Object configLists(Map<String, String> params) {
        return new LinkedHashMap<String, Object>();
    }

    /** 单个配置: the requested key with no value (and no activity behind it). */
    Object configList(Map<String, String> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("key", params.getOrDefault("key", ""));
        data.put("value", "");
        data.put("activity_id", null);
        return data;
    }

    /** 场景推送: the pushes of the requested scene code; no scene has any here. */
    Object scenePushList(Map<String, String> params) {
        return new ArrayList<>();
    }

    /** 云信账号: the IM account and password of the signed-in user, made from the access token. */
    Object authIm(Map<String, String> params) {
        String token = params.getOrDefault("access_token", "");
        Map<String, Object> data = new LinkedHashMap<>();
        if (token.isEmpty()) {
            return data;
        }
        String digest = md5(token);
        data.put("imUsername", "sly" + digest.substring(0, 12));
        data.put("impassword", digest.substring(12));
        return data;
    }

    /** 我的房间: the signed-in user has no room open. */
    Object myLoginRoom(Map<String, String> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ddRid", null);
        data.put("mode", null);
        data.put("avatar", null);
        return data;
    }

    /** 签到信息: no sign-in plan, so no sign-in popup. */
    Object signinInfo(Map<String, String> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sign_in_today", false);
        data.put("sign_items", new ArrayList<>());
        return data;
    }

    /** 卡券提醒: no coupon near expiry and no new goods. */
    Object cardNotice(Map<String, String> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("near_exp_list", new ArrayList<>());
        data.put("newest_list", new ArrayList<>());
        return data;
    }

    /** 帖子列表: the requested page of a feed that has no posts yet. */
    Object postList(Map<String, String> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("page", Integer.parseInt(params.getOrDefault("page", "1")));
        data.put("total", 0);
        data.put("rows", new ArrayList<>());
        return data;
    }

    /** 分享配置: no share texts set. */
    Object shareConfig(Map<String, String> params) {
        return new LinkedHashMap<String, Object>();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
