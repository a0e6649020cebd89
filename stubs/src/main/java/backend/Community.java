/*
 * The part of the backend stand-in that the community screens talk to: societies (create one, my
 * society, the square, the hot list, societies by number, joining one, wearing a society medal, a
 * society's tasks and active value, the society activities), the hot topics
 * a post can take and those the home feed recommends, a post by id and the hot post ranking. A
 * created society is kept under the creator's account (uid) for
 * as long as the server runs and is listed from then on, with the members who joined it (at once, or
 * once the creator accepts when it wants to review them) and what they did in it (signed in, sent
 * gifts, joined a relay room) that its tasks count; topics and posts are made from the
 * request's parameters. It also serves the H5 pages the app's rich editor loads: the editor that
 * shows a post, a post's vote and its VB card.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.LongFunction;

final class Community {

    /** How many hot topics there are in all. */
    static final int HOT_TOPICS = 45;
    /** How many posts the hot post ranking holds. */
    static final int HOT_POSTS = 20;

    /** The number the first created society gets; later ones count up from it. */
    static final long FIRST_SOCIETY_NO = 100001L;

    /** One created society. */
    private static final class Society {
        final String societyNo;
        final String name;
        final String introduction;
        final String avatar;
        final String applyCondition;
        final String joinMode;
        final long createUser;
        /** The creator, then the members in the order they joined. */
        final List<Long> members = new ArrayList<>();
        /** Those who asked to join and wait for the creator's review. */
        final List<Long> applicants = new ArrayList<>();

        Society(String societyNo, Map<String, String> params, long createUser) {
            this.societyNo = societyNo;
            this.name = params.getOrDefault("name", "");
            this.introduction = params.getOrDefault("introduction", "");
            this.avatar = params.getOrDefault("avatar", "");
            this.applyCondition = params.getOrDefault("applyCondition", "{\"type\":0}");
            this.joinMode = params.getOrDefault("joinMode", "1");
            this.createUser = createUser;
            members.add(createUser);
        }
    }

    private final AtomicLong nextSocietyNo = new AtomicLong(FIRST_SOCIETY_NO);
    /** Societies in the order they were created. */
    private final Map<String, Society> societies = new LinkedHashMap<>();
    /** account -> the society it created or joined */
    private final Map<String, String> societyOfAccount = new LinkedHashMap<>();
    /** account -> the medal record it wears */
    private final Map<String, String> wornMedal = new LinkedHashMap<>();
    /** "society/uid" -> the day the member last signed in to the society */
    private final Map<String, LocalDate> signDays = new HashMap<>();
    /** "society/uid" -> the gifts the member sent in the society */
    private final Map<String, Long> giftsSent = new HashMap<>();
    private final LoginAccounts accounts;
    private final LongFunction<String> roomOf;

    Community(LoginAccounts accounts, LongFunction<String> roomOf) {
        this.accounts = accounts;
        this.roomOf = roomOf;
    }

    /**
     * The editor page: the script object RE the app's RichEditor calls, pictures that report a tap
     * as a "re-image://" link, and android.isReady() once loaded (viewOnly=1 turns editing off).
     */
    private static final String EDITOR_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"></head>"
            + "<body style=\"margin:0\"><div id=\"editor\" contenteditable=\"true\"></div><script>"
            + "var RE={e:document.getElementById('editor'),"
            + "setHtml:function(h){RE.e.innerHTML=h;},"
            + "setBaseFontSize:function(s){RE.e.style.fontSize=s;},"
            + "setBaseTextColor:function(c){RE.e.style.color=c;},"
            + "setBackgroundColor:function(c){document.body.style.backgroundColor=c;},"
            + "setPadding:function(l,t,r,b){RE.e.style.padding=t+' '+r+' '+b+' '+l;},"
            + "setInputEnabled:function(on){RE.e.contentEditable=String(on);}};"
            + "if(location.search.indexOf('viewOnly=1')>=0){RE.setInputEnabled(false);}"
            + "RE.e.addEventListener('click',function(ev){if(ev.target.tagName==='IMG'){"
            + "location.href='re-image://'+encodeURIComponent(ev.target.src);}});"
            + "window.onload=function(){if(window.android&&android.isReady){android.isReady();}};"
            + "</script></body></html>";

    /** A vote or VB card page: its title from the path's id, and android.onPageLoadFinish() once loaded. */
    private static String cardPage(String title) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"></head>"
                + "<body style=\"margin:0;padding:12px\"><div>" + title + "</div><script>"
                + "window.onload=function(){if(window.android&&android.onPageLoadFinish){android.onPageLoadFinish();}};"
                + "</script></body></html>";
    }

    void register(BiConsumer<String, Function<Map<String, String>, Object>> into, HttpServer server) {
        server.createContext("/commonh5/article/", this::page);
        into.accept("/japi/social/society/create", this::create);
        into.accept("/japi/social/society/mySociety", this::mySociety);
        into.accept("/japi/social/society/square", this::square);
        into.accept("/japi/social/society/recommend", this::recommend);
        into.accept("/japi/social/society/batch", this::batch);
        into.accept("/japi/social/society/apply/req", this::apply);
        into.accept("/japi/social/society/apply/review", this::review);
        into.accept("/japi/social/society/honor/setInteract", this::setInteract);
        into.accept("/japi/social/society/task/list", this::tasks);
        into.accept("/japi/social/society/task/activeVal", this::activeVal);
        into.accept("/japi/social/society/task/sign", this::sign);
        into.accept("/japi/social/society/activities", this::activities);
        into.accept("/japi/cmnt/post/topic/hot/list", this::hotTopics);
        into.accept("/japi/cmnt/post/topic/recommend/list", this::recommendTopics);
        into.accept("/japi/cmnt/post/item", this::post);
        into.accept("/japi/cmnt/post/rank/hot/list", this::hotPosts);
    }

    private static int number(Map<String, String> params, String key, int fallback) {
        try {
            return Integer.parseInt(params.getOrDefault(key, ""));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The account of the request as the stores key it: its uid, "" when signed out. */
    private String account(Map<String, String> params) {
        Long uid = accounts.account(params);
        return uid == null ? "" : String.valueOf(uid);
    }

    /** errcode of a society to be created without a name. */
    static final int NAME_MISSING = 400;

    /** 创建社团: keeps the society under the caller's account and answers its number; a blank name is refused. */
    synchronized Object create(Map<String, String> params) {
        long creator = accounts.signedInAccount(params);
        if (params.getOrDefault("name", "").isBlank()) {
            throw new BackendServer.Refusal(NAME_MISSING, "请输入社团名称", null);
        }
        String account = String.valueOf(creator);
        String societyNo = String.valueOf(nextSocietyNo.getAndIncrement());
        societies.put(societyNo, new Society(societyNo, params, creator));
        societyOfAccount.put(account, societyNo);
        return societyNo;
    }

    /** 我的社团: the society the caller created, or existSociety false. */
    synchronized Object mySociety(Map<String, String> params) {
        Society society = societies.get(societyOfAccount.get(account(params)));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("existSociety", society != null);
        if (society == null) {
            data.put("societyInfoResult", null);
        } else {
            data.put("societyInfoResult", Collections.singletonMap("society", info(society)));
        }
        return data;
    }

    private static Map<String, Object> info(Society society) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("societyNo", society.societyNo);
        info.put("name", society.name);
        info.put("introduction", society.introduction);
        info.put("showAvatar", society.avatar.startsWith("data:") ? "/static/society/" + society.societyNo + ".jpg" : society.avatar);
        info.put("applyCondition", society.applyCondition);
        info.put("joinMode", Integer.parseInt(society.joinMode));
        return info;
    }

    private static Map<String, Object> squareItem(Society society) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("societyNo", society.societyNo);
        item.put("createUser", society.createUser);
        item.put("avatar", null);
        item.put("displayName", society.name);
        return item;
    }

    /** 社团广场: every society, newest first, as data.list. */
    synchronized Object square(Map<String, String> params) {
        List<Object> list = new ArrayList<>();
        for (Society society : societies.values()) {
            list.add(0, squareItem(society));
        }
        return Collections.singletonMap("list", list);
    }

    /** 热门社团: at most size (or page_size) societies, only those of society_nos when it names any. */
    synchronized Object recommend(Map<String, String> params) {
        int size = Math.max(1, number(params, params.containsKey("page_size") ? "page_size" : "size", 20));
        List<String> wanted = numbers(params.getOrDefault("society_nos", ""));
        List<Object> list = new ArrayList<>();
        for (Society society : societies.values()) {
            if (list.size() < size && (wanted.isEmpty() || wanted.contains(society.societyNo))) {
                list.add(squareItem(society));
            }
        }
        return list;
    }

    /** 社团信息: the societies of society_nos (comma-separated) that exist. */
    synchronized Object batch(Map<String, String> params) {
        List<Object> list = new ArrayList<>();
        for (String societyNo : numbers(params.getOrDefault("society_nos", ""))) {
            Society society = societies.get(societyNo);
            if (society != null) {
                list.add(info(society));
            }
        }
        return list;
    }

    private static List<String> numbers(String text) {
        List<String> list = new ArrayList<>();
        for (String part : Arrays.asList(text.split(","))) {
            if (!part.trim().isEmpty()) {
                list.add(part.trim());
            }
        }
        return list;
    }

    /** The members of a society: its creator and those who joined; none for an unknown one. */
    synchronized List<Long> members(String societyNo) {
        Society society = societies.get(societyNo);
        return society == null ? Collections.emptyList() : new ArrayList<>(society.members);
    }

    /** errcode of a join request from someone already in a society. */
    static final int ALREADY_IN_SOCIETY = 409;

    /**
     * 申请加入社团 (society_no): a society that lets anyone in (joinMode 1) takes the caller at once,
     * one that reviews them keeps the request for its creator; status 1 joined, 0 waiting.
     */
    synchronized Object apply(Map<String, String> params) {
        long uid = accounts.signedInAccount(params);
        Society society = societyOf(params);
        if (societyOfAccount.containsKey(String.valueOf(uid))) {
            throw new BackendServer.Refusal(ALREADY_IN_SOCIETY, "已加入社团", null);
        }
        if ("1".equals(society.joinMode)) {
            join(society, uid);
        } else if (!society.applicants.contains(uid)) {
            society.applicants.add(uid);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("societyNo", society.societyNo);
        data.put("status", "1".equals(society.joinMode) ? 1 : 0);
        return data;
    }

    /** 审核入社申请 (uid, status 1 accepts): the caller's society takes or turns away the applicant. */
    synchronized Object review(Map<String, String> params) {
        Society society = societies.get(societyOfAccount.get(String.valueOf(accounts.signedInAccount(params))));
        long uid = number(params, "uid", 0);
        if (society == null || society.createUser != accounts.signedInAccount(params) || !society.applicants.remove(uid)) {
            throw new BackendServer.Refusal(NO_SUCH_SOCIETY, "申请不存在", null);
        }
        if ("1".equals(params.get("status")) && !societyOfAccount.containsKey(String.valueOf(uid))) {
            join(society, uid);
        }
        return Collections.singletonMap("uid", uid);
    }

    private void join(Society society, long uid) {
        society.members.add(uid);
        societyOfAccount.put(String.valueOf(uid), society.societyNo);
    }

    /** The member fromUid sent count gifts in the society's chat. */
    synchronized void giftSent(String societyNo, long fromUid, long count) {
        giftsSent.merge(societyNo + "/" + fromUid, count, Long::sum);
    }

    /** 使用装扮: the caller now wears the medal record recordId. */
    synchronized Object setInteract(Map<String, String> params) {
        String recordId = params.getOrDefault("recordId", "");
        wornMedal.put(account(params), recordId);
        return Collections.singletonMap("recordId", recordId);
    }

    /** errcode of a society request for a society that does not exist. */
    static final int NO_SUCH_SOCIETY = 404;

    /** The tasks of every society: code, name, how often to do it, the active value it gives. */
    private static final Object[][] SOCIETY_TASKS = {
            {"sign", "每日签到", 1, 10},
            {"freeGift", "赠送免费礼物", 5, 20},
            {"relay", "参与社团接力", 1, 30},
    };

    /** The society activities: name and when each runs. */
    private static final String[][] SOCIETY_ACTIVITIES = {
            {"社团争霸赛", "每周六 20:00"},
            {"新人见面会", "每月1日 19:00"},
            {"周末开黑夜", "每周日 21:00"},
    };

    /** The society of society_no, else the caller's own; refused when there is none. */
    private Society societyOf(Map<String, String> params) {
        String societyNo = params.getOrDefault("society_no", "");
        Society society = societies.get(societyNo.isEmpty() ? societyOfAccount.get(account(params)) : societyNo);
        if (society == null) {
            throw new BackendServer.Refusal(NO_SUCH_SOCIETY, "社团不存在", null);
        }
        return society;
    }

    /** How far the member uid is with a task: signed in today, gifts sent in the society, in a relay room. */
    private long progress(Society society, long uid, Object[] task) {
        String key = society.societyNo + "/" + uid;
        switch ((String) task[0]) {
            case "sign":
                return LocalDate.now().equals(signDays.get(key)) ? 1 : 0;
            case "freeGift":
                return Math.min((int) task[2], giftsSent.getOrDefault(key, 0L));
            default:
                return roomOf.apply(uid) == null ? 0 : 1;
        }
    }

    /** 社团签到: the caller signs in to the society today. */
    synchronized Object sign(Map<String, String> params) {
        Society society = societyOf(params);
        signDays.put(society.societyNo + "/" + accounts.signedInAccount(params), LocalDate.now());
        return Collections.singletonMap("societyNo", society.societyNo);
    }

    /** 社团任务: the society's tasks as list, with how far the caller is with each. */
    synchronized Object tasks(Map<String, String> params) {
        Society society = societyOf(params);
        long uid = accounts.signedInAccount(params);
        List<Object> list = new ArrayList<>();
        for (Object[] task : SOCIETY_TASKS) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("societyNo", society.societyNo);
            row.put("taskCode", task[0]);
            row.put("name", task[1]);
            row.put("progress", progress(society, uid, task));
            row.put("target", task[2]);
            row.put("activeVal", task[3]);
            list.add(row);
        }
        return Collections.singletonMap("list", list);
    }

    /** 社团活跃值: what the tasks its members have done gave. */
    synchronized Object activeVal(Map<String, String> params) {
        Society society = societyOf(params);
        int activeVal = 0;
        for (long uid : society.members) {
            for (Object[] task : SOCIETY_TASKS) {
                activeVal += progress(society, uid, task) >= (int) task[2] ? (int) task[3] : 0;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("societyNo", society.societyNo);
        data.put("activeVal", activeVal);
        return data;
    }

    /** 社团活动: the requested page (page, page_size) of the society activities, as list. */
    Object activities(Map<String, String> params) {
        int page = Math.max(1, number(params, "page", 1));
        int size = Math.max(1, number(params, "page_size", 20));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(page * size, SOCIETY_ACTIVITIES.length); i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", i + 1);
            row.put("name", SOCIETY_ACTIVITIES[i][0]);
            row.put("time", SOCIETY_ACTIVITIES[i][1]);
            row.put("cover", "/static/society/activity/" + (i + 1) + ".png");
            list.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("total", SOCIETY_ACTIVITIES.length);
        return data;
    }

    /** 热门话题: the requested page (page, size) of the hot topics whose name holds keyword. */
    Object hotTopics(Map<String, String> params) {
        String keyword = params.getOrDefault("keyword", "");
        List<Map<String, Object>> matching = new ArrayList<>();
        for (int i = 1; i <= HOT_TOPICS; i++) {
            String name = "话题" + i;
            if (name.contains(keyword)) {
                matching.add(topic(i));
            }
        }
        int page = Math.max(1, number(params, "page", 1));
        int size = Math.max(1, number(params, "size", 20));
        int from = Math.min((page - 1) * size, matching.size());
        int to = Math.min(page * size, matching.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", new ArrayList<>(matching.subList(from, to)));
        data.put("total", matching.size());
        return data;
    }

    /** Hot topic i (from 1): the hotter the lower its number. */
    private static Map<String, Object> topic(int i) {
        Map<String, Object> topic = new LinkedHashMap<>();
        topic.put("id", i);
        topic.put("name", "话题" + i);
        topic.put("avatar", "/static/topic/" + i + ".png");
        topic.put("discuss_num", (HOT_TOPICS - i + 1) * 100);
        topic.put("user_num", (HOT_TOPICS - i + 1) * 10);
        topic.put("flag", i == 1 ? "2,1" : i <= 3 ? "2" : "");
        return topic;
    }

    /** 推荐话题: the hot topics that topic_ids (comma-separated) names, hottest first. */
    Object recommendTopics(Map<String, String> params) {
        List<String> wanted = numbers(params.getOrDefault("topic_ids", ""));
        List<Map<String, Object>> topics = new ArrayList<>();
        for (int i = 1; i <= HOT_TOPICS; i++) {
            if (wanted.contains(String.valueOf(i))) {
                topics.add(topic(i));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", topics);
        data.put("total", topics.size());
        return data;
    }

    /** 帖子详情: the post post_id, with its title, text and topic. */
    Object post(Map<String, String> params) {
        return postOf(number(params, "post_id", 0));
    }

    private static Map<String, Object> postOf(long id) {
        Map<String, Object> topic = new LinkedHashMap<>();
        topic.put("id", 1);
        topic.put("name", "话题1");
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("id", id);
        post.put("title", "帖子" + id);
        post.put("summ", "帖子" + id + "的内容");
        post.put("content", "<p>帖子" + id + "的内容</p>");
        post.put("images", new ArrayList<>());
        post.put("topics", Collections.singletonList(topic));
        return post;
    }

    /** 帖子热榜: the requested page (page, page_size) of the hot posts, the hottest (post 1) first. */
    Object hotPosts(Map<String, String> params) {
        int page = Math.max(1, number(params, "page", 1));
        int size = Math.max(1, number(params, "page_size", 20));
        List<Object> posts = new ArrayList<>();
        for (int i = (page - 1) * size + 1; i <= Math.min(page * size, HOT_POSTS); i++) {
            posts.add(postOf(i));
        }
        return posts;
    }

    /** The H5 pages under /commonh5/article/: edit/ (the editor), vote/{id} and vb/{id}. */
    void page(HttpExchange exchange) throws IOException {
        try {
            String rest = exchange.getRequestURI().getPath().substring("/commonh5/article/".length());
            String[] parts = rest.split("/", 2);
            String id = parts.length > 1 ? parts[1].replaceAll("[^0-9]", "") : "";
            String html;
            if ("edit".equals(parts[0])) {
                html = EDITOR_PAGE;
            } else if ("vote".equals(parts[0]) && !id.isEmpty()) {
                html = cardPage("投票 " + id);
            } else if ("vb".equals(parts[0]) && !id.isEmpty()) {
                html = cardPage("VB " + id);
            } else {
                html = null;
            }
            byte[] bytes = (html == null ? "no such page" : html).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", html == null ? "text/plain; charset=utf-8" : "text/html; charset=utf-8");
            exchange.sendResponseHeaders(html == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }
}
