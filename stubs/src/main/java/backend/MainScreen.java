/*
 * The part of the backend stand-in that the home screen's background jobs talk to: the signed-in
 * user's profile, the shield list of the system senders, the unread counts of the message center
 * and the user's medals. Each answer is made from the request's parameters.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;

final class MainScreen {

    /** The kinds of notices the message center counts, as the unread answer names them. */
    static final String[] UNREAD_KINDS = {"systemNum", "fansNum", "commentNum", "aitNum", "starNum"};

    /** access token -> unread count of each kind. */
    private final Map<String, Map<String, Integer>> unread = new ConcurrentHashMap<>();
    /** The system senders (uids) whose broadcasts the users asked not to see. */
    private final List<String> shielded = new ArrayList<>();

    void register(BiConsumer<String, Function<Map<String, String>, Object>> into) {
        into.accept("/api/v3/user/profile", this::profile);
        into.accept("/japi/social/shield/getShieldUidListInSomeUidList", this::shieldList);
        into.accept("/japi/msg/center/unreadCount", this::unreadCount);
        into.accept("/api/v3/user/medal/list", this::medals);
    }

    /** 用户信息: the profile of the signed-in user, made from the access token. */
    Object profile(Map<String, String> params) {
        String token = params.getOrDefault("access_token", "");
        if (token.isEmpty()) {
            throw new BackendServer.Refusal(10001, "请先登录", null);
        }
        long uid = uidOf(token);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", uid);
        user.put("uc_uid", uid + 100000L);
        user.put("display_name", "玩家" + uid);
        user.put("avatar", "/static/avatar/" + uid + ".png");
        user.put("cellphone", null);
        return user;
    }

    /** 屏蔽名单: those of the asked uids that are shielded. */
    synchronized Object shieldList(Map<String, String> params) {
        List<String> result = new ArrayList<>();
        for (String uid : params.getOrDefault("uids", "").split(",")) {
            if (shielded.contains(uid.trim())) {
                result.add(uid.trim());
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("shieldUidList", result);
        return data;
    }

    /** 未读数: the unread notices of each kind for the signed-in user. */
    Object unreadCount(Map<String, String> params) {
        Map<String, Integer> counts = unread.getOrDefault(params.getOrDefault("access_token", ""), Map.of());
        Map<String, Object> data = new LinkedHashMap<>();
        for (String kind : UNREAD_KINDS) {
            data.put(kind, counts.getOrDefault(kind, 0));
        }
        return data;
    }

    /** 勋章列表: the user has no medals on this server. */
    Object medals(Map<String, String> params) {
        return new ArrayList<>();
    }

    void addUnread(String token, String kind) {
        unread.computeIfAbsent(token, t -> new ConcurrentHashMap<>()).merge(kind, 1, Integer::sum);
    }

    synchronized void shield(String uid) {
        shielded.add(uid);
    }

    private static long uidOf(String token) {
        return 200000L + Math.floorMod(BackendServer.md5(token).hashCode(), 90000);
    }
}
