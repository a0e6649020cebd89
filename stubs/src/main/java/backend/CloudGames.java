package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * The cloud-game endpoints of the backend stand-in: starting a game (a session whose place in the
 * queue comes from the game id) or a mini (H5) game (its page), the session state the float ball
 * and the room ball show, archives, the start tip and guide of a game, play records, recently
 * played games (the games each account started or launched), search of the catalog's games,
 * shared virtual keys, recommended rooms and a popup's sign-in rewards. Everything is made from what the request carries and what each account (its
 * uid) did.
 */
class CloudGames {

    /** The game session of each account while one runs or waits. */
    private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
    /** The games each account started, latest first. */
    private final Map<String, List<Long>> played = new ConcurrentHashMap<>();
    private final LoginAccounts accounts;
    private final AccountSettings settings;
    /** The room each account (its uid) is in, or null. */
    private final Function<Long, String> roomOf;
    /** The rooms open (game_id, page_size), as the relay room list answers them. */
    private final Function<Map<String, String>, Object> openRooms;

    CloudGames(LoginAccounts accounts, AccountSettings settings, Function<Long, String> roomOf,
            Function<Map<String, String>, Object> openRooms) {
        this.accounts = accounts;
        this.settings = settings;
        this.roomOf = roomOf;
        this.openRooms = openRooms;
    }

    /** The account of the request as the stores key it (its uid), or null when signed out. */
    private String account(Map<String, String> params) {
        Long uid = accounts.account(params);
        return uid == null ? null : String.valueOf(uid);
    }

    private static final int QUEUED = 1;
    private static final int WAIT_CONNECT = 3;
    private static final int CONNECTED = 4;
    private static final int RUNNING = 5;

    /** 预启动 (gameId): any game may be started. */
    Object preStart(Map<String, String> params) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("gameId", id(params.get("gameId")));
        answer.put("allowed", true);
        return answer;
    }

    /**
     * 启动游戏 (gameId, archiveId): a session numbered from the game; games whose id is a
     * multiple of 3 start at once (waiting for the connect confirmation), the others queue behind
     * id % 3 players.
     */
    Object start(Map<String, String> params) {
        long gameId = id(params.get("gameId"));
        int place = (int) (gameId % 3);
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("id", sessionId(gameId));
        session.put("gameId", gameId);
        session.put("status", place > 0 ? QUEUED : WAIT_CONNECT);
        session.put("sort", place);
        session.put("archiveId", params.getOrDefault("archiveId", ""));
        String account = account(params);
        if (account != null && !account.isEmpty()) {
            sessions.put(account, session);
            List<Long> games = played.computeIfAbsent(account, key -> new CopyOnWriteArrayList<>());
            games.remove(gameId);
            games.add(0, gameId);
        }
        return session;
    }

    /** 启动手游 (gameId): a mini (H5) game starts at once, on its page under baseUrl. */
    Object startMobileGame(Map<String, String> params, String baseUrl) {
        long gameId = id(params.get("gameId"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("gameId", gameId);
        answer.put("url", baseUrl + "/h5/game/" + gameId);
        return answer;
    }

    /** 确认连接 (id). */
    Object confirmConnect(Map<String, String> params) {
        return confirm(params, CONNECTED);
    }

    /** 确认启动 (id): the session runs. */
    Object confirmStart(Map<String, String> params) {
        return confirm(params, RUNNING);
    }

    private Object confirm(Map<String, String> params, int status) {
        long id = id(params.get("id"));
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("id", id);
        session.put("gameId", id - SESSION_BASE);
        session.put("status", status);
        String account = account(params);
        if (account != null && sessions.containsKey(account)) {
            sessions.get(account).put("status", status);
        }
        return session;
    }

    /** 结束游戏 (id): the account's session ends. */
    Object over(Map<String, String> params) {
        String account = account(params);
        if (account != null) {
            sessions.remove(account);
        }
        return Collections.emptyMap();
    }

    /** 游戏节点: no node to measure here. */
    Object nodes(Map<String, String> params) {
        return Collections.emptyList();
    }

    /** 悬浮球: the account's game session and the (relay, game type 3) room it is in, if any. */
    Object floatBall(Map<String, String> params) {
        Map<String, Object> ball = new LinkedHashMap<>();
        String account = account(params);
        Map<String, Object> session = account == null ? null : sessions.get(account);
        String room = account == null ? null : roomOf.apply(Long.valueOf(account));
        ball.put("ballStatus", session == null ? 0 : 1);
        ball.put("roomBallStatus", room == null ? 0 : 1);
        if (session != null) {
            Map<String, Object> game = new LinkedHashMap<>();
            game.put("isHasGameOnline", true);
            game.put("gameId", session.get("gameId"));
            game.put("status", session.get("status"));
            game.put("sort", session.get("sort"));
            ball.put("onlineGame", game);
        } else {
            ball.put("onlineGame", null);
        }
        if (room != null) {
            Map<String, Object> online = new LinkedHashMap<>();
            online.put("ddRid", room);
            online.put("gameType", 3);
            online.put("avatar", accounts.user(Long.valueOf(account)).get("avatar"));
            ball.put("onlineRoom", online);
        } else {
            ball.put("onlineRoom", null);
        }
        return ball;
    }

    /** 我的存档 (gameId): an automatic and a manual save of the game. */
    Object myArchives(Map<String, String> params) {
        long gameId = id(params.get("gameId"));
        List<Map<String, Object>> archives = new ArrayList<>();
        for (int type = 1; type <= 2; type++) {
            Map<String, Object> archive = new LinkedHashMap<>();
            archive.put("archiveId", gameId + "-" + type);
            archive.put("fileName", "存档 " + type);
            archive.put("fileSize", type * 1048576L);
            archive.put("type", type);
            archive.put("group", 1);
            archives.add(archive);
        }
        return archives;
    }

    /** 官方存档 (gameId): one trial save of the game. */
    Object officeArchives(Map<String, String> params) {
        long gameId = id(params.get("gameId"));
        Map<String, Object> archive = new LinkedHashMap<>();
        archive.put("archiveId", "office-" + gameId);
        archive.put("name", "试玩存档");
        archive.put("image", null);
        archive.put("content", "<b>Game " + gameId + "</b> 第一章通关");
        return Collections.singletonList(archive);
    }

    /** 启动提示 (gameId): the tip and the tutorial video of the game. */
    Object startTip(Map<String, String> params) {
        long gameId = id(params.get("gameId"));
        Map<String, Object> tip = new LinkedHashMap<>();
        tip.put("tip", "Game " + gameId + " 启动后请先在设置中选择画质");
        tip.put("gameTutorial", "{\"url\":\"\",\"cover\":\"\"}");
        return tip;
    }

    /**
     * 最近玩过 (page, page_size, associated_type): the games the account started, latest first,
     * only those of the kind associated_type names when it is given.
     */
    Object playedGames(Map<String, String> params) {
        String kind = params.get("associated_type");
        List<Map<String, Object>> games = new ArrayList<>();
        for (long id : playedBy(account(params))) {
            Map<String, Object> game = game(id);
            if (kind == null || kind.equals(String.valueOf(game.get("associated_type")))) {
                games.add(game);
            }
        }
        int page = number(params.get("page"), 1);
        int size = number(params.get("page_size"), 60);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(games.size(), page * size); i++) {
            Map<String, Object> game = games.get(i);
            game.put("available", true);
            rows.add(game);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("data", rows);
        return answer;
    }

    /**
     * 游戏信息 as the launch of an installed mobile game asks it, with the banner size of the
     * screen (bannerWidth): the game counts as played by the account. Answers the game's info.
     */
    Object launched(Map<String, String> params, Object info) {
        String account = account(params);
        if (account != null && params.containsKey("bannerWidth")) {
            List<Long> games = playedBy(account);
            long gameId = id(params.get("gameId"));
            games.remove(gameId);
            games.add(0, gameId);
        }
        return info;
    }

    /** 清空最近玩过 (all=1). */
    Object clearPlayed(Map<String, String> params) {
        playedBy(account(params)).clear();
        return Collections.emptyMap();
    }

    /**
     * 游戏库 and 游戏搜索 (keyword, page, page_size): the catalog's games whose name or tag holds the
     * keyword (the library lists them all without one).
     */
    Object search(Map<String, String> params) {
        List<Map<String, Object>> found = GameCatalog.search(params.getOrDefault("keyword", ""));
        int page = number(params.get("page"), 1);
        int size = number(params.get("page_size"), 10);
        List<Map<String, Object>> games = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            games.add(found.get(i));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("data", games);
        answer.put("total", found.size());
        return answer;
    }

    /** 分享键位 (game_id, page, size): 25 layouts of the game. */
    Object sharedKeys(Map<String, String> params) {
        long gameId = id(params.get("game_id"));
        int page = number(params.get("page"), 1);
        int size = number(params.get("size"), 20);
        int total = 25;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(total, page * size); i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", gameId * 100 + i);
            row.put("name", "Game " + gameId + " 键位 " + (i + 1));
            row.put("nickname", "玩家" + (i + 1));
            row.put("useCount", 100 - i);
            row.put("snapshot", null);
            rows.add(row);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("rows", rows);
        answer.put("totalRows", total);
        return answer;
    }

    /** 推荐房间 (game_id, room_rec): the first room_rec (3 when not given) rooms open of the game, of any game without one. */
    Object recommendRooms(Map<String, String> params) {
        int count = number(params.get("room_rec"), 0);
        Map<String, String> asked = new LinkedHashMap<>();
        asked.put("page_size", String.valueOf(count > 0 ? count : 3));
        if (!params.getOrDefault("game_id", "").isEmpty()) {
            asked.put("game_id", params.get("game_id"));
        }
        return ((Map<?, ?>) openRooms.apply(asked)).get("rows");
    }

    /** The days of a popup's sign-in rewards each account claimed ("uid/popup" to days). */
    private final Map<String, List<Long>> claimed = new ConcurrentHashMap<>();

    /**
     * 签到奖励 (popup_id, page_size): a reward a day; the days claimed are done, the first day after
     * them can be claimed, the later ones are locked.
     */
    Object signAwards(Map<String, String> params) {
        List<Long> days = claimedBy(account(params), params.get("popup_id"));
        int count = number(params.get("page_size"), 7);
        List<Map<String, Object>> rewards = new ArrayList<>();
        for (long day = 1; day <= count; day++) {
            Map<String, Object> reward = new LinkedHashMap<>();
            reward.put("id", day);
            reward.put("title", (day * 10) + "分钟畅玩");
            reward.put("image", "");
            reward.put("status", days.contains(day) ? 2 : day == days.size() + 1 ? 1 : 0);
            rewards.add(reward);
        }
        return rewards;
    }

    /** A claim of a day other than the next one (status 1) is refused. */
    static final int SIGN_NOT_CLAIMABLE = 409;

    /** 领取签到奖励 (popup_id, popup_sign_id): the day is claimed when it is the next one; any other is refused. */
    Object applySignAward(Map<String, String> params) {
        List<Long> days = claimedBy(account(params), params.get("popup_id"));
        long day = id(params.get("popup_sign_id"));
        synchronized (days) {
            if (day != days.size() + 1) {
                throw new BackendServer.Refusal(SIGN_NOT_CLAIMABLE, "该奖励不可领取", null);
            }
            days.add(day);
        }
        return Collections.emptyMap();
    }

    private List<Long> claimedBy(String account, String popupId) {
        if (account == null || account.isEmpty()) {
            return new ArrayList<>();
        }
        return claimed.computeIfAbsent(account + "/" + popupId, key -> new CopyOnWriteArrayList<>());
    }

    /** 实名认证类型: nothing to do before paying for an account with a verified real name, a check otherwise. */
    Object realNameAuthType(Map<String, String> params) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("auth_type", settings.isVerified(params) ? 0 : 2);
        return answer;
    }

    /** 手游下载上报 (gameId). */
    Object downloadReport(Map<String, String> params) {
        return Collections.emptyMap();
    }

    private static final long SESSION_BASE = 100000L;

    private static long sessionId(long gameId) {
        return SESSION_BASE + gameId;
    }

    private List<Long> playedBy(String account) {
        if (account == null || account.isEmpty()) {
            return new ArrayList<>();
        }
        return played.computeIfAbsent(account, key -> new CopyOnWriteArrayList<>());
    }

    private static Map<String, Object> game(long id) {
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("id", id);
        boolean zoneGame = MobileGames.zoneName(id) != null;
        game.put("name", GameCatalog.name(id));
        game.put("logo", zoneGame ? null : GameCatalog.logo(id));
        game.put("associated_type", zoneGame ? 3 : 1);
        return game;
    }

    private static long id(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0L;
        }
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }
}
