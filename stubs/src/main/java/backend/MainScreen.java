/*
 * The part of the backend stand-in that the home screen's background jobs talk to: the signed-in
 * user's profile (the account of its login), the shield list of the system senders, the unread
 * counts of the message center (kept per account) and the user's medals.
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

    /** account (uid) -> unread count of each kind. */
    private final Map<Long, Map<String, Integer>> unread = new ConcurrentHashMap<>();
    /** The system senders (uids) whose broadcasts the users asked not to see. */
    private final List<String> shielded = new ArrayList<>();
    private final LoginAccounts accounts;

    MainScreen(LoginAccounts accounts) {
        this.accounts = accounts;
    }

    void register(BiConsumer<String, Function<Map<String, String>, Object>> into) {
        into.accept("/api/v3/user/profile", this::profile);
        into.accept("/japi/social/shield/getShieldUidListInSomeUidList", this::shieldList);
        into.accept("/japi/msg/center/unreadCount", this::unreadCount);
        into.accept("/api/v3/user/medal/list", this::medals);
    }

    /** 用户信息: the profile of the signed-in account. */
    Object profile(Map<String, String> params) {
        return accounts.user(accounts.signedInAccount(params));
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
        Long uid = accounts.account(params);
        Map<String, Integer> counts = uid == null ? Map.of() : unread.getOrDefault(uid, Map.of());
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
        unread.computeIfAbsent(accounts.uidOf(token), t -> new ConcurrentHashMap<>()).merge(kind, 1, Integer::sum);
    }

    synchronized void shield(String uid) {
        shielded.add(uid);
    }
}
