/*
 * The part of the backend stand-in for user content outside the posts: votes (submitted by the
 * signed-in account and read back by id), the pictures of a user's posts, another user's avatar in a
 * given size, and the headline list. Votes are kept for as long as the server runs; the rest is made
 * from the request's parameters.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.function.Function;

final class UserContent {

    private static final int NOT_SIGNED_IN = 401;
    private static final int NO_SUCH_VOTE = 404;
    private static final int POST_IMAGES = 12;
    private static final int HEADLINES = 15;

    private final AtomicLong lastVote = new AtomicLong(500);
    private final Map<Long, Map<String, Object>> votes = new ConcurrentHashMap<>();

    void register(BiConsumer<String, Function<Map<String, String>, Object>> into) {
        into.accept("/japi/cmnt/vote/submit", this::submitVote);
        into.accept("/japi/cmnt/vote/item", this::voteItem);
        into.accept("/japi/cmnt/user/post/image/list", this::postImages);
        into.accept("/api/v3/user/other/avatar", this::otherAvatar);
        into.accept("/api/v3/user/headline/list", this::headlines);
    }

    /** 提交投票 (title, options comma separated, end_at; id to edit one): the vote's id. */
    private Object submitVote(Map<String, String> params) {
        if (params.getOrDefault("access_token", "").isEmpty()) {
            throw new BackendServer.Refusal(NOT_SIGNED_IN, "请先登录", null);
        }
        long id = params.containsKey("id") ? number(params.get("id"), 0) : lastVote.incrementAndGet();
        List<Map<String, Object>> options = new ArrayList<>();
        for (String text : Arrays.asList(params.getOrDefault("options", "").split(","))) {
            if (!text.trim().isEmpty()) {
                options.add(Map.of("id", options.size() + 1, "content", text.trim(), "count", 0));
            }
        }
        Map<String, Object> vote = new LinkedHashMap<>();
        vote.put("id", id);
        vote.put("title", params.getOrDefault("title", ""));
        vote.put("options", options);
        vote.put("end_at", params.getOrDefault("end_at", ""));
        votes.put(id, vote);
        return Map.of("id", id);
    }

    /** 投票详情 (id). */
    private Object voteItem(Map<String, String> params) {
        Map<String, Object> vote = votes.get(number(params.get("id"), 0));
        if (vote == null) {
            throw new BackendServer.Refusal(NO_SUCH_VOTE, "投票不存在", null);
        }
        return vote;
    }

    /** 用户帖子图片 (user_id, type, page, page_size): the pictures of the user's posts. */
    private Object postImages(Map<String, String> params) {
        String user = params.getOrDefault("user_id", "me");
        int page = Math.max(1, (int) number(params.get("page"), 1));
        int size = Math.max(1, (int) number(params.get("page_size"), 10));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * size + 1; i <= Math.min(page * size, POST_IMAGES); i++) {
            rows.add(Map.of("post_id", 9000 + i, "image", "/static/user/" + user + "/post_" + i + ".png"));
        }
        return Map.of("rows", rows, "total", POST_IMAGES);
    }

    /** 他人头像 (user_id, size). */
    private Object otherAvatar(Map<String, String> params) {
        String user = params.getOrDefault("user_id", "");
        return Map.of("user_id", user, "avatar", "/static/avatar/" + user + "_" + params.getOrDefault("size", "") + ".png");
    }

    /** 头条列表 (page, page_size). */
    private Object headlines(Map<String, String> params) {
        int page = Math.max(1, (int) number(params.get("page"), 1));
        int size = Math.max(1, (int) number(params.get("page_size"), 10));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * size + 1; i <= Math.min(page * size, HEADLINES); i++) {
            rows.add(Map.of("id", i, "title", "头条 " + i));
        }
        return Map.of("rows", rows, "total", HEADLINES);
    }

    private static long number(String value, long fallback) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }
}
