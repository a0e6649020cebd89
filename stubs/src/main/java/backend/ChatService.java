/*
 * The part of the backend stand-in that the chats talk to: users' profiles and cards, follows,
 * remarks, shields and blacklists, friendship applications and values, reports, the party games
 * that can be played together, chat faces, permissions, gifts (a user's gift wall shows those sent
 * to them), society members (a member's level in a society rises by one with each gift sent to
 * them there), the friendship value of two friends (what the gifts between them cost) and the
 * cards (卡券) given in chats. The relations a user sets are kept per account (its uid), and the
 * gifts sent per receiver and per pair of users, while the server runs, and a message to someone
 * blocked, or from someone they blocked, is refused by the IM service; everything else is made
 * from the request's parameters.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.LongFunction;

final class ChatService {

    /** The party games this server offers: id, code, name; their art is under /static/party/{id}/. */
    private static final Object[][] PARTY_GAMES = {
            {1001L, "", "谁是卧底"},
            {1002L, "", "你画我猜"},
            {1003L, "WOLF", "狼人杀"},
    };

    /** Relations one user (an account) has set: uids followed, shielded, blocked; remarks. */
    private static final class Relations {
        final Set<String> follows = new LinkedHashSet<>();
        final Set<String> shields = new HashSet<>();
        final Set<String> blacks = new HashSet<>();
        final Map<String, String> remarks = new HashMap<>();
        /** Friendship kind (1..6) with each uid, once agreed. */
        final Map<String, Integer> ships = new HashMap<>();
    }

    private static final class Application {
        final String account;
        final String toUid;
        final int ship;

        Application(String account, String toUid, int ship) {
            this.account = account;
            this.toUid = toUid;
            this.ship = ship;
        }
    }

    /** The gifts on offer (their ids count from 1) and their prices. */
    private static final String[] GIFT_NAMES = {"玫瑰", "棒棒糖", "火箭"};
    private static final int[] GIFT_PRICES = {1, 10, 100};
    /** errcode of a card id this server never gave. */
    static final int CARD_UNKNOWN = 20301;
    /** errcode of a friendship application this server never gave, not sent to the caller, or agreed already. */
    static final int APPLICATION_UNKNOWN = 20302;
    /** errcode of a card already taken or expired. */
    static final int CARD_USED = 20302;
    /** errcodes of the IM service for a message to someone blocked, or from someone they blocked. */
    static final int I_BLACK_HIM = 20003;
    static final int HE_BLACK_ME = 20004;

    private final Map<String, Relations> relations = new HashMap<>();
    /** receiver uid -> how many of each gift (by id) they were sent */
    private final Map<String, Map<Long, Long>> giftsReceived = new HashMap<>();
    /** "society/uid" -> the gifts the member was sent in that society */
    private final Map<String, Long> societyGifts = new HashMap<>();
    /** "uid/uid" (the smaller first) -> what the gifts between the two users cost */
    private final Map<String, Long> giftValues = new HashMap<>();
    /** sender uid -> how many gifts they sent */
    private final Map<Long, Long> giftsSent = new HashMap<>();
    private final Map<Long, Application> applications = new HashMap<>();
    /** Cards given in chats: card id -> {status, goods_type}. */
    private final Map<String, int[]> cards = new HashMap<>();
    private long nextApplyId = 1;
    private final LongFunction<String> roomOf;
    private final Community community;

    private synchronized Relations of(Map<String, String> params) {
        return relations.computeIfAbsent(account(params), k -> new Relations());
    }

    private final LoginAccounts accounts;

    ChatService(LoginAccounts accounts, LongFunction<String> roomOf, Community community) {
        this.accounts = accounts;
        this.roomOf = roomOf;
        this.community = community;
    }

    /** The account of the request as the relations key it: its uid, "" when signed out. */
    private String account(Map<String, String> params) {
        Long uid = accounts.account(params);
        return uid == null ? "" : String.valueOf(uid);
    }

    private static String uidOf(String value) {
        return value == null ? "" : value.trim();
    }

    private static Map<String, Object> profile(String uid) {
        Map<String, Object> profile = new LinkedHashMap<>();
        long id = parseLong(uid);
        profile.put("id", id);
        profile.put("displayName", "用户" + uid);
        profile.put("avatar", null);
        profile.put("gender", id % 2 == 0 ? 2 : 1);
        profile.put("valid", id > 0);
        return profile;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * 用户卡片: the user's profile, the relation both ways (1 they follow the asking user, 2 the
     * asking user follows them, 3 both, 0 neither) and the relay room they are in.
     */
    synchronized Object card(Map<String, String> params) {
        String uid = uidOf(params.get("user_id"));
        Relations mine = of(params);
        Relations theirs = relations.get(uid);
        boolean followsMe = theirs != null && theirs.follows.contains(account(params));
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("userProfile", profile(uid));
        card.put("relation", (mine.follows.contains(uid) ? 2 : 0) + (followsMe ? 1 : 0));
        card.put("blackRelation", mine.blacks.contains(uid) ? 1 : 0);
        card.put("shieldRelation", mine.shields.contains(uid) ? 1 : 0);
        card.put("gameName", null);
        card.put("ddRid", roomOf.apply(parseLong(uid)));
        card.put("followerId", parseLong(uid));
        return card;
    }

    /** 关注 (status 1) or 取消关注 (status 0): the user's card afterwards. */
    synchronized Object follow(Map<String, String> params) {
        String uid = uidOf(params.get("follow_uid"));
        if ("0".equals(params.get("status"))) {
            of(params).follows.remove(uid);
        } else {
            of(params).follows.add(uid);
        }
        Map<String, String> cardParams = new HashMap<>(params);
        cardParams.put("user_id", uid);
        return card(cardParams);
    }

    /** 关注列表: type 1 the users followed; the other lists (friends, fans) are empty here. */
    synchronized Object followList(Map<String, String> params) {
        List<Object> users = new ArrayList<>();
        if ("1".equals(params.get("type"))) {
            for (String uid : of(params).follows) {
                users.add(profile(uid));
            }
        }
        return users;
    }

    /** 备注 */
    synchronized Object remark(Map<String, String> params) {
        of(params).remarks.put(uidOf(params.get("follow_uid")), params.getOrDefault("remark", ""));
        return new LinkedHashMap<String, Object>();
    }

    synchronized Object shieldAdd(Map<String, String> params) {
        of(params).shields.add(uidOf(params.get("shield_uid")));
        return new LinkedHashMap<String, Object>();
    }

    synchronized Object shieldDel(Map<String, String> params) {
        of(params).shields.remove(uidOf(params.get("shield_uid")));
        return new LinkedHashMap<String, Object>();
    }

    synchronized Object blackAdd(Map<String, String> params) {
        of(params).blacks.add(uidOf(params.get("black_uid")));
        return new LinkedHashMap<String, Object>();
    }

    synchronized Object blackRemove(Map<String, String> params) {
        of(params).blacks.remove(uidOf(params.get("black_uid")));
        return new LinkedHashMap<String, Object>();
    }

    /** 举报: taken. */
    Object report(Map<String, String> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("report_uid", params.getOrDefault("report_uid", ""));
        data.put("reason", params.getOrDefault("reason", ""));
        return data;
    }

    /** 用户资料: the profiles of userIds (comma-separated). */
    Object profiles(Map<String, String> params) {
        List<Object> list = new ArrayList<>();
        for (String uid : params.getOrDefault("userIds", "").split(",")) {
            if (uid.trim().isEmpty()) {
                continue;
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("userid", parseLong(uid.trim()));
            info.put("displayName", "用户" + uid.trim());
            info.put("avatar", null);
            info.put("gender", parseLong(uid.trim()) % 2 == 0 ? 2 : 1);
            info.put("status", 0);
            list.add(info);
        }
        return list;
    }

    /** The key of the gifts between two users: their uids, the smaller first. */
    private static String pair(String uid, String other) {
        return parseLong(uid) < parseLong(other) ? uid + "/" + other : other + "/" + uid;
    }

    /** 亲密度: ship -1 without a friendship, else its kind and its value, what the gifts between the two cost. */
    synchronized Object shipValue(Map<String, String> params) {
        String uid = uidOf(params.get("ship_user_id"));
        Integer ship = of(params).ships.get(uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ship", ship == null ? -1 : ship);
        data.put("shipVal", ship == null ? 0 : giftValues.getOrDefault(pair(account(params), uid), 0L));
        data.put("userFriendshipId", ship == null ? null : parseLong(uid));
        return data;
    }

    /** 亲密关系列表: the friends the asking user has a friendship with, its kind and value, as list. */
    synchronized Object shipList(Map<String, String> params) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Integer> ship : of(params).ships.entrySet()) {
            Map<String, Object> row = profile(ship.getKey());
            row.put("ship", ship.getValue());
            row.put("shipVal", giftValues.getOrDefault(pair(account(params), ship.getKey()), 0L));
            list.add(row);
        }
        return Collections.singletonMap("list", list);
    }

    /** 申请亲密关系: the signed-in caller's application to ship_user_id; its id. */
    synchronized Object friendshipApply(Map<String, String> params) {
        String account = String.valueOf(accounts.signedInAccount(params));
        long applyId = nextApplyId++;
        int ship = (int) parseLong(params.getOrDefault("ship", "1"));
        applications.put(applyId, new Application(account, uidOf(params.get("ship_user_id")), ship));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("apply_id", applyId);
        return data;
    }

    /**
     * 同意亲密关系: only the user the application was sent to agrees to it, once; the applicant and
     * they are then of that kind to each other.
     */
    synchronized Object friendshipApprove(Map<String, String> params) {
        String account = String.valueOf(accounts.signedInAccount(params));
        long applyId = parseLong(params.getOrDefault("apply_id", ""));
        Application application = applications.get(applyId);
        if (application == null || !application.toUid.equals(account)) {
            throw new BackendServer.Refusal(APPLICATION_UNKNOWN, "申请不存在", null);
        }
        applications.remove(applyId);
        relations.computeIfAbsent(application.account, k -> new Relations()).ships.put(application.toUid, application.ship);
        relations.computeIfAbsent(account, k -> new Relations()).ships.put(application.account, application.ship);
        return new LinkedHashMap<String, Object>();
    }

    /** A card reaches a chat: its status (0 usable, 1 taken, 2 expired) and goods type. */
    synchronized void giveCard(String cardId, int status, int goodsType) {
        cards.put(cardId, new int[]{status, goodsType});
    }

    /** 卡券: the status and goods type of the card given in a chat under card_id. */
    synchronized Object cardItem(Map<String, String> params) {
        String cardId = params.getOrDefault("card_id", "");
        int[] card = cards.get(cardId);
        if (card == null) {
            throw new BackendServer.Refusal(CARD_UNKNOWN, "卡券不存在", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("card_id", cardId);
        data.put("status", card[0]);
        data.put("goods_type", card[1]);
        return data;
    }

    /** 激活卡券: the usable card given in a chat under id is taken by the signed-in account; once only. */
    synchronized Object activateCard(Map<String, String> params) {
        accounts.signedInAccount(params);
        String cardId = params.getOrDefault("id", "");
        int[] card = cards.get(cardId);
        if (card == null) {
            throw new BackendServer.Refusal(CARD_UNKNOWN, "卡券不存在", null);
        }
        if (card[0] != 0) {
            throw new BackendServer.Refusal(CARD_USED, card[0] == 1 ? "卡券已使用" : "卡券已过期", null);
        }
        card[0] = 1;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", parseLong(cardId));
        data.put("status", card[0]);
        data.put("goods_type", card[1]);
        return data;
    }

    /** 社团成员: the profiles of the members of society_no. */
    Object societyMembers(Map<String, String> params) {
        List<Object> members = new ArrayList<>();
        for (long uid : community.members(params.getOrDefault("society_no", ""))) {
            members.add(profile(String.valueOf(uid)));
        }
        return members;
    }

    /**
     * The IM service's answer to a private message between two accounts ("prefix" + uid): null to
     * let it through, else the errcode it is refused with.
     */
    synchronized Integer refusal(String fromAccount, String toAccount) {
        String from = fromAccount.replaceFirst("^\\D*", "");
        String to = toAccount.replaceFirst("^\\D*", "");
        if (relations.containsKey(from) && relations.get(from).blacks.contains(to)) {
            return I_BLACK_HIM;
        }
        if (relations.containsKey(to) && relations.get(to).blacks.contains(from)) {
            return HE_BLACK_ME;
        }
        return null;
    }

    /** 指定成员等级: the level of each of uids (comma-separated) in the society society_no. */
    synchronized Object memberLevels(Map<String, String> params) {
        String societyNo = params.getOrDefault("society_no", "");
        List<Object> levels = new ArrayList<>();
        for (String uid : params.getOrDefault("uids", "").split(",")) {
            if (uid.trim().isEmpty()) {
                continue;
            }
            Map<String, Object> level = new LinkedHashMap<>();
            level.put("uid", parseLong(uid.trim()));
            level.put("level", 1 + societyGifts.getOrDefault(societyNo + "/" + uid.trim(), 0L));
            levels.add(level);
        }
        return levels;
    }

    /** 私聊权限: neither side is banned; relation 3 (mutual follow) when the asker follows them. */
    synchronized Object permissions(Map<String, String> params) {
        String uid = uidOf(params.get("followerId"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("followerBannedStatus", 0);
        data.put("myBannedStatus", 0);
        data.put("relation", of(params).follows.contains(uid) ? 3 : 0);
        return data;
    }

    /** 派对游戏邀请校验: the invite may go. */
    Object verifyInvite(Map<String, String> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("game_id", params.getOrDefault("game_id", ""));
        data.put("invitee_uid", params.getOrDefault("invitee_uid", ""));
        return data;
    }

    private static Map<String, Object> partyGame(Object[] game) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("gameId", game[0]);
        bean.put("gameCode", game[1]);
        bean.put("gameName", game[2]);
        bean.put("gameLogo", null);
        bean.put("verticalBgMaterial", "/static/party/" + game[0] + "/vertical.png");
        bean.put("acrossBgMaterial", "/static/party/" + game[0] + "/across.png");
        bean.put("resourceUrl", null);
        return bean;
    }

    /** 派对游戏列表 */
    Object partyGames(Map<String, String> params) {
        List<Object> rows = new ArrayList<>();
        for (Object[] game : PARTY_GAMES) {
            rows.add(partyGame(game));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rows", rows);
        return data;
    }

    /** 派对游戏详情: the game with this game_id, null for an unknown one. */
    Object partyGameDetail(Map<String, String> params) {
        long gameId = parseLong(params.getOrDefault("game_id", ""));
        for (Object[] game : PARTY_GAMES) {
            if ((long) game[0] == gameId) {
                return partyGame(game);
            }
        }
        return null;
    }

    /** 游戏玩法: the games with a code have two levels, the others none. */
    Object partyGameLevels(Map<String, String> params) {
        long gameId = parseLong(params.getOrDefault("game_id", ""));
        List<Object> levels = new ArrayList<>();
        for (Object[] game : PARTY_GAMES) {
            if ((long) game[0] == gameId && !((String) game[1]).isEmpty()) {
                for (int i = 1; i <= 2; i++) {
                    Map<String, Object> level = new LinkedHashMap<>();
                    level.put("levelId", gameId * 10 + i);
                    level.put("levelName", i == 1 ? "标准场" : "进阶场");
                    levels.add(level);
                }
            }
        }
        return levels;
    }

    /** 表情包: one pack. */
    Object emojiPacks(Map<String, String> params) {
        Map<String, Object> pack = new LinkedHashMap<>();
        pack.put("code", "default");
        pack.put("img", null);
        return Collections.singletonList(pack);
    }

    /** 表情: the faces of pack code. */
    Object emojis(Map<String, String> params) {
        String code = params.getOrDefault("code", "");
        List<Object> faces = new ArrayList<>();
        for (String name : new String[]{"微笑", "大笑", "点赞"}) {
            Map<String, Object> face = new LinkedHashMap<>();
            face.put("name", name);
            face.put("dycImg", "/static/face/" + code + "/" + Integer.toHexString(name.hashCode()) + ".gif");
            faces.add(face);
        }
        return faces;
    }

    /** 礼物: the gifts on offer. */
    Object gifts(Map<String, String> params) {
        List<Object> gifts = new ArrayList<>();
        for (int i = 0; i < GIFT_NAMES.length; i++) {
            Map<String, Object> gift = new LinkedHashMap<>();
            gift.put("giftId", i + 1L);
            gift.put("name", GIFT_NAMES[i]);
            gift.put("icon", null);
            gift.put("price", GIFT_PRICES[i]);
            gifts.add(gift);
        }
        return gifts;
    }

    /** 送礼 (gift_id, to_uid, count, society_no in a society's chat): paid, and the receiver has it. */
    synchronized Object payGift(Map<String, String> params) {
        String toUid = uidOf(params.get("to_uid"));
        long count = parseLong(params.getOrDefault("count", "1"));
        long giftId = parseLong(params.getOrDefault("gift_id", ""));
        giftsReceived.computeIfAbsent(toUid, k -> new LinkedHashMap<>()).merge(giftId, count, Long::sum);
        giftsSent.merge(parseLong(account(params)), count, Long::sum);
        if (giftId >= 1 && giftId <= GIFT_PRICES.length) {
            giftValues.merge(pair(account(params), toUid), GIFT_PRICES[(int) giftId - 1] * count, Long::sum);
            giftsGiven.add(new long[]{parseLong(account(params)), parseLong(toUid), GIFT_PRICES[(int) giftId - 1] * count, System.currentTimeMillis()});
        }
        String societyNo = params.getOrDefault("society_no", "");
        if (!societyNo.isEmpty()) {
            societyGifts.merge(societyNo + "/" + toUid, count, Long::sum);
            community.giftSent(societyNo, parseLong(account(params)), count);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("gift_id", params.getOrDefault("gift_id", ""));
        data.put("to_uid", params.getOrDefault("to_uid", ""));
        data.put("count", count);
        return data;
    }

    /** How many gifts the account uid sent. */
    synchronized long giftsSent(long uid) {
        return giftsSent.getOrDefault(uid, 0L);
    }

    /** 礼物墙 (user_id, page, page_size): the gifts sent to the user, each with how many. */
    synchronized Object giftWall(Map<String, String> params) {
        List<Map<String, Object>> gifts = new ArrayList<>();
        for (Map.Entry<Long, Long> received : giftsReceived.getOrDefault(uidOf(params.get("user_id")), Map.of()).entrySet()) {
            int index = (int) (received.getKey() - 1);
            Map<String, Object> gift = new LinkedHashMap<>();
            gift.put("gift_image", null);
            gift.put("gift_name", index >= 0 && index < GIFT_NAMES.length ? GIFT_NAMES[index] : "礼物 " + received.getKey());
            gift.put("total", received.getValue());
            gifts.add(gift);
        }
        int page = Math.max(1, parseInt(params.get("page"), 1));
        int size = Math.max(1, parseInt(params.get("page_size"), 20));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", new ArrayList<>(gifts.subList(Math.min(gifts.size(), (page - 1) * size), Math.min(gifts.size(), page * size))));
        data.put("total", gifts.size());
        return data;
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }

    /** Each gift paid, oldest first: sender uid, receiver uid, what it cost, when (ms). */
    private final List<long[]> giftsGiven = new ArrayList<>();

    /** The gifts paid so far: sender uid, receiver uid, what each cost, when (ms). */
    synchronized List<long[]> giftsGiven() {
        return new ArrayList<>(giftsGiven);
    }
}
