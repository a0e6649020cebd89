/*
 * The part of the backend stand-in that the home screen talks to at start and while it is up:
 * sections (banners, popups, the exit activity; their links on this server), the server config
 * (a store of keys and values), scene pushes, the IM account of a signed-in user, the daily
 * sign-in of each account, its coupons about to expire and the community feed; and the recommend
 * feed: its component sections, the games each one shows, the rank lists, the upcoming games to
 * reserve. Each answer is made from the request's parameters and what the server keeps.
 */
package backend;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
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
        // The gift pack the home screen shows a signed-in user, and the summer shop of the startup dialogs.
        SECTIONS.put("XW_app_home_dialog", Collections.singletonList(
                section(3L, "新人礼包", "/static/section/home_dialog.png", "1", "/activity/newcomer-gift")));
        SECTIONS.put("XW_shop_2025summer", Collections.singletonList(
                section(4L, "夏日商城", "/static/section/shop_summer.png", "1", "/activity/summer-shop")));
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
        // The feed's further cards: the 荐游 icons, the activity banner and cards, the notices (the
        // app asks the key "anncmnt"), the daily pair; the 推荐 and 热门 cards show the server's games.
        SECTIONS.put("XW_home_icon_xunwan", pictures(50L, "荐游入口", "xunwan_icon", 8));
        SECTIONS.put("XW_home_banner_card", pictures(60L, "活动", "banner_card", 3));
        SECTIONS.put("XW_home_activity_card", pictures(70L, "活动卡片", "activity_card", 3));
        SECTIONS.put("anncmnt", pictures(80L, "公告", "notice", 3));
        SECTIONS.put("XW_home_daily_recommend", pictures(90L, "每日推荐", "daily", 2));
        List<Map<String, Object>> h5Games = new ArrayList<>();
        for (long id = 2001L; id <= 2008L; id++) {
            h5Games.add(section(id, "游戏" + id, "/static/game/" + id + "/logo.png", "2", String.valueOf(id)));
        }
        SECTIONS.put("XW_home_one_one", h5Games.subList(0, 1));
        SECTIONS.put("XW_home_h5_hot", h5Games);
    }

    /** The games of this server: ids from 2001 on, every third one with a video. */
    private static final int GAME_COUNT = 45;

    /** The pushes of each scene: a room recommendation when the user starts or leaves the app or ends a game. */
    private static final Map<String, Map<String, Object>> SCENE_PUSHES = new LinkedHashMap<>();

    static {
        SCENE_PUSHES.put("appNotStartGame", scenePush(41, "房间推荐", false, "{\"roomRec\":2}"));
        SCENE_PUSHES.put("appExit", scenePush(42, "别走，房间里正热闹", false, "{\"roomRec\":2}"));
        SCENE_PUSHES.put("gameOver", scenePush(43, "一起玩这个游戏", true, "{\"roomRec\":1}"));
    }

    /** Coupons a new account is given, and the days each one lasts from the account's first login. */
    private static final String[] NEWCOMER_COUPONS = {"新人畅玩券", "会员体验卡"};
    private static final int[] NEWCOMER_COUPON_DAYS = {3, 7};
    /** A coupon is near its expiry in its last days. */
    private static final long NEAR_EXPIRY_MS = 3L * 24 * 3600 * 1000;

    private final Gson gson = new Gson();
    private final String baseUrl;
    private final LoginAccounts accounts;
    /** The server config, key to value (a test may set values), and the activity a key names. */
    final Map<String, String> config = new ConcurrentHashMap<>();
    private final Map<String, String> configActivities = new ConcurrentHashMap<>();
    /** account -> the days it signed in */
    private final Map<Long, Set<LocalDate>> signedDays = new ConcurrentHashMap<>();
    /** account -> the cards it was given besides its newcomer coupons (name, when given) */
    private final Map<Long, List<Map<String, Object>>> cards = new ConcurrentHashMap<>();
    /** account -> when it last asked for its card notice */
    private final Map<Long, Long> lastNotice = new ConcurrentHashMap<>();

    HomeScreen(String baseUrl, LoginAccounts accounts) {
        this.baseUrl = baseUrl;
        this.accounts = accounts;
        // The third-party market: shown, its page on this server, no proxy.
        Map<String, Object> market = new LinkedHashMap<>();
        market.put("switch1", "1");
        market.put("switch_beta", "0");
        market.put("market_url_pro", baseUrl + "/h5/market");
        market.put("steam_proxy_addr", "");
        config.put("third_market_config", gson.toJson(market));
        // The summer recharge activity of the summer shop runs.
        configActivities.put("XW_summer_recharge", "summer_recharge");
    }

    void register(BiConsumer<String, Function<Map<String, String>, Object>> into) {
        into.accept("/api/web/v1/section/home", this::sectionHome);
        into.accept("/api/web/v1/section/favorite/game", this::favoriteGames);
        into.accept("/api/web/v1/section/batch", this::sectionBatch);
        into.accept("/api/web/v1/section/h5game/box", this::componentBox);
        into.accept("/api/web/v1/section/game", this::sectionGames);
        into.accept("/api/web/v1/game/rank/list", this::rankList);
        into.accept("/japi/social/game/reserveList", this::reserveList);
        into.accept("/api/v3/user/signin/submit", this::signinSubmit);
        into.accept("/api/v3/shop/activity/goods/notice", this::activityGoodsNotice);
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

    /** count images of a section, titled title 1..count, each linking to its activity page on this server. */
    private static List<Map<String, Object>> pictures(long firstId, String title, String name, int count) {
        List<Map<String, Object>> images = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            images.add(section(firstId + i, title + i, "/static/section/" + name + "_" + i + ".png", "1", "/activity/" + name + "/" + i));
        }
        return images;
    }

    /** A link on this server: a path is made absolute on its base. */
    private Object link(Object target) {
        return target instanceof String && ((String) target).startsWith("/") ? baseUrl + target : target;
    }

    /** 板块图片: the images of the requested section_key (none for an unknown key). */
    Object sectionImage(Map<String, String> params) {
        String key = params.getOrDefault("section_key", "");
        List<Map<String, Object>> images = new ArrayList<>();
        for (Map<String, Object> section : SECTIONS.getOrDefault(key, Collections.emptyList())) {
            Map<String, Object> image = new LinkedHashMap<>(section);
            image.put("target_value", link(section.get("target_value")));
            images.add(image);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("section_key", key);
        data.put("images", images);
        return data;
    }

    /** 配置列表: the app's config, every key the server has a value for. */
    Object configLists(Map<String, String> params) {
        return new LinkedHashMap<String, Object>(config);
    }

    /** 单个配置: the requested key with its value ("" for a key not set) and the activity it names, if any. */
    Object configList(Map<String, String> params) {
        String key = params.getOrDefault("key", "");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("key", key);
        data.put("value", config.getOrDefault(key, ""));
        data.put("activity_id", configActivities.get(key));
        return data;
    }

    /** 活动商品提醒 (activity_id): the page of a running activity; nothing for another id. */
    Object activityGoodsNotice(Map<String, String> params) {
        String activityId = params.getOrDefault("activity_id", "");
        Map<String, Object> data = new LinkedHashMap<>();
        if (configActivities.containsValue(activityId)) {
            data.put("activity_id", activityId);
            data.put("url", baseUrl + "/activity/" + activityId);
        }
        return data;
    }

    private static Map<String, Object> scenePush(int id, String title, boolean gameScene, String pushConfig) {
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("id", id);
        push.put("title", title);
        push.put("isGameScene", gameScene);
        push.put("pushConfig", pushConfig);
        return push;
    }

    /** 场景推送 (code): the pushes of the requested scene, for a signed-in user (a push is for a user). */
    Object scenePushList(Map<String, String> params) {
        Map<String, Object> push = SCENE_PUSHES.get(params.getOrDefault("code", ""));
        List<Map<String, Object>> pushes = new ArrayList<>();
        if (push != null && accounts.account(params) != null) {
            pushes.add(push);
        }
        return pushes;
    }

    /** 云信账号: the IM account of the signed-in user ("sly" and its uid) and its password. */
    Object authIm(Map<String, String> params) {
        Long uid = accounts.account(params);
        Map<String, Object> data = new LinkedHashMap<>();
        if (uid == null) {
            return data;
        }
        data.put("imUsername", "sly" + uid);
        data.put("impassword", md5("im" + uid));
        return data;
    }

    /**
     * 签到信息: whether the account signed in today, and the rewards of this week's days (Monday
     * first), those of the days it signed in claimed (status 2).
     */
    Object signinInfo(Map<String, String> params) {
        Set<LocalDate> signed = signedDays.getOrDefault(accounts.signedInAccount(params), Set.of());
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("image", "/static/sign/day_" + (i + 1) + ".png");
            item.put("title", "第" + (i + 1) + "天 " + (i + 1) * 10 + "分钟");
            item.put("status", signed.contains(monday.plusDays(i)) ? 2 : 0);
            items.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sign_in_today", signed.contains(today));
        data.put("sign_items", items);
        return data;
    }

    /** 签到: the account signs in today; the answer is its sign-in info. */
    Object signinSubmit(Map<String, String> params) {
        signedDays.computeIfAbsent(accounts.signedInAccount(params), uid -> ConcurrentHashMap.newKeySet()).add(LocalDate.now());
        return signinInfo(params);
    }

    /**
     * 卡券提醒: what came since the account's last notice: its coupons that entered their last days
     * (a new account's coupons last some days from its first login), and its new cards (the
     * coupons among them).
     */
    Object cardNotice(Map<String, String> params) {
        long uid = accounts.signedInAccount(params);
        long now = System.currentTimeMillis();
        long last = lastNotice.getOrDefault(uid, 0L);
        lastNotice.put(uid, now);
        List<Map<String, Object>> near = new ArrayList<>();
        List<Map<String, Object>> newest = new ArrayList<>();
        for (int i = 0; i < NEWCOMER_COUPONS.length; i++) {
            long expiry = accounts.createdAt(uid) + NEWCOMER_COUPON_DAYS[i] * 24L * 3600 * 1000;
            Map<String, Object> coupon = new LinkedHashMap<>();
            coupon.put("id", uid * 10 + i);
            coupon.put("name", NEWCOMER_COUPONS[i]);
            coupon.put("expire_time", expiry);
            if (expiry > now && expiry - now <= NEAR_EXPIRY_MS && expiry - NEAR_EXPIRY_MS > last) {
                near.add(coupon);
            }
            if (expiry > now && accounts.createdAt(uid) > last) {
                newest.add(coupon);
            }
        }
        for (Map<String, Object> card : cards.getOrDefault(uid, List.of())) {
            if ((long) card.get("given_at") > last) {
                newest.add(card);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("near_exp_list", near);
        data.put("newest_list", newest);
        return data;
    }

    /** A card reaches the account, as goods it is given would. */
    void giveCard(String token, String name) {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("name", name);
        card.put("given_at", System.currentTimeMillis());
        cards.computeIfAbsent(accounts.uidOf(token), uid -> new CopyOnWriteArrayList<>()).add(card);
    }

    /** 帖子列表: the requested page of a feed that has no posts yet. */
    Object postList(Map<String, String> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("page", Integer.parseInt(params.getOrDefault("page", "1")));
        data.put("total", 0);
        data.put("rows", new ArrayList<>());
        return data;
    }

    /** 分享配置: the share texts of the server config, its keys that start with "share_". */
    Object shareConfig(Map<String, String> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        config.forEach((key, value) -> {
            if (key.startsWith("share_")) {
                data.put(key, value);
            }
        });
        return data;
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
        sections.add(component("one_topic_card", "话题", "XW_home_one_topic", null, null, "topic_ids", "1"));
        sections.add(component("hot_topic_card", "热门话题", "XW_home_hot_topic", null, null, "topic_ids", "1,2,3,4"));
        sections.add(component("hot_society", "热门社团", "XW_home_hot_society", null, null));
        sections.add(component("banner", "活动", "XW_home_banner_card", null, null));
        sections.add(component("one_one", "推荐", "XW_home_one_one", null, null));
        sections.add(component("", "热门", "XW_home_h5_hot", null, null));
        sections.add(component("activity_card", "活动卡片", "XW_home_activity_card", null, null));
        sections.add(component("icon_recommend_xunwan", null, "XW_home_icon_xunwan", null, null));
        sections.add(component("anncmnt", "公告", "anncmnt", null, null));
        sections.add(component("game_reserve", "新游预约", "XW_home_game_reserve", null, null));
        sections.add(component("newgame_flow", "新游推荐", "XW_home_newgame_flow", null, 4));
        sections.add(component("amway_wall", "安利墙", "XW_home_amway_wall", null, 4, "gameRecommendIds", "2001,2002,2003,2004"));
        sections.add(component("game_relay_two", "房间推荐", "XW_home_relay_two", null, null));
        sections.add(component("game_member", "会员专区", "XW_home_game_member", null, null));
        sections.add(component("daily_recommend", "每日推荐", "XW_home_daily_recommend", null, null));
        sections.add(component("game_operate_group", "运营专区", "XW_home_operate_group", null, 8));
        sections.add(component("lastest_play", "最近游玩", "XW_home_lastest_play", null, null));
        sections.add(component("game_relay", "游戏中转", "XW_home_game_relay", null, null));
        sections.add(component("game_post", "社区推荐", "XW_home_game_post", null, null, "postId", 1));
        sections.add(component("post_rank", "帖子榜", "XW_home_post_rank", null, null));
        return sections;
    }

    private static Map<String, Object> component(String component, String name, String key, Integer from, Integer pageSize) {
        return component(component, name, key, from, pageSize, null, null);
    }

    /** A component section whose payload holds one more field (its topics, games or post). */
    private static Map<String, Object> component(String component, String name, String key, Integer from, Integer pageSize,
                                                 String field, Object value) {
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("component", component);
        section.put("name", name);
        section.put("position", 0);
        section.put("sectionKey", key);
        if (from != null || pageSize != null || field != null) {
            Map<String, Object> payload = new LinkedHashMap<>();
            payload.put("from", from);
            payload.put("pageSize", pageSize);
            if (field != null) {
                payload.put(field, value);
            }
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
     * games when it holds none; game_ids lists the ids that the app may ask for next. The pkg games
     * (the new-game card's) are size of all the games, newest first, pkg_game_ids all their ids.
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
        List<Long> pkgIds = new ArrayList<>();
        List<Map<String, Object>> pkgGames = new ArrayList<>();
        for (int i = 0; i < GAME_COUNT; i++) {
            pkgIds.add(2000L + GAME_COUNT - i);
            if (i < size) {
                pkgGames.add(game(2000L + GAME_COUNT - i));
            }
        }
        data.put("pkg_game_ids", pkgIds);
        data.put("pkg_games", pkgGames);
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
        image.put("target_value", link("/activity/weekend"));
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

    /**
     * 游戏统计 (game_id): the rooms of the game open now, as the rooms count them; no society nor
     * post of this server is of a game.
     */
    Object gameStatistic(int rooms) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rooms", rooms);
        data.put("societies", 0);
        data.put("posts", 0);
        return data;
    }

    /** 新游预约 (page, page_size or size): upcoming games, two a day from 2030-01-01. */
    Object reserveList(Map<String, String> params) {
        int page = number(params.get("page"), 1);
        int size = number(params.getOrDefault("page_size", params.get("size")), 20);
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
