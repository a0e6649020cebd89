/*
 * The part of the backend stand-in that the home screen talks to at start and while it is up:
 * sections (banners, popups, the exit activity), the server config, scene pushes, the IM
 * credentials of a signed-in user, the user's own room, notice settings and the
 * community feed; and the recommend feed: its component sections, the games each one shows, the
 * rank lists, the upcoming games to reserve. Each answer is made from the request's parameters.
 */
package backend;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

final class HomeScreen {

    static final String HOME_BANNER = "XW_home_banner";
    static final String HOME_ICONS = "XW_home_icon";

    /** The sections that have images on this server; every other section key has none. */
    private static final Map<String, List<Map<String, Object>>> SECTIONS = new LinkedHashMap<>();

    static {
        // The activity the exit popup shows when the user leaves with Back.
        SECTIONS.put("XW_app_exit", Collections.singletonList(
                section(1L, "周末狂欢", "/static/section/app_exit.png", "1", "/activity/weekend")));
        // The recommend feed's top banner and its icon grid.
        List<Map<String, Object>> banners = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            banners.add(section(10L + i, "精选活动" + i, "/static/section/home_banner_" + i + ".png", "1", "/activity/home/" + i));
        }
        SECTIONS.put(HOME_BANNER, banners);
        List<Map<String, Object>> icons = new ArrayList<>();
        String[] names = {"新游预约", "热门游戏", "3A大作", "排行榜", "福利中心", "社区", "房间", "全部游戏"};
        for (int i = 0; i < names.length; i++) {
            icons.add(section(20L + i, names[i], "/static/section/home_icon_" + i + ".png", "1", "/home/icon/" + i));
        }
        SECTIONS.put(HOME_ICONS, icons);
        // The home tabs after 推荐: the VIP zone (its H5 page) and the mobile-game zone.
        SECTIONS.put("XW_home_tab_h5", Collections.singletonList(
                section(40L, "VIP专区", "/static/section/home_tab_vip.png", "1", "/home/vip")));
        SECTIONS.put("home_tab_mobile_game", Collections.singletonList(
                section(41L, "手游专区", "/static/section/home_tab_mobile.png", "1", "")));
        // The home header's entry to the third-party market (its page comes from the market config).
        SECTIONS.put("XW_home_super_market_new_top", Collections.singletonList(
                section(30L, "超市", "/static/section/market.png", "6", "")));
        // The ad at the top of the recommend feed.
        SECTIONS.put("XW_Top_advertisement_banner", Collections.singletonList(
                section(31L, "新人礼包", "/static/section/top_ad.png", "1", "/activity/newcomer")));
        // The floating ad over the home screen of a signed-in user.
        SECTIONS.put("XW_app_home_float_ad", Collections.singletonList(
                section(2L, "新游上线", "/static/section/float_ad.png", "1", "/activity/new-games")));
    }

    /** The games of this server: ids from 2001 on, every third one with a video. */
    private static final int GAME_COUNT = 45;

    private final Gson gson = new Gson();
    private final String baseUrl;

    HomeScreen(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    void register(BiConsumer<String, Function<Map<String, String>, Object>> into) {
        into.accept("/api/web/v1/section/home", this::sectionHome);
        into.accept("/api/web/v1/section/favorite/game", this::favoriteGames);
        into.accept("/api/web/v1/section/batch", this::sectionBatch);
        into.accept("/api/web/v1/section/h5game/box", this::componentBox);
        into.accept("/api/web/v1/section/game", this::sectionGames);
        into.accept("/api/web/v1/game/rank/list", this::rankList);
        into.accept("/api/web/v1/game/statistic", this::gameStatistic);
        into.accept("/japi/social/game/reserveList", this::reserveList);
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

    /**
     * 单个配置: the requested key with its value; only the third-party market is set (shown, its
     * page on this server, no proxy), every other key has no value (and no activity behind it).
     */
    Object configList(Map<String, String> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("key", params.getOrDefault("key", ""));
        if ("third_market_config".equals(params.get("key"))) {
            Map<String, Object> market = new LinkedHashMap<>();
            market.put("switch1", "1");
            market.put("switch_beta", "0");
            market.put("market_url_pro", baseUrl + "/h5/market");
            market.put("steam_proxy_addr", "");
            data.put("value", gson.toJson(market));
            data.put("activity_id", null);
            return data;
        }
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

    /** 首页模块 (device_type): the components of the recommend feed, top to bottom. */
    Object sectionHome(Map<String, String> params) {
        List<Map<String, Object>> sections = new ArrayList<>();
        sections.add(component("recommend_component_fixed", null, "XW_home_fixed", null, null));
        sections.add(component("banner_main", null, HOME_BANNER, null, null));
        sections.add(component("icon_recommend", null, HOME_ICONS, null, null));
        sections.add(component("banner_mix_xunwan", "荐游", "XW_home_game_banner", null, 5));
        sections.add(component("guess_like", "猜你喜欢", "XW_home_guess_like", null, 5));
        sections.add(component("game_card", "为你推荐", "XW_home_card_like", 1, 1));
        sections.add(component("game_card", "今日大作", "XW_home_card_today", 2, 1));
        sections.add(component("game_rank", "游戏排行榜", "XW_home_game_rank", null, null));
        return sections;
    }

    private static Map<String, Object> component(String component, String name, String key, Integer from, Integer pageSize) {
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("component", component);
        section.put("name", name);
        section.put("position", 0);
        section.put("sectionKey", key);
        if (from != null || pageSize != null) {
            Map<String, Object> payload = new LinkedHashMap<>();
            payload.put("from", from);
            payload.put("pageSize", pageSize);
            section.put("payload", payload);
        }
        return section;
    }

    private static Map<String, Object> game(long id) {
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("id", id);
        game.put("associated_type", 1);
        game.put("name", "游戏" + id);
        game.put("logo", "/static/game/" + id + "/logo.png");
        game.put("image", "/static/game/" + id + "/image.png");
        game.put("info", "游戏" + id + "的简介");
        game.put("score", String.valueOf(6 + id % 4));
        game.put("tags", "动作,冒险");
        List<Map<String, Object>> videos = new ArrayList<>();
        if (id % 3 == 0) {
            Map<String, Object> video = new LinkedHashMap<>();
            video.put("src", "/static/game/" + id + "/video.mp4");
            video.put("cover", "/static/game/" + id + "/cover.png");
            videos.add(video);
        }
        game.put("video", videos);
        return game;
    }

    /**
     * 猜你喜欢 (game_ids, size): size games out of the ids the app still holds, or out of all the
     * games when it holds none; game_ids lists the ids that the app may ask for next.
     */
    Object favoriteGames(Map<String, String> params) {
        int size = number(params.get("size"), 5);
        List<Long> ids = new ArrayList<>();
        for (String id : params.getOrDefault("game_ids", "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add((long) number(id.trim(), 0));
            }
        }
        if (ids.isEmpty()) {
            for (int i = 0; i < GAME_COUNT; i++) {
                ids.add(2001L + i);
            }
        }
        List<Map<String, Object>> games = new ArrayList<>();
        for (int i = 0; i < Math.min(size, ids.size()); i++) {
            games.add(game(ids.get(i)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("game_ids", ids);
        data.put("games", games);
        data.put("pkg_game_ids", new ArrayList<>());
        data.put("pkg_games", new ArrayList<>());
        return data;
    }

    /** 批量板块 (sections: [{section_key, section_position, page_size, ...}]): each section's games. */
    Object sectionBatch(Map<String, String> params) {
        List<Map<String, Object>> requests = gson.fromJson(params.getOrDefault("sections", "[]"),
                new TypeToken<List<Map<String, Object>>>() {}.getType());
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, Object> request : requests) {
            String key = String.valueOf(request.get("section_key"));
            int size = request.get("page_size") instanceof Number ? ((Number) request.get("page_size")).intValue() : 1;
            List<Map<String, Object>> games = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                games.add(game(2001L + Math.floorMod(key.hashCode() + i, GAME_COUNT)));
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("sectionKey", key);
            item.put("games", games);
            answer.add(item);
        }
        return answer;
    }

    /** 组件数据 (component, section_key): the banner games of a component, with one activity image. */
    Object componentBox(Map<String, String> params) {
        List<Map<String, Object>> hybrids = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Map<String, Object> game = game(2001L + i);
            game.put("section_type", "game");
            hybrids.add(game);
        }
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("id", 0);
        image.put("section_type", "image");
        image.put("title", "周末活动");
        image.put("subtitle", "限时参与");
        image.put("image", "/static/section/box_activity.png");
        image.put("target_type", 1);
        image.put("target_value", "/activity/weekend");
        hybrids.add(image);
        Map<String, Object> box = new LinkedHashMap<>();
        box.put("hybrids", hybrids);
        return Collections.singletonList(box);
    }

    /** 板块游戏 (section_key, page, page_size): a page of the section's games (each key its own order, as in the batch). */
    Object sectionGames(Map<String, String> params) {
        int page = number(params.get("page"), 1);
        int size = number(params.get("page_size"), 20);
        List<Map<String, Object>> games = new ArrayList<>();
        String key = params.getOrDefault("section_key", "");
        for (int i = (page - 1) * size; i < Math.min(GAME_COUNT, page * size); i++) {
            games.add(game(2001L + Math.floorMod(key.hashCode() + i, GAME_COUNT)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("games", games);
        data.put("total", GAME_COUNT);
        return data;
    }

    /** 游戏排行 (type_id 1 hot, 2 new; size): the first games by play, or the newest ones. */
    Object rankList(Map<String, String> params) {
        boolean newest = "2".equals(params.get("type_id"));
        int size = number(params.get("size"), 5);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            long id = newest ? 2000L + GAME_COUNT - i : 2001L + i;
            Map<String, Object> game = game(id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", id);
            row.put("name", game.get("name"));
            row.put("logo", game.get("logo"));
            row.put("info", game.get("info"));
            rows.add(row);
        }
        return rows;
    }

    /** 游戏统计 (game_id): the rooms, societies and posts of the game. */
    Object gameStatistic(Map<String, String> params) {
        long id = number(params.get("game_id"), 0);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rooms", id % 7 + 1);
        data.put("societies", id % 5 + 2);
        data.put("posts", id % 11 + 10);
        return data;
    }

    /** 新游预约 (page, size): upcoming games, two a day from 2030-01-01. */
    Object reserveList(Map<String, String> params) {
        int page = number(params.get("page"), 1);
        int size = number(params.get("size"), 20);
        int total = 30;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(total, page * size); i++) {
            long id = 3001L + i;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", id);
            row.put("reserveTime", String.format("2030-01-%02d 10:00:00", i / 2 + 1));
            row.put("name", "新游" + id);
            row.put("logo", "/static/game/" + id + "/logo.png");
            row.put("associated_type", 1);
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rows", rows);
        data.put("totalPage", (total + size - 1) / size);
        return data;
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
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
