/*
 * The part of the backend stand-in that the room screens talk to: the relay rooms of a section, a
 * room's settings and its covers (list, upload, save, delete), room parameters for a new room, a
 * user's gift wall and guards, and the PK panels (allies, tasks, props). It keeps nothing: each
 * answer is made from the request's parameters.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

final class Rooms {

    /** How many relay rooms a section has, gifts a wall has, guards a user has. */
    static final int SECTION_ROOMS = 45;
    static final int WALL_GIFTS = 30;
    static final int GUARDS = 3;

    void register(BiConsumer<String, Function<Map<String, String>, Object>> into) {
        into.accept("/japi/yoo/orm/relayList", this::relayList);
        into.accept("/japi/yoo/v2/room/info", this::roomInfo);
        into.accept("/japi/yoo/v2/room/edit", this::roomEdit);
        into.accept("/japi/yoo/v2/room/params", this::roomParams);
        into.accept("/japi/yoo/v2/room/coverimg/list", params -> new ArrayList<>());
        into.accept("/japi/yoo/common/img/upload", this::imageUpload);
        into.accept("/japi/yoo/v2/room/coverimg/save", this::coverSave);
        into.accept("/japi/yoo/v2/room/coverimg/delete", this::coverDelete);
        into.accept("/api/v3/user/gift/wall", this::giftWall);
        into.accept("/japi/social/guard/list", this::guardList);
        into.accept("/japi/yoo/rb/soldiers", this::soldiers);
        into.accept("/japi/social/rb/tasks", this::tasks);
        into.accept("/japi/social/rb/receive/reward", this::receiveReward);
        into.accept("/api/v3/goods/point/list", this::goodsPoints);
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

    /** 房间信息: the room named by dd_rid, open to all, with no password. */
    Object roomInfo(Map<String, String> params) {
        String ddRid = params.getOrDefault("dd_rid", "");
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("id", 1L);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("game", game);
        data.put("room", room("房间 " + ddRid, "欢迎来到房间 " + ddRid, "", 1, 2));
        return data;
    }

    /** 编辑房间: the room as saved from the request. */
    Object roomEdit(Map<String, String> params) {
        return room(params.getOrDefault("name", ""), params.getOrDefault("notice", ""),
                params.getOrDefault("password", ""), number(params, "visible", 1), number(params, "mode", 2));
    }

    /** 开房参数: the settings a new room of gameId starts from, with its 2- and 4-player modes. */
    Object roomParams(Map<String, String> params) {
        List<Map<String, Object>> modes = new ArrayList<>();
        for (int mode : new int[]{2, 4}) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("mode", mode);
            bean.put("desc", mode + "人模式");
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

    /** 保存封面: the new cover, under review. */
    Object coverSave(Map<String, String> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coverImgUrl", params.getOrDefault("img_url", ""));
        data.put("status", 0);
        return data;
    }

    /** 删除封面: the id of the deleted cover. */
    Object coverDelete(Map<String, String> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", number(params, "id", 0));
        return data;
    }

    /** 礼物墙: the requested page (page, page_size) of the user's gifts. */
    Object giftWall(Map<String, String> params) {
        int page = Math.max(1, number(params, "page", 1));
        int size = Math.max(1, number(params, "page_size", 20));
        List<Map<String, Object>> gifts = new ArrayList<>();
        for (int i = (page - 1) * size + 1; i <= Math.min(page * size, WALL_GIFTS); i++) {
            Map<String, Object> gift = new LinkedHashMap<>();
            gift.put("gift_image", "/static/gift/" + i + ".png");
            gift.put("gift_name", "礼物 " + i);
            gift.put("total", i);
            gifts.add(gift);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", gifts);
        data.put("total", WALL_GIFTS);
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

    /** 积分商品: the props of the requested type; none here. */
    Object goodsPoints(Map<String, String> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", Collections.emptyList());
        data.put("total", 0);
        return data;
    }
}
