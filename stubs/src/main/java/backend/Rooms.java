/*
 * The part of the backend stand-in that the room screens talk to: the relay rooms of a section, a
 * room's settings and its covers (list, upload, save, delete), room parameters for a new room, a
 * user's guards, the PK panels (allies, tasks, props), relay (live) and party rooms, Cyber battles,
 * shop and point redeeming and sign-in popups. It keeps the rooms open (a few of the server's own
 * with catalog games, opened at start, and those the accounts opened: a room of its own when an
 * account enters none in particular, of the game whose room parameters it asked last), the room
 * each account is in, the settings saved for a room (its password checked on entry), the lives of
 * the rooms each account dissolved, the covers each account saved, the Cyber battles (who made and
 * who joined each, its status), the days each account signed for Cyber, the task rewards it took,
 * the boxes it holds, the goods it holds (bought from its balance, used up one by one) and the days
 * it signed for each activity; every other answer is made from the request's parameters.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.LongUnaryOperator;
import java.util.function.Supplier;
import java.util.stream.Collectors;

final class Rooms {

    /** How many mic seats a room has, soldiers a Cyber sign-in gives. */
    static final int MIKE_SEATS = 8;
    static final int SIGN_SOLDIERS = 10;
    /** The rooms the server opens at start: their names and catalog games. */
    private static final Object[][] SERVER_ROOMS = {
            {"星海远征接力", 1000L},
            {"极速狂飙车队", 1002L},
            {"机甲风暴开黑", 1004L},
            {"街头格斗王擂台", 1012L},
    };
    /** The Cyber tasks: code, name, target, the soldiers its reward gives. */
    private static final Object[][] TASKS = {
            {"sign", "Cyber签到", 1, 10},
            {"gift", "送出礼物", 3, 20},
            {"battle", "完成对局", 1, 30},
    };
    /** Refusals of the rooms, lives, tasks, Cyber battles and boxes. */
    static final int NO_SUCH_ROOM = 404;
    static final int PASSWORD_WRONG = 401;
    static final int NO_SUCH_LIVE = 404;
    static final int NO_SUCH_TASK = 404;
    static final int TASK_UNFINISHED = 400;
    static final int REWARD_TAKEN = 409;
    static final int NO_SUCH_BATTLE = 404;
    static final int BATTLE_FULL = 403;
    static final int SIGNED_TODAY = 409;
    static final int TOO_FEW_BOXES = 400;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** An open room: its id (ddRid), owner (0 for the server's own), game (0 for none), name and when it opened. */
    private static final class Room {
        final long id;
        final long owner;
        final long gameId;
        final String name;
        final LocalDateTime openedAt = LocalDateTime.now();

        Room(long id, long owner, long gameId, String name) {
            this.id = id;
            this.owner = owner;
            this.gameId = gameId;
            this.name = name;
        }
    }

    private final LoginAccounts accounts;
    /** account uid -> how many gifts it sent (the chat's gifts) */
    private final LongUnaryOperator giftsSent;
    /** the gifts paid (the chat's): sender uid, receiver uid, what each cost, when (ms) */
    private final Supplier<List<long[]>> gifts;
    /** id -> the rooms open, oldest first; account -> the game of its next room (the room params it asked last) */
    private final Map<Long, Room> openRooms = new ConcurrentSkipListMap<>();
    private final AtomicLong nextRoomId = new AtomicLong(8001);
    private final Map<Long, Long> newRoomGames = new ConcurrentHashMap<>();
    /** account -> the room it is in; ddRid -> the settings saved for the room; account -> the lives of its rooms dissolved, newest first */
    private final Map<Long, String> rooms = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> savedRooms = new ConcurrentHashMap<>();
    private final Map<Long, List<Map<String, Object>>> lives = new ConcurrentHashMap<>();
    /** account -> the covers it saved, oldest first */
    private final Map<Long, List<Map<String, Object>>> covers = new ConcurrentHashMap<>();
    private final AtomicInteger nextCoverId = new AtomicInteger(1);
    /** id -> a Cyber battle; account -> the day it last signed, the boxes it holds (code -> count) */
    private final Map<Long, Map<String, Object>> battles = new ConcurrentSkipListMap<>();
    private final AtomicLong nextBattleId = new AtomicLong(1);
    private final Map<Long, LocalDate> signedOn = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Integer>> boxes = new ConcurrentHashMap<>();
    /** account -> how many days it signed for Cyber, the codes of the task rewards it took */
    private final Map<Long, Integer> signs = new ConcurrentHashMap<>();
    private final Map<Long, Set<String>> rewardsTaken = new ConcurrentHashMap<>();

    Rooms(LoginAccounts accounts, LongUnaryOperator giftsSent, Supplier<List<long[]>> gifts) {
        this.accounts = accounts;
        this.giftsSent = giftsSent;
        this.gifts = gifts;
        for (Object[] room : SERVER_ROOMS) {
            long id = nextRoomId.getAndIncrement();
            openRooms.put(id, new Room(id, 0, (long) room[1], (String) room[0]));
        }
    }

    /** The relay room the user with this uid is in, or null. */
    String roomOf(long uid) {
        return rooms.get(uid);
    }

    void register(BiConsumer<String, Function<Map<String, String>, Object>> into) {
        into.accept("/japi/yoo/orm/relayList", this::relayList);
        into.accept("/japi/yoo/orm/relay/recommend/home", this::recommendHome);
        into.accept("/japi/yoo/v2/room/party/list", this::partyList);
        into.accept("/japi/yoo/v2/room/info", this::roomInfo);
        into.accept("/japi/yoo/v2/room/edit", this::roomEdit);
        into.accept("/japi/yoo/v2/room/params", this::roomParams);
        into.accept("/japi/yoo/v2/room/coverimg/list", params -> new ArrayList<>(coversOf(params)));
        into.accept("/japi/yoo/common/img/upload", this::imageUpload);
        into.accept("/japi/yoo/v2/room/coverimg/save", this::coverSave);
        into.accept("/japi/yoo/v2/room/coverimg/delete", this::coverDelete);
        into.accept("/japi/social/guard/list", this::guardList);
        into.accept("/japi/yoo/rb/soldiers", this::soldiers);
        into.accept("/japi/social/rb/tasks", this::tasks);
        into.accept("/japi/social/rb/receive/reward", this::receiveReward);
        into.accept("/api/v3/goods/point/list", this::goodsPoints);
        // relay (live) rooms
        into.accept("/japi/yoo/v2/room/loginRelayRoom", this::loginRelayRoom);
        into.accept("/japi/yoo/v2/room/exit", this::exit);
        into.accept("/japi/yoo/v2/room/live/delete", this::deleteLive);
        into.accept("/japi/yoo/v2/room/live/detail", this::liveDetail);
        into.accept("/japi/yoo/v2/room/live/records", this::liveRecords);
        into.accept("/japi/yoo/v2/room/manager/super/ids", this::superManagers);
        into.accept("/japi/social/game/room/rank/list", this::rankList);
        // Cyber battles
        into.accept("/japi/yoo/rb/create", params -> newBattle(accounts.signedInAccount(params)));
        into.accept("/japi/yoo/rb/join", this::joinBattle);
        into.accept("/japi/yoo/rb/confirm", params -> battleStatus(params, 1));
        into.accept("/japi/yoo/rb/over", params -> battleStatus(params, 2));
        into.accept("/japi/yoo/rb/page", this::battlePage);
        into.accept("/japi/yoo/rb/mate", this::mate);
        into.accept("/japi/yoo/rb/ranking", this::battleRanking);
        into.accept("/japi/yoo/rb/user", this::rbUser);
        into.accept("/japi/social/rb/sign", this::rbSign);
        into.accept("/japi/yoo/rb/box/list", this::boxList);
        into.accept("/japi/yoo/rb/box/openV2", this::openBox);
        // shop and points
        into.accept("/api/v3/goods/redeem", this::goodsRedeem);
        into.accept("/api/v3/goods/point/redeem", this::pointRedeem);
        into.accept("/japi/social/dress/list", this::outfits);
        // sign-in popups and activity sign
        into.accept("/api/v3/game/popup/list", this::popupList);
        into.accept("/japi/social/activity/sign", this::activitySign);
        into.accept("/japi/social/activity/sign/list", this::activitySignList);
    }

    private static int number(Map<String, String> params, String key, int fallback) {
        try {
            return Integer.parseInt(params.getOrDefault(key, ""));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The requested page (page, and size or page_size) of rows. */
    private static <T> List<T> page(Map<String, String> params, List<T> rows) {
        int page = Math.max(1, number(params, "page", 1));
        int size = Math.max(1, number(params, "size", number(params, "page_size", 20)));
        return new ArrayList<>(rows.subList(Math.min((page - 1) * size, rows.size()), Math.min(page * size, rows.size())));
    }

    /** The listed game of this id (its id, name and logo), or null. */
    private static Map<String, Object> game(long gameId) {
        return GameCatalog.search("").stream().filter(game -> game.get("id").equals(gameId)).findFirst().orElse(null);
    }

    /** The room of this ddRid open now, or null. */
    private Room openRoom(String ddRid) {
        try {
            return openRooms.get(Long.parseLong(ddRid));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Map<String, Object> settings(Room room) {
        return savedRooms.getOrDefault(String.valueOf(room.id), room(room.name, "欢迎来到" + room.name, "", 1, 2));
    }

    private long online(Room room) {
        return rooms.values().stream().filter(String.valueOf(room.id)::equals).count();
    }

    /**
     * The rooms open now that show in lists, oldest first: those of game_id when given, and of a
     * section_code when given (a name or tag of the library, as its search takes it).
     */
    private List<Room> listedRooms(Map<String, String> params) {
        String section = params.getOrDefault("section_code", "");
        List<Object> sectionGames = section.isEmpty() ? null
                : GameCatalog.search(section).stream().map(game -> game.get("id")).collect(Collectors.toList());
        List<Room> listed = new ArrayList<>();
        for (Room room : openRooms.values()) {
            if (Integer.valueOf(1).equals(settings(room).get("isShow"))
                    && (!params.containsKey("game_id") || String.valueOf(room.gameId).equals(params.get("game_id")))
                    && (sectionGames == null || sectionGames.contains(room.gameId))) {
                listed.add(room);
            }
        }
        return listed;
    }

    /** 接力房间列表: the requested page of the rooms open, each with its game and how many are in it. */
    Object relayList(Map<String, String> params) {
        List<Room> listed = listedRooms(params);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Room room : page(params, listed)) {
            Map<String, Object> game = game(room.gameId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("ddRid", String.valueOf(room.id));
            row.put("roomName", settings(room).get("roomName"));
            row.put("cover", "/static/room/" + room.id + ".png");
            row.put("gameName", game == null ? null : game.get("name"));
            row.put("onlineNum", online(room));
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rows", rows);
        data.put("totalRows", listed.size());
        return data;
    }

    /** 派对房间: the requested page of the rooms open, each with its owner, game and the mic seats taken (those in it). */
    Object partyList(Map<String, String> params) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Room room : page(params, listedRooms(params))) {
            Map<String, Object> game = game(room.gameId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("ddRid", String.valueOf(room.id));
            row.put("tempHownerId", room.owner);
            row.put("tempHownerAvatar", room.owner == 0 ? null : accounts.user(room.owner).get("avatar"));
            row.put("mikePresentNum", online(room));
            row.put("mikeCount", MIKE_SEATS);
            row.put("gameLevel", game == null ? null : game.get("name"));
            row.put("status", 2);
            rows.add(row);
        }
        return rows;
    }

    private static Map<String, Object> room(String name, String notice, String password, int visible, int mode) {
        Map<String, Object> room = new LinkedHashMap<>();
        room.put("roomName", name);
        room.put("welcomeMsg", notice);
        room.put("password", password);
        room.put("isShow", visible);
        room.put("isShowCoverImg", 1);
        room.put("mode", mode);
        return room;
    }

    /**
     * 房间信息: the open room named by dd_rid (ddRid as a room screen asks) with its game and its
     * settings as last saved (else open to all, with no password); refused for a room not open.
     */
    Object roomInfo(Map<String, String> params) {
        Room room = openRoom(params.getOrDefault("dd_rid", params.getOrDefault("ddRid", "")));
        if (room == null) {
            throw new BackendServer.Refusal(NO_SUCH_ROOM, "房间不存在", null);
        }
        Map<String, Object> settings = settings(room);
        Map<String, Object> listed = game(room.gameId);
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("id", room.gameId);
        game.put("name", listed == null ? null : listed.get("name"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ddRid", String.valueOf(room.id));
        data.put("name", settings.get("roomName"));
        data.put("notice", settings.get("welcomeMsg"));
        data.put("cover", "/static/room/" + room.id + ".png");
        data.put("game", game);
        data.put("room", settings);
        return data;
    }

    /** 编辑房间: the room as saved from the request, kept for the room the caller is in. */
    Object roomEdit(Map<String, String> params) {
        Map<String, Object> room = room(params.getOrDefault("name", ""), params.getOrDefault("notice", ""),
                params.getOrDefault("password", ""), number(params, "visible", 1), number(params, "mode", 2));
        Long uid = accounts.account(params);
        String ddRid = uid == null ? null : rooms.get(uid);
        if (ddRid != null) {
            savedRooms.put(ddRid, room);
        }
        return room;
    }

    /** 我的房间: the room the signed-in user is in, with its mode; an empty answer without one. */
    Object myLoginRoom(Map<String, String> params) {
        Long uid = accounts.account(params);
        String ddRid = uid == null ? null : rooms.get(uid);
        Map<String, Object> data = new LinkedHashMap<>();
        if (ddRid != null) {
            Object mode = savedRooms.containsKey(ddRid) ? savedRooms.get(ddRid).get("mode") : 2;
            data.put("ddRid", ddRid);
            data.put("mode", String.valueOf(mode));
            data.put("avatar", accounts.user(uid).get("avatar"));
        }
        return data;
    }

    /** 退出房间: the caller is in no room any more. */
    Object exit(Map<String, String> params) {
        Long uid = accounts.account(params);
        if (uid != null) {
            rooms.remove(uid);
        }
        return done("exit");
    }

    /** 开房参数: the settings a new room of gameId starts from, with the game's modes (16 the special room); the caller's next room is of the game. */
    Object roomParams(Map<String, String> params) {
        Long uid = accounts.account(params);
        if (uid != null) {
            newRoomGames.put(uid, (long) number(params, "gameId", 0));
        }
        List<Map<String, Object>> modes = new ArrayList<>();
        for (int mode : GameCatalog.roomModes(params.get("gameId"))) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("mode", mode);
            bean.put("desc", mode == 16 ? "特殊房间" : mode + "人模式");
            modes.add(bean);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("roomName", "游戏 " + params.getOrDefault("gameId", "") + " 的房间");
        data.put("password", "");
        data.put("type", 0);
        data.put("mode", 2);
        data.put("roomModes", modes);
        data.put("isShow", 1);
        data.put("isShowCoverImg", 1);
        return data;
    }

    /** 图片上传: where the uploaded picture (file_name) is kept. */
    Object imageUpload(Map<String, String> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("imgUrl", "/static/upload/" + params.getOrDefault("file_name", ""));
        return data;
    }

    private List<Map<String, Object>> coversOf(Map<String, String> params) {
        return covers.computeIfAbsent(accounts.signedInAccount(params), uid -> new CopyOnWriteArrayList<>());
    }

    /** 保存封面: the new cover of the account, under review. */
    Object coverSave(Map<String, String> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", nextCoverId.getAndIncrement());
        data.put("coverImgUrl", params.getOrDefault("img_url", ""));
        data.put("status", 0);
        coversOf(params).add(data);
        return data;
    }

    /** 删除封面: the account's cover id goes; the answer names it. */
    Object coverDelete(Map<String, String> params) {
        int id = number(params, "id", 0);
        coversOf(params).removeIf(cover -> cover.get("id").equals(id));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", id);
        return data;
    }

    /**
     * What the gifts paid since the time (ms) cost in all, by sender (by receiver with byReceiver),
     * of those to the receiver uid to (to anyone with null), the highest first.
     */
    private List<Map.Entry<Long, Long>> giftTotals(boolean byReceiver, Long to, long since) {
        Map<Long, Long> totals = new LinkedHashMap<>();
        for (long[] gift : gifts.get()) {
            if ((to == null || gift[1] == to) && gift[3] >= since) {
                totals.merge(gift[byReceiver ? 1 : 0], gift[2], Long::sum);
            }
        }
        return totals.entrySet().stream().sorted(Map.Entry.<Long, Long>comparingByValue().reversed()).collect(Collectors.toList());
    }

    /**
     * 守护列表: the requested page (page, size) of the guards of othersUid (of the signed-in user
     * without it): the accounts that sent them gifts, by what their gifts cost, highest first.
     */
    Object guardList(Map<String, String> params) {
        long uid = params.containsKey("othersUid") ? number(params, "othersUid", 0) : accounts.signedInAccount(params);
        List<Map<String, Object>> guards = new ArrayList<>();
        for (Map.Entry<Long, Long> total : giftTotals(false, uid, 0)) {
            Map<String, Object> guard = new LinkedHashMap<>();
            guard.put("nickname", accounts.user(total.getKey()).get("display_name"));
            guard.put("avatar", accounts.user(total.getKey()).get("avatar"));
            guard.put("guardValue", total.getValue());
            guards.add(guard);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", page(params, guards));
        data.put("total", guards.size());
        return data;
    }

    /** The soldiers of the account: those of its Cyber sign-ins and of the task rewards it took. */
    private int soldiersOf(long uid) {
        int soldiers = signs.getOrDefault(uid, 0) * SIGN_SOLDIERS;
        for (Object[] task : TASKS) {
            if (rewardsTaken.getOrDefault(uid, Set.of()).contains(task[0])) {
                soldiers += (int) task[3];
            }
        }
        return soldiers;
    }

    /** 盟友: the accounts of the caller's latest battle not over yet (none without one), each with its soldiers. */
    Object soldiers(Map<String, String> params) {
        long uid = accounts.signedInAccount(params);
        Map<String, Object> battle = null;
        for (Map<String, Object> each : battles.values()) {
            if (plays(each, uid) && !each.get("status").equals(2)) {
                battle = each;
            }
        }
        List<Map<String, Object>> allies = new ArrayList<>();
        for (Object ally : battle == null ? List.of() : List.of(battle.get("uid"), battle.get("mateUid"))) {
            if (!ally.equals(0L)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("uid", ally);
                row.put("nickname", accounts.user((Long) ally).get("display_name"));
                row.put("soldiers", soldiersOf((Long) ally));
                allies.add(row);
            }
        }
        return allies;
    }

    /** How far the account is with a task: its Cyber sign-ins, the gifts it sent, the battles it played to the end. */
    private long progress(long uid, Object[] task) {
        switch ((String) task[0]) {
            case "sign":
                return signs.getOrDefault(uid, 0);
            case "gift":
                return giftsSent.applyAsLong(uid);
            default:
                return battles.values().stream().filter(battle -> plays(battle, uid) && battle.get("status").equals(2)).count();
        }
    }

    /** 任务列表: the Cyber tasks with the caller's progress; status 1 finished (its reward to take), 2 taken, else 0. */
    Object tasks(Map<String, String> params) {
        long uid = accounts.signedInAccount(params);
        List<Map<String, Object>> tasks = new ArrayList<>();
        for (Object[] task : TASKS) {
            long progress = Math.min((int) task[2], progress(uid, task));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("taskCode", task[0]);
            row.put("name", task[1]);
            row.put("progress", progress);
            row.put("target", task[2]);
            row.put("reward", task[3]);
            row.put("status", rewardsTaken.getOrDefault(uid, Set.of()).contains(task[0]) ? 2 : progress >= (int) task[2] ? 1 : 0);
            tasks.add(row);
        }
        return tasks;
    }

    /** 领取任务奖励: the caller takes the reward (soldiers) of a finished task, once; refused otherwise. */
    synchronized Object receiveReward(Map<String, String> params) {
        long uid = accounts.signedInAccount(params);
        String code = params.getOrDefault("taskCode", "");
        Object[] task = Arrays.stream(TASKS).filter(each -> each[0].equals(code)).findFirst()
                .orElseThrow(() -> new BackendServer.Refusal(NO_SUCH_TASK, "任务不存在", null));
        if (progress(uid, task) < (int) task[2]) {
            throw new BackendServer.Refusal(TASK_UNFINISHED, "任务未完成", null);
        }
        if (!rewardsTaken.computeIfAbsent(uid, key -> ConcurrentHashMap.newKeySet()).add(code)) {
            throw new BackendServer.Refusal(REWARD_TAKEN, "奖励已领取", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("taskCode", code);
        data.put("reward", task[3]);
        data.put("soldiers", soldiersOf(uid));
        return data;
    }

    /**
     * The goods store: each good's type, code, name, how many a new account holds, whether it is
     * new, and its price (爱游币); its id is its place from 1.
     */
    private static final Object[][] GOODS = {
            {"pk", "pk_speed", "加速卡", 3, 1, 5},
            {"pk", "pk_shield", "护盾卡", 1, 0, 8},
            {"pk", "pk_double", "双倍积分卡", 2, 0, 10},
            {"gift", "gift_rose", "玫瑰", 10, 0, 1},
    };
    /** Refusals of the goods: one the store does not have, one the account holds too few of. */
    static final int NO_SUCH_GOODS = 404;
    static final int TOO_FEW_GOODS = 400;
    /** account -> how many of each good (by id) it holds */
    private final Map<Long, Map<Integer, Integer>> goodsHeld = new ConcurrentHashMap<>();

    /** The outfits on sale: name of each. */
    private static final String[] OUTFITS = {"星光头像框", "樱花名片", "夜行气泡", "金色昵称"};

    /** The requested page (page, page_size) of rows, as data.list with the total. */
    private static Map<String, Object> goodsPage(Map<String, String> params, List<Map<String, Object>> rows) {
        int page = Math.max(1, number(params, "page", 1));
        int size = Math.max(1, number(params, "page_size", 20));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", new ArrayList<>(rows.subList(Math.min((page - 1) * size, rows.size()), Math.min(page * size, rows.size()))));
        data.put("total", rows.size());
        return data;
    }

    /** The goods the caller holds (id -> count): a new account's to start with. */
    private Map<Integer, Integer> goodsOf(Map<String, String> params) {
        return goodsHeld.computeIfAbsent(accounts.signedInAccount(params), uid -> {
            Map<Integer, Integer> held = new ConcurrentHashMap<>();
            for (int i = 0; i < GOODS.length; i++) {
                held.put(i + 1, (Integer) GOODS[i][3]);
            }
            return held;
        });
    }

    private static Map<String, Object> good(int id, int num) {
        Map<String, Object> good = new LinkedHashMap<>();
        good.put("id", id);
        good.put("code", GOODS[id - 1][1]);
        good.put("name", GOODS[id - 1][2]);
        good.put("num", num);
        good.put("isNew", GOODS[id - 1][4]);
        return good;
    }

    /** 积分商品: the requested page of the caller's goods of the requested type, those it holds. */
    Object goodsPoints(Map<String, String> params) {
        Map<Integer, Integer> held = goodsOf(params);
        List<Map<String, Object>> goods = new ArrayList<>();
        for (int i = 0; i < GOODS.length; i++) {
            if (GOODS[i][0].equals(params.get("type")) && held.getOrDefault(i + 1, 0) > 0) {
                goods.add(good(i + 1, held.get(i + 1)));
            }
        }
        return goodsPage(params, goods);
    }

    /** 购买商品: goods_num of the good goods_code, paid from the caller's balance, join what it holds. */
    Object goodsRedeem(Map<String, String> params) {
        int num = number(params, "goods_num", 1);
        int id = 1;
        while (id <= GOODS.length && !GOODS[id - 1][1].equals(params.get("goods_code"))) id++;
        if (id > GOODS.length || num < 1) {
            throw new BackendServer.Refusal(NO_SUCH_GOODS, "商品不存在", null);
        }
        Map<Integer, Integer> held = goodsOf(params);
        accounts.pay(accounts.signedInAccount(params), java.math.BigDecimal.valueOf((Integer) GOODS[id - 1][5] * (long) num));
        Map<String, Object> data = good(id, held.merge(id, num, Integer::sum));
        data.put("goods_num", num);
        return data;
    }

    /** 兑换积分消耗品: one of the caller's goods id is used (in the room dd_rid); refused when it holds none. */
    Object pointRedeem(Map<String, String> params) {
        int id = number(params, "id", 0);
        Map<Integer, Integer> held = goodsOf(params);
        if (id < 1 || id > GOODS.length) {
            throw new BackendServer.Refusal(NO_SUCH_GOODS, "商品不存在", null);
        }
        synchronized (held) {
            if (held.getOrDefault(id, 0) < 1) {
                throw new BackendServer.Refusal(TOO_FEW_GOODS, "道具数量不足", null);
            }
            held.merge(id, -1, Integer::sum);
        }
        Map<String, Object> data = good(id, held.get(id));
        data.put("dd_rid", params.getOrDefault("dd_rid", ""));
        return data;
    }

    /** 装扮列表: the requested page of the outfits on sale, none worn yet. */
    Object outfits(Map<String, String> params) {
        List<Map<String, Object>> outfits = new ArrayList<>();
        for (int i = 0; i < OUTFITS.length; i++) {
            Map<String, Object> outfit = new LinkedHashMap<>();
            outfit.put("id", i + 1);
            outfit.put("name", OUTFITS[i]);
            outfit.put("image", "/static/dress/" + (i + 1) + ".png");
            outfit.put("used", false);
            outfits.add(outfit);
        }
        return goodsPage(params, outfits).get("list");
    }

    private static Map<String, Object> done(String what) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(what, 1);
        return data;
    }

    /** The room the account owns that is open, or null. */
    private Room ownRoom(long uid) {
        return openRooms.values().stream().filter(room -> room.owner == uid).findFirst().orElse(null);
    }

    /**
     * 进入接力房间: the open room asked for, its password (as sent or as the app encodes it) checked
     * unless the caller owns it; without ddRid the caller's own room, opened now when it has none
     * open. The caller is in it from now on.
     */
    synchronized Object loginRelayRoom(Map<String, String> params) {
        long uid = accounts.signedInAccount(params);
        Room room;
        if (params.getOrDefault("ddRid", "").isEmpty()) {
            room = ownRoom(uid);
            if (room == null) {
                long id = nextRoomId.getAndIncrement();
                room = new Room(id, uid, newRoomGames.getOrDefault(uid, 0L), "房间 " + id);
                openRooms.put(id, room);
            }
        } else {
            room = openRoom(params.get("ddRid"));
            if (room == null) {
                throw new BackendServer.Refusal(NO_SUCH_ROOM, "房间不存在", null);
            }
            String password = (String) settings(room).get("password");
            String given = params.getOrDefault("password", "");
            if (room.owner != uid && !password.isEmpty() && !password.equals(given)
                    && !password.equals(Base64.getEncoder().encodeToString(given.getBytes(StandardCharsets.UTF_8)))) {
                throw new BackendServer.Refusal(PASSWORD_WRONG, "房间密码错误", null);
            }
        }
        rooms.put(uid, String.valueOf(room.id));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ddRid", String.valueOf(room.id));
        data.put("roomName", settings(room).get("roomName"));
        data.put("force", params.getOrDefault("force", ""));
        return data;
    }

    /**
     * 解散房间: the caller's own room closes, everyone in it is out, and its live (the room's id as
     * its serial, its mode, when it opened and closed) goes to the caller's records.
     */
    synchronized Object deleteLive(Map<String, String> params) {
        long uid = accounts.signedInAccount(params);
        Room room = ownRoom(uid);
        if (room == null) {
            throw new BackendServer.Refusal(NO_SUCH_ROOM, "没有可解散的房间", null);
        }
        String ddRid = String.valueOf(room.id);
        Map<String, Object> settings = settings(room);
        openRooms.remove(room.id);
        rooms.values().removeIf(ddRid::equals);
        savedRooms.remove(ddRid);
        LocalDateTime end = LocalDateTime.now();
        int mode = (int) settings.get("mode");
        Map<String, Object> live = new LinkedHashMap<>();
        live.put("roomSerial", ddRid);
        live.put("roomName", settings.get("roomName"));
        live.put("showName", mode == 16 ? "特殊房间" : mode + "人模式");
        live.put("startAt", room.openedAt.format(TIME));
        live.put("endAt", end.format(TIME));
        live.put("liveDuration", Duration.between(room.openedAt, end).getSeconds());
        lives.computeIfAbsent(uid, key -> new CopyOnWriteArrayList<>()).add(0, live);
        Map<String, Object> data = done("delete");
        data.put("ddRid", ddRid);
        return data;
    }

    /** 直播详情: the caller's live of the given serial; refused for one it never had. */
    Object liveDetail(Map<String, String> params) {
        String serial = params.getOrDefault("roomSerial", "");
        Map<String, Object> live = lives.getOrDefault(accounts.signedInAccount(params), List.of()).stream()
                .filter(record -> record.get("roomSerial").equals(serial)).findFirst()
                .orElseThrow(() -> new BackendServer.Refusal(NO_SUCH_LIVE, "直播记录不存在", null));
        Map<String, Object> data = new LinkedHashMap<>(live);
        data.put("duration", live.get("liveDuration"));
        return data;
    }

    /** 超管: the room's (ddRid) two super managers, numbered after it. */
    Object superManagers(Map<String, String> params) {
        long first = 10 * (1000L + Math.floorMod(params.getOrDefault("ddRid", "").hashCode(), 9000)) + 1;
        return List.of(first, first + 1);
    }

    /** 直播记录: the requested page (page, size) of the lives of the rooms the caller dissolved, newest first. */
    Object liveRecords(Map<String, String> params) {
        List<Map<String, Object>> all = lives.getOrDefault(accounts.signedInAccount(params), List.of());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rows", page(params, all));
        data.put("totalRows", all.size());
        return data;
    }

    /**
     * 排行榜: the users by what the gifts cost, those they were given for type 2 (charm), else those
     * they sent (wealth); of today for subType 1, of this week (from Monday) for 2, else of all time.
     */
    Object rankList(Map<String, String> params) {
        LocalDate today = LocalDate.now();
        String subType = params.getOrDefault("subType", "");
        LocalDate from = "1".equals(subType) ? today : "2".equals(subType) ? today.with(DayOfWeek.MONDAY) : null;
        long since = from == null ? 0 : from.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<Long, Long> total : giftTotals("2".equals(params.get("type")), null, since)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("rank", rows.size() + 1);
            row.put("nickname", accounts.user(total.getKey()).get("display_name"));
            row.put("value", total.getValue());
            rows.add(row);
        }
        return rows;
    }

    /** How many rooms open now show in lists of game_id (all with none), as the relay list counts them. */
    int listedCount(Map<String, String> params) {
        return listedRooms(params).size();
    }

    /** 创建Cyber: a new battle of the account, waiting (status 0) for its mate (mateUid 0). */
    private Map<String, Object> newBattle(long uid) {
        long id = nextBattleId.getAndIncrement();
        Map<String, Object> battle = new LinkedHashMap<>();
        battle.put("id", id);
        battle.put("serialNo", "RB" + id);
        battle.put("status", 0);
        battle.put("uid", uid);
        battle.put("mateUid", 0L);
        battles.put(id, battle);
        return battle;
    }

    private static boolean plays(Map<String, Object> battle, long uid) {
        return battle.get("uid").equals(uid) || battle.get("mateUid").equals(uid);
    }

    /** 加入Cyber: the battle serialNo, the caller its mate unless another account already is. */
    synchronized Object joinBattle(Map<String, String> params) {
        long uid = accounts.signedInAccount(params);
        Map<String, Object> battle = battles.values().stream()
                .filter(b -> b.get("serialNo").equals(params.get("serialNo"))).findFirst()
                .orElseThrow(() -> new BackendServer.Refusal(NO_SUCH_BATTLE, "对局不存在", null));
        if (!plays(battle, uid)) {
            if (!battle.get("mateUid").equals(0L)) {
                throw new BackendServer.Refusal(BATTLE_FULL, "对局已满", null);
            }
            battle.put("mateUid", uid);
        }
        return battle;
    }

    /** 确认/结束Cyber: the caller's battle id, now in the status given (1 confirmed, 2 over). */
    Object battleStatus(Map<String, String> params, int status) {
        Map<String, Object> battle = battles.get((long) number(params, "id", 0));
        if (battle == null || !plays(battle, accounts.signedInAccount(params))) {
            throw new BackendServer.Refusal(NO_SUCH_BATTLE, "对局不存在", null);
        }
        battle.put("status", status);
        return battle;
    }

    /** Cyber匹配: the oldest battle of another account waiting for a mate, the caller its mate; else a new one of its own. */
    synchronized Object mate(Map<String, String> params) {
        long uid = accounts.signedInAccount(params);
        for (Map<String, Object> battle : battles.values()) {
            if (battle.get("status").equals(0) && battle.get("mateUid").equals(0L) && !battle.get("uid").equals(uid)) {
                battle.put("mateUid", uid);
                return battle;
            }
        }
        return newBattle(uid);
    }

    /** Cyber 对局列表: the requested page (page, size) of the caller's battles in the asked status, oldest first. */
    Object battlePage(Map<String, String> params) {
        long uid = accounts.signedInAccount(params);
        int status = number(params, "status", 1);
        int page = Math.max(1, number(params, "page", 1));
        int size = Math.max(1, number(params, "size", 20));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> battle : battles.values()) {
            if (plays(battle, uid) && battle.get("status").equals(status)) {
                rows.add(battle);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rows", new ArrayList<>(rows.subList(Math.min((page - 1) * size, rows.size()), Math.min(page * size, rows.size()))));
        data.put("totalRows", rows.size());
        return data;
    }

    /** Cyber排位: the accounts by how many battles they played to the end, most first. */
    Object battleRanking(Map<String, String> params) {
        Map<Long, Integer> over = new LinkedHashMap<>();
        for (Map<String, Object> battle : battles.values()) {
            if (battle.get("status").equals(2)) {
                over.merge((Long) battle.get("uid"), 1, Integer::sum);
                if (!battle.get("mateUid").equals(0L)) {
                    over.merge((Long) battle.get("mateUid"), 1, Integer::sum);
                }
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        over.entrySet().stream().sorted(Map.Entry.<Long, Integer>comparingByValue().reversed()).forEach(entry -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("rank", rows.size() + 1);
            row.put("nickname", accounts.user(entry.getKey()).get("display_name"));
            row.put("value", entry.getValue());
            rows.add(row);
        });
        return rows;
    }

    /** Cyber用户信息: the caller's name, soldiers and whether it signed today. */
    Object rbUser(Map<String, String> params) {
        long uid = accounts.signedInAccount(params);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("nickname", accounts.user(uid).get("display_name"));
        data.put("soldiers", soldiersOf(uid));
        data.put("signed", LocalDate.now().equals(signedOn.get(uid)) ? 1 : 0);
        return data;
    }

    /** Cyber签到: the caller signed today, its soldiers the more; a second sign the same day is refused. */
    synchronized Object rbSign(Map<String, String> params) {
        long uid = accounts.signedInAccount(params);
        if (LocalDate.now().equals(signedOn.put(uid, LocalDate.now()))) {
            throw new BackendServer.Refusal(SIGNED_TODAY, "今日已签到", null);
        }
        signs.merge(uid, 1, Integer::sum);
        return Map.of("signed", 1, "reward", SIGN_SOLDIERS);
    }

    private static Map<String, Object> box(String code, int count) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", code);
        data.put("count", count);
        return data;
    }

    /** The boxes the caller holds: two gold ones to start with. */
    private Map<String, Integer> boxesOf(Map<String, String> params) {
        return boxes.computeIfAbsent(accounts.signedInAccount(params), uid -> new ConcurrentHashMap<>(Map.of("gold", 2)));
    }

    /** 盲盒列表: how many gold and silver boxes the caller holds. */
    Object boxList(Map<String, String> params) {
        Map<String, Integer> held = boxesOf(params);
        return List.of(box("gold", held.getOrDefault("gold", 0)), box("silver", held.getOrDefault("silver", 0)));
    }

    /** 开箱: num of the caller's boxes of code are opened and gone; refused when it holds fewer. */
    Object openBox(Map<String, String> params) {
        String code = params.getOrDefault("code", "");
        int num = number(params, "num", 1);
        Map<String, Integer> held = boxesOf(params);
        synchronized (held) {
            if (num < 1 || held.getOrDefault(code, 0) < num) {
                throw new BackendServer.Refusal(TOO_FEW_BOXES, "盲盒数量不足", null);
            }
            held.put(code, held.get(code) - num);
        }
        Map<String, Object> data = box(code, held.get(code));
        data.put("num", num);
        return data;
    }

    /** 弹窗列表: one popup of each type asked, for the game. */
    Object popupList(Map<String, String> params) {
        List<Map<String, Object>> popups = new ArrayList<>();
        for (String type : params.getOrDefault("types", "").split(",")) {
            if (type.isEmpty()) continue;
            Map<String, Object> popup = new LinkedHashMap<>();
            popup.put("type", Integer.parseInt(type.trim()));
            popup.put("game_id", number(params, "game_id", 0));
            popups.add(popup);
        }
        return popups;
    }

    /** A sign for no activity is refused. */
    static final int NO_SUCH_ACTIVITY = 404;
    /** "account/activityId" -> the days the account signed for the activity, oldest first */
    private final Map<String, List<LocalDate>> activitySigns = new ConcurrentHashMap<>();

    /** The days the caller signed for the activity activityId (which it must name). */
    private List<LocalDate> activitySignsOf(Map<String, String> params) {
        String activityId = params.getOrDefault("activityId", "");
        if (activityId.isEmpty()) {
            throw new BackendServer.Refusal(NO_SUCH_ACTIVITY, "活动不存在", null);
        }
        return activitySigns.computeIfAbsent(accounts.signedInAccount(params) + "/" + activityId, key -> new CopyOnWriteArrayList<>());
    }

    /** 活动签到: the caller signs for the activity today, its next day; a second sign the same day is refused. */
    Object activitySign(Map<String, String> params) {
        List<LocalDate> signed = activitySignsOf(params);
        synchronized (signed) {
            if (signed.contains(LocalDate.now())) {
                throw new BackendServer.Refusal(SIGNED_TODAY, "今日已签到", null);
            }
            signed.add(LocalDate.now());
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("activityId", params.get("activityId"));
        data.put("day", signed.size());
        data.put("signed", 1);
        return data;
    }

    /** 活动签到记录: seven days of the activity, as many signed as days the caller signed for it. */
    Object activitySignList(Map<String, String> params) {
        int signed = activitySignsOf(params).size();
        List<Map<String, Object>> days = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("activityId", params.getOrDefault("activityId", ""));
            day.put("day", i);
            day.put("signed", i <= signed ? 1 : 0);
            days.add(day);
        }
        return days;
    }

    /** 首页房间推荐: the rooms open that show in lists, as the first page of the relay list has them. */
    Object recommendHome(Map<String, String> params) {
        return ((Map<?, ?>) relayList(params)).get("rows");
    }
}
