package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The games behind the game detail endpoints of the backend stand-in: every id names a game whose
 * detail is made from the id, and each signed-in account (its access token) has the games it
 * collected.
 */
class GameCatalog {

    private final Map<String, Set<Long>> collections = new ConcurrentHashMap<>();

    /** 游戏详情 (game_id): the game's detail, collected as the asking account has it. */
    Object detail(Map<String, String> params) {
        long id = gameId(params.get("game_id"));
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("id", id);
        game.put("name", name(id));
        game.put("logo", null);
        game.put("info", "Game " + id);
        game.put("content", "<p>" + name(id) + "的介绍</p>");
        game.put("tags", "动作,冒险");
        game.put("collected", collected(params.get("access_token")).contains(id));
        game.put("zone_id", id);
        game.put("member_type", null);
        game.put("price_txt", "");
        game.put("versions", Collections.emptyList());
        game.put("banner", Collections.emptyList());
        game.put("video", Collections.emptyList());
        game.put("image_vertical", null);
        game.put("associated_type", 1);
        game.put("attr", 0);
        game.put("score", 8.5);
        game.put("score_total", 120);
        game.put("support_chinese", true);
        game.put("support_handle", id % 2 == 0);
        game.put("start_status", 1);
        game.put("status", 1);
        Map<String, Object> source = new LinkedHashMap<>();
        source.put("type", 1);
        source.put("user", null);
        game.put("source", source);
        return game;
    }

    /** 收藏游戏 (game_id) for the asking account. */
    Object collect(Map<String, String> params) {
        collected(params.get("access_token")).add(gameId(params.get("game_id")));
        return Collections.emptyMap();
    }

    /** 取消收藏 (game_ids, comma separated) for the asking account. */
    Object uncollect(Map<String, String> params) {
        Set<Long> games = collected(params.get("access_token"));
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
            game.put("logo", null);
            game.put("associated_type", 1);
            games.add(game);
        }
        return games;
    }

    /** 转玩房间 (game_id): nobody is relaying a game here. */
    Object relayRooms(Map<String, String> params) {
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("rows", Collections.emptyList());
        page.put("totalRows", 0);
        return page;
    }

    /** 最近存档 (gameId): no archive kept here. */
    Object lastArchive(Map<String, String> params) {
        Map<String, Object> archive = new LinkedHashMap<>();
        archive.put("archiveStatus", 0);
        archive.put("userArchive", null);
        return archive;
    }

    /** MOD列表 (game_id): no game has MODs here. */
    Object mods(Map<String, String> params) {
        Map<String, Object> mods = new LinkedHashMap<>();
        mods.put("total", 0);
        mods.put("rows", Collections.emptyList());
        return mods;
    }

    private Set<Long> collected(String token) {
        if (token == null || token.isEmpty()) {
            return ConcurrentHashMap.newKeySet();
        }
        return collections.computeIfAbsent(token, key -> ConcurrentHashMap.newKeySet());
    }

    private static long gameId(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static String name(long id) {
        return "游戏" + id;
    }
}
