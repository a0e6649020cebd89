package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

/**
 * The games behind the game detail endpoints of the backend stand-in: every id names a game whose
 * detail is made from the id, and each signed-in account (its uid) has the games it
 * collected and reserved. Game 100 is not released yet, game 101 is in maintenance, and game 60
 * has all the extras: other versions, account help, MODs, a society archive, a video and banners,
 * a five-line intro and a market page. The library lists the games of LISTED (ids 1000 on), each
 * with its name, tags, member type (none for a game open to all), uploader and room modes; the
 * search walks them by name and tag. The reviews of a game are kept with their replies and
 * likes: a game starts with one review by player 9, and each account may write, edit, reply to
 * and like them. A Steam id names the platform's game of that number.
 */
class GameCatalog {

    static final long UNRELEASED = 100;
    static final long IN_MAINTENANCE = 101;
    static final long WITH_EXTRAS = 60;

    private final Map<String, Set<Long>> collections = new ConcurrentHashMap<>();
    private final Map<String, Set<Long>> reservations = new ConcurrentHashMap<>();
    private final LoginAccounts accounts;
    private final Supplier<String> baseUrl;

    GameCatalog(LoginAccounts accounts, Supplier<String> baseUrl) {
        this.accounts = accounts;
        this.baseUrl = baseUrl;
    }

    /** A game the library lists: its name, tags, member type (or null), the player who uploaded it (or null) and its room modes. */
    private static final class Listed {
        final String name;
        final String tags;
        final String memberType;
        final String uploader;
        final int[] roomModes;

        Listed(String name, String tags, String memberType, String uploader, int... roomModes) {
            this.name = name;
            this.tags = tags;
            this.memberType = memberType;
            this.uploader = uploader;
            this.roomModes = roomModes;
        }
    }

    private static final long FIRST_LISTED = 1000;
    private static final Listed[] LISTED = {
        new Listed("星海远征", "动作,冒险", null, null, 2, 4, 16),
        new Listed("龙脊山传说", "动作,角色扮演", null, "阿星", 2, 4),
        new Listed("极速狂飙", "赛车,竞速", null, null, 2, 4),
        new Listed("暗影刺客", "动作,潜行", "1", null, 2, 4),
        new Listed("机甲风暴", "动作,射击", null, null, 2, 4, 16),
        new Listed("王国守望", "策略,模拟", null, null, 2, 4),
        new Listed("幻境迷踪", "冒险,解谜", null, null, 2),
        new Listed("钢铁前线", "动作,射击,策略", null, null, 2, 4),
        new Listed("雪原猎人", "动作,冒险", null, null, 2, 4),
        new Listed("深海迷航", "动作,生存", null, null, 2, 4),
        new Listed("天穹之翼", "动作,飞行", "1", null, 2, 4),
        new Listed("荒野求生", "动作,生存", null, null, 2, 4),
        new Listed("街头格斗王", "动作,格斗", null, null, 2, 4, 16),
        new Listed("农场物语", "模拟,休闲", null, "小麦", 2, 4),
        new Listed("末日方舟", "动作,生存,射击", null, null, 2, 4),
        new Listed("剑影江湖", "动作,角色扮演", null, null, 2, 4),
        new Listed("星际指挥官", "策略", null, null, 2, 4),
        new Listed("幽灵古堡", "动作,恐怖", null, null, 2, 4),
        new Listed("疾风骑士", "动作,冒险", null, null, 2, 4),
        new Listed("沙海商队", "模拟,策略", null, null, 2, 4),
        new Listed("魔方迷城", "解谜,休闲", null, "方块", 2),
        new Listed("赤焰战记", "动作,角色扮演", "2", null, 2, 4),
        new Listed("极地救援", "动作,冒险", null, null, 2, 4),
        new Listed("钟楼怪谈", "冒险,恐怖", null, null, 2, 4),
        new Listed("雷霆战车", "动作,竞速", null, null, 2, 4),
        new Listed("群星之歌", "音乐,休闲", null, null, 2, 4),
        new Listed("破晓行动", "动作,射击", null, null, 2, 4),
        new Listed("神木之森", "动作,冒险", null, null, 2, 4),
        new Listed("狂野拳击", "动作,格斗", null, null, 2, 4, 16),
        new Listed("云端城市", "模拟,建造", null, null, 2, 4),
        new Listed("勇者斗龙", "动作,角色扮演", null, null, 2, 4),
        new Listed("夜行列车", "动作,解谜", null, null, 2, 4),
    };

    private static Listed listed(long id) {
        return id >= FIRST_LISTED && id < FIRST_LISTED + LISTED.length ? LISTED[(int) (id - FIRST_LISTED)] : null;
    }

    /** The listed games whose name or one of whose tags holds the keyword (all of them for none), as the library lists a game. */
    static List<Map<String, Object>> search(String keyword) {
        List<Map<String, Object>> games = new ArrayList<>();
        for (int i = 0; i < LISTED.length; i++) {
            if (LISTED[i].name.contains(keyword) || LISTED[i].tags.contains(keyword)) {
                Map<String, Object> game = new LinkedHashMap<>();
                game.put("id", FIRST_LISTED + i);
                game.put("name", LISTED[i].name);
                game.put("logo", logo(FIRST_LISTED + i));
                game.put("associated_type", 1);
                games.add(game);
            }
        }
        return games;
    }

    /** The modes a room of the game may be opened in: the listed game's own, 2 and 4 players for the others. */
    static int[] roomModes(String gameId) {
        Listed game = listed(gameId(gameId));
        return game == null ? new int[]{2, 4} : game.roomModes;
    }

    /** The account of the request as the stores key it (its uid), or null when signed out. */
    private String account(Map<String, String> params) {
        Long uid = accounts.account(params);
        return uid == null ? null : String.valueOf(uid);
    }

    /** One review of a game, by an account (its uid; "" for the first review of a game). */
    private static final class Review {
        final long id;
        final String author;
        final Map<String, Object> user;
        final int earlierLikes;
        volatile String content;
        final Set<String> likers = ConcurrentHashMap.newKeySet();
        final List<Map<String, Object>> replies = new CopyOnWriteArrayList<>();

        Review(long id, String author, Map<String, Object> user, String content, int earlierLikes) {
            this.id = id;
            this.author = author;
            this.user = user;
            this.content = content;
            this.earlierLikes = earlierLikes;
        }
    }

    /** game id -> its reviews, newest first */
    private final Map<Long, List<Review>> reviews = new ConcurrentHashMap<>();
    private final Map<Long, Review> reviewsById = new ConcurrentHashMap<>();
    private final AtomicLong nextReviewId = new AtomicLong(1_000_001);

    /** 游戏详情 (game_id): the game's detail, collected as the asking account has it. */
    Object detail(Map<String, String> params) {
        long id = gameId(params.get("game_id"));
        Listed listed = listed(id);
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("id", id);
        game.put("name", name(id));
        game.put("logo", logo(id));
        game.put("info", "Game " + id);
        game.put("content", "<p>" + name(id) + "的介绍</p>");
        game.put("tags", listed == null ? "动作,冒险" : listed.tags);
        game.put("collected", collected(account(params)).contains(id));
        game.put("zone_id", id);
        game.put("member_type", listed == null ? null : listed.memberType);
        game.put("price_txt", "");
        game.put("versions", Collections.emptyList());
        game.put("banner", Collections.emptyList());
        game.put("video", Collections.emptyList());
        game.put("image_vertical", "/static/game/" + id + "/vertical.png");
        game.put("associated_type", 1);
        game.put("attr", 0);
        game.put("score", 8.5);
        game.put("score_total", 120);
        game.put("support_chinese", true);
        game.put("support_handle", id % 2 == 0);
        game.put("start_status", id == IN_MAINTENANCE ? 0 : 1);
        game.put("status", id == UNRELEASED ? 0 : 1);
        Map<String, Object> source = new LinkedHashMap<>();
        String uploader = listed == null ? null : listed.uploader;
        source.put("type", uploader == null ? 1 : 2);
        source.put("user", uploader == null ? null : Map.of("avatar", "/static/avatar/uploader_" + id + ".png", "tip", "由玩家" + uploader + "上传"));
        game.put("source", source);
        if (id == WITH_EXTRAS) {
            game.put("attr", 1);
            game.put("content", "<p>第一行<br>第二行<br>第三行<br>第四行<br>第五行</p>");
            game.put("versions", List.of(Map.of("id", id + 1, "name", name(id + 1))));
            game.put("video", List.of(Map.of("src", baseUrl.get() + "/video/" + id + ".mp4", "cover", "/static/game/" + id + "/video_cover.png")));
            game.put("banner", List.of(Map.of("src", "/static/game/" + id + "/banner_1.png"), Map.of("src", "/static/game/" + id + "/banner_2.png")));
        }
        return game;
    }

    /** 游戏信息 (gameId): the game's detail, as 游戏详情 gives it. */
    Object info(Map<String, String> params) {
        Map<String, String> item = new HashMap<>(params);
        item.put("game_id", params.getOrDefault("gameId", ""));
        return detail(item);
    }

    /** 预约游戏 (game_id) for the asking account. */
    Object reserve(Map<String, String> params) {
        if (account(params) == null) {
            throw new BackendServer.Refusal(401, "请先登录", null);
        }
        owned(reservations, account(params)).add(gameId(params.get("game_id")));
        return Collections.emptyMap();
    }

    /** 预约状态 (game_id): 1 once the asking account reserved the game. */
    Object reserveStatus(Map<String, String> params) {
        boolean reserved = owned(reservations, account(params)).contains(gameId(params.get("game_id")));
        return Map.of("reserveStatus", reserved ? 1 : 0);
    }

    /** 市场信息 (gameId): only the game with extras is sold on the market. */
    Object marketInfo(Map<String, String> params) {
        long id = gameId(params.get("gameId"));
        return id == WITH_EXTRAS ? Map.of("url", baseUrl.get() + "/market?gameId=" + id) : null;
    }

    /** 收藏游戏 (game_id) for the asking account. */
    Object collect(Map<String, String> params) {
        collected(account(params)).add(gameId(params.get("game_id")));
        return Collections.emptyMap();
    }

    /** 取消收藏 (game_ids, comma separated) for the asking account. */
    Object uncollect(Map<String, String> params) {
        Set<Long> games = collected(account(params));
        for (String id : params.getOrDefault("game_ids", "").split(",")) {
            if (!id.trim().isEmpty()) {
                games.remove(gameId(id.trim()));
            }
        }
        return Collections.emptyMap();
    }

    /** 相关推荐 (game_id): the three games after it. */
    Object similar(Map<String, String> params) {
        long id = gameId(params.get("game_id"));
        List<Map<String, Object>> games = new ArrayList<>();
        for (long other = id + 1; other <= id + 3; other++) {
            Map<String, Object> game = new LinkedHashMap<>();
            game.put("id", other);
            game.put("name", name(other));
            game.put("logo", logo(other));
            game.put("associated_type", 1);
            games.add(game);
        }
        return games;
    }

    /** 最近存档 (gameId): only the game with extras keeps one, a society archive. */
    Object lastArchive(Map<String, String> params) {
        long id = gameId(params.get("gameId"));
        Map<String, Object> archive = new LinkedHashMap<>();
        if (id == WITH_EXTRAS) {
            archive.put("archiveStatus", 1);
            archive.put("userArchive", Map.of("archiveId", id + "-1", "fileName", "存档 1", "group", 3));
        } else {
            archive.put("archiveStatus", 0);
            archive.put("userArchive", null);
        }
        return archive;
    }

    /** 分享链接 (gameId): the game's page to share, with its name, intro and logo. */
    Object shareLinks(Map<String, String> params) {
        long id = gameId(params.get("gameId"));
        Map<String, Object> links = new LinkedHashMap<>();
        links.put("links", baseUrl.get() + "/share/game?gameId=" + id);
        links.put("title", name(id));
        links.put("description", name(id) + "的介绍");
        links.put("gameLogo", logo(id));
        return links;
    }

    /** 游戏评测 (gameId): the game's reviews, newest first, each liked or not by the asking account. */
    Object comments(Map<String, String> params) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Review review : reviewsOf(gameId(params.get("gameId")))) {
            rows.add(row(review, account(params)));
        }
        return rows;
    }

    /**
     * 发表或修改评测 (gameId, content, id when editing) by the signed-in account, whose profile
     * (uid, display_name, avatar) is author: a new review goes first; only the writer edits one.
     */
    Object writeComment(Map<String, String> params, Map<?, ?> author) {
        String account = signedIn(params);
        String content = params.getOrDefault("content", "");
        if (params.containsKey("id")) {
            Review review = review(params.get("id"));
            if (!review.author.equals(account)) {
                throw new BackendServer.Refusal(403, "只能修改自己的评测", null);
            }
            review.content = content;
            return row(review, account);
        }
        long gameId = gameId(params.get("gameId"));
        Review review = new Review(nextReviewId.getAndIncrement(), account, user(author), content, 0);
        reviewsById.put(review.id, review);
        reviewsOf(gameId).add(0, review);
        return row(review, account);
    }

    /** 回复评测 (commentId, content) by the signed-in account, whose profile is author. */
    Object replyComment(Map<String, String> params, Map<?, ?> author) {
        signedIn(params);
        Review review = review(params.get("commentId"));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("user", user(author));
        reply.put("replied_user", null);
        reply.put("content", params.getOrDefault("content", ""));
        review.replies.add(reply);
        return reply;
    }

    /** 点赞 (id, star 1 or 0): the signed-in account likes the review, or takes its like back. */
    Object likeComment(Map<String, String> params) {
        String account = signedIn(params);
        Review review = review(params.get("id"));
        if ("1".equals(params.get("star"))) {
            review.likers.add(account);
        } else {
            review.likers.remove(account);
        }
        return row(review, account);
    }

    /** 评测详情 (id). */
    Object commentDetail(Map<String, String> params) {
        return row(review(params.get("id")), account(params));
    }

    /** 评测回复列表 (commentId): the replies, oldest first. */
    Object commentReplies(Map<String, String> params) {
        return new ArrayList<>(review(params.get("commentId")).replies);
    }

    private List<Review> reviewsOf(long gameId) {
        return reviews.computeIfAbsent(gameId, id -> {
            Review first = new Review(id * 10 + 1, "", Map.of("id", 9, "nickname", "玩家9"), name(id) + "真好玩", 3);
            reviewsById.put(first.id, first);
            List<Review> list = new CopyOnWriteArrayList<>();
            list.add(first);
            return list;
        });
    }

    private Review review(String id) {
        Review review = reviewsById.get(gameId(id));
        if (review == null) {
            throw new BackendServer.Refusal(404, "评测不存在", null);
        }
        return review;
    }

    private static Map<String, Object> row(Review review, String account) {
        boolean liked = account != null && review.likers.contains(account);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", review.id);
        row.put("valid", true);
        row.put("content", review.content);
        row.put("like_num", review.earlierLikes + review.likers.size());
        row.put("liked", liked);
        row.put("user", review.user);
        return row;
    }

    private static Map<String, Object> user(Map<?, ?> profile) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", profile.get("uid"));
        user.put("nickname", profile.get("display_name"));
        user.put("avatar", profile.get("avatar"));
        return user;
    }

    private String signedIn(Map<String, String> params) {
        return String.valueOf(accounts.signedInAccount(params));
    }

    /** Steam游戏 (the Steam id in the path): the platform's game of that number, as the account helper reads it. */
    Object steamGame(String steamId, Map<String, String> params) {
        long id = gameId(steamId);
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("", id);
        game.put("name", name(id));
        game.put("logo", "/static/game/" + id + ".png");
        return game;
    }

    /** MOD列表 (game_id): only the game with extras has MODs, five of them. */
    Object mods(Map<String, String> params) {
        long id = gameId(params.get("game_id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 1; id == WITH_EXTRAS && i <= 5; i++) {
            rows.add(Map.of("id", i, "name", "MOD " + i));
        }
        Map<String, Object> mods = new LinkedHashMap<>();
        mods.put("total", rows.size());
        mods.put("rows", rows);
        return mods;
    }

    /**
     * 可用时长 (game_id): a signed-in account holds an hour of exclusive time and a day pass for
     * the game with extras, nothing for the others.
     */
    Object playTime(Map<String, String> params) {
        boolean extras = gameId(params.get("game_id")) == WITH_EXTRAS;
        boolean signedIn = account(params) != null;
        Map<String, Object> time = new LinkedHashMap<>();
        time.put("play_time_excl", signedIn && extras ? 3600 : 0);
        time.put("play_time_daily", signedIn && extras ? 1 : 0);
        time.put("play_time_night", 0);
        time.put("limit_free_time", 0);
        return time;
    }

    /** 更新日志 (game_id): the latest update notes of the game. */
    Object changelog(Map<String, String> params) {
        long id = gameId(params.get("game_id"));
        Map<String, Object> notes = new LinkedHashMap<>();
        notes.put("created_at", "2024-05-01 10:00:00");
        notes.put("content", name(id) + "更新了新关卡");
        return notes;
    }

    /** 专区 (zone_id): the community group of a game's zone, where discussions are posted. */
    Object zone(Map<String, String> params) {
        long id = gameId(params.get("zone_id"));
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("id", id);
        group.put("name", name(id) + "专区");
        return group;
    }

    private Set<Long> collected(String account) {
        return owned(collections, account);
    }

    private static Set<Long> owned(Map<String, Set<Long>> byAccount, String account) {
        if (account == null || account.isEmpty()) {
            return ConcurrentHashMap.newKeySet();
        }
        return byAccount.computeIfAbsent(account, key -> ConcurrentHashMap.newKeySet());
    }

    private static long gameId(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    static String name(long id) {
        Listed listed = listed(id);
        String zoneName = MobileGames.zoneName(id);
        return listed != null ? listed.name : zoneName != null ? zoneName : "游戏" + id;
    }

    static String logo(long id) {
        return "/static/game/" + id + "/logo.png";
    }
}
