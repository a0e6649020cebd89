/*
 * The part of the backend stand-in that the room screens talk to: the relay rooms of a section, a
 * room's settings and its covers (list, upload, save, delete), room parameters for a new room, a
 * user's guards, the PK panels (allies, tasks, props), relay (live) and party rooms, Cyber battles,
 * shop and point redeeming and sign-in popups. It keeps the room each account is in (a new room of
 * its own when it enters none in particular), the settings saved for a room, the covers each
 * account saved, the Cyber battles (who made and who joined each, its status), the day each
 * account last signed for Cyber and the boxes it holds, the goods it holds (bought from its
 * balance, used up one by one) and the days it signed for each activity; every other answer is
 * made from the request's parameters.
 */
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.function.Function;

final class Rooms {

    /** How many relay rooms a section has, guards a user has. */
    static final int SECTION_ROOMS = 45;
    static final int GUARDS = 3;
    /** Refusals of the Cyber battles and boxes. */
    static final int NO_SUCH_BATTLE = 404;
    static final int BATTLE_FULL = 403;
    static final int SIGNED_TODAY = 409;
    static final int TOO_FEW_BOXES = 400;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final LoginAccounts accounts;
    /** account -> the room it is in; ddRid -> the settings saved for the room */
    private final Map<Long, String> rooms = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> savedRooms = new ConcurrentHashMap<>();
    /** account -> the covers it saved, oldest first */
    private final Map<Long, List<Map<String, Object>>> covers = new ConcurrentHashMap<>();
    private final AtomicInteger nextCoverId = new AtomicInteger(1);
    /** id -> a Cyber battle; account -> the day it last signed, the boxes it holds (code -> count) */
    private final Map<Long, Map<String, Object>> battles = new ConcurrentSkipListMap<>();
    private final AtomicLong nextBattleId = new AtomicLong(1);
    private final Map<Long, LocalDate> signedOn = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Integer>> boxes = new ConcurrentHashMap<>();

    Rooms(LoginAccounts accounts) {
        this.accounts = accounts;
    }

    /** The relay room the user with this uid is in, or null. */
    String roomOf(long uid) {
        return rooms.get(uid);
    }

    void register(BiConsumer<String, Function<Map<String, String>, Object>> into) {
        into.accept("/japi/yoo/orm/relayList", this::relayList);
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
        into.accept("/japi/yoo/v2/room/live/delete", params -> done("delete"));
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

    /** 接力房间列表: the requested page (page, size) of the section's rooms. */
    Object relayList(Map<String, String> params) {
        String section = params.getOrDefault("section_code", "");
        int page = Math.max(1, number(params, "page", 1));
        int size = Math.max(1, number(params, "size", 20));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * size + 1; i <= Math.min(page * size, SECTION_ROOMS); i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("ddRid", section + "-" + i);
            row.put("roomName", "房间 " + i);
            row.put("cover", "/static/room/cover_" + i + ".png");
            row.put("gameName", section);
            row.put("onlineNum", i);
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rows", rows);
        data.put("totalRows", SECTION_ROOMS);
        return data;
    }

    /** 派对房间: the party rooms open now, their seats partly taken. */
    Object partyList(Map<String, String> params) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("ddRid", "P" + i);
            row.put("tempHownerId", 100L + i);
            row.put("mikePresentNum", i);
            row.put("mikeCount", 8);
            row.put("gameLevel", "钻石");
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

    /** 房间信息: the room named by dd_rid as last saved; else open to all, with no password. */
    Object roomInfo(Map<String, String> params) {
        String ddRid = params.getOrDefault("dd_rid", "");
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("id", 1L);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("game", game);
        data.put("room", savedRooms.getOrDefault(ddRid, room("房间 " + ddRid, "欢迎来到房间 " + ddRid, "", 1, 2)));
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

    /** 开房参数: the settings a new room of gameId starts from, with the game's modes (16 the special room). */
    Object roomParams(Map<String, String> params) {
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

    /** 守护列表: the guards of othersUid (of the signed-in user without it), highest first. */
    Object guardList(Map<String, String> params) {
        String uid = params.getOrDefault("othersUid", "me");
        int page = Math.max(1, number(params, "page", 1));
        List<Map<String, Object>> guards = new ArrayList<>();
        if (page == 1) {
            for (int i = 1; i <= GUARDS; i++) {
                Map<String, Object> guard = new LinkedHashMap<>();
                guard.put("nickname", uid + " 的守护 " + i);
                guard.put("avatar", "/static/avatar/" + i + ".png");
                guard.put("guardValue", (GUARDS - i + 1) * 100);
                guards.add(guard);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", guards);
        data.put("total", GUARDS);
        return data;
    }

    /** 盟友: the allies of the signed-in user's side. */
    Object soldiers(Map<String, String> params) {
        List<Map<String, Object>> allies = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            Map<String, Object> ally = new LinkedHashMap<>();
            ally.put("nickname", "盟友 " + i);
            ally.put("soldiers", i * 10);
            allies.add(ally);
        }
        return allies;
    }

    /** 任务列表: one task in progress and one finished, its reward to take. */
    Object tasks(Map<String, String> params) {
        List<Map<String, Object>> tasks = new ArrayList<>();
        tasks.add(task("send_gift", "送出礼物", 1, 3, 0));
        tasks.add(task("watch", "观看PK", 5, 5, 1));
        return tasks;
    }

    private static Map<String, Object> task(String code, String name, int progress, int target, int status) {
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("taskCode", code);
        task.put("name", name);
        task.put("progress", progress);
        task.put("target", target);
        task.put("status", status);
        return task;
    }

    /** 领取任务奖励: the task whose reward was taken. */
    Object receiveReward(Map<String, String> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("taskCode", params.getOrDefault("taskCode", ""));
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

    /**
     * 进入接力房间: the room asked for, or without ddRid a new one of the caller's own ("live-" and
     * its uid; "live-1" signed out); the caller is in it from now on.
     */
    Object loginRelayRoom(Map<String, String> params) {
        Long uid = accounts.account(params);
        String ddRid = params.getOrDefault("ddRid", uid == null ? "live-1" : "live-" + uid);
        if (uid != null) {
            rooms.put(uid, ddRid);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ddRid", ddRid);
        data.put("roomName", "房间 " + ddRid);
        data.put("force", params.getOrDefault("force", ""));
        return data;
    }

    /** 直播详情: the live of the given serial. */
    Object liveDetail(Map<String, String> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("roomSerial", params.getOrDefault("roomSerial", ""));
        data.put("duration", 3600);
        data.put("giftValue", 520);
        return data;
    }

    /** 超管: the room's (ddRid) two super managers, numbered after it. */
    Object superManagers(Map<String, String> params) {
        long first = 10 * (1000L + Math.floorMod(params.getOrDefault("ddRid", "").hashCode(), 9000)) + 1;
        return List.of(first, first + 1);
    }

    /** 直播记录: the requested page (page, size) of 25 lives, one a day, each i minutes long. */
    Object liveRecords(Map<String, String> params) {
        int page = Math.max(1, number(params, "page", 1));
        int size = Math.max(1, number(params, "size", 20));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * size + 1; i <= Math.min(25, page * size); i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            LocalDateTime start = LocalDateTime.of(2024, 3, 1, 20, 0).plusDays(i - 1);
            row.put("roomSerial", "live-" + i);
            row.put("showName", (i % 2 == 0 ? 4 : 2) + "人模式");
            row.put("startAt", start.format(TIME));
            row.put("endAt", start.plusMinutes(i).format(TIME));
            row.put("liveDuration", i * 60);
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rows", rows);
        data.put("totalRows", 25);
        return data;
    }

    /** 排行榜: three ranked users for the type and sub-type asked. */
    Object rankList(Map<String, String> params) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("rank", i);
            row.put("nickname", "榜 " + params.getOrDefault("type", "") + "-" + params.getOrDefault("subType", "") + " 第" + i);
            row.put("value", (4 - i) * 100);
            rows.add(row);
        }
        return rows;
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
        data.put("soldiers", 30);
        data.put("signed", LocalDate.now().equals(signedOn.get(uid)) ? 1 : 0);
        return data;
    }

    /** Cyber签到: the caller signed today; a second sign the same day is refused. */
    Object rbSign(Map<String, String> params) {
        if (LocalDate.now().equals(signedOn.put(accounts.signedInAccount(params), LocalDate.now()))) {
            throw new BackendServer.Refusal(SIGNED_TODAY, "今日已签到", null);
        }
        return Map.of("signed", 1, "reward", 10);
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
}
