/*
 * Stand-in for the app's own backend (its HTTP API is not rebuilt): a small HTTP server on the
 * loopback address that answers the API paths the app calls, from what each request carries. Every
 * answer comes in the app's envelope {"errcode", "errmsg", "data", "ts"}; a request whose sign does
 * not match its parameters is refused with errcode SIGN_ERROR, one the server fails on gets
 * errcode SERVER_ERROR, an unknown path gets HTTP 404. One account per login: every part knows the
 * user by the account its access token signed in (LoginAccounts).
 * Tests start it on a free port (port 0); the start command runs main() with a port.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import android.os.Handler;
import android.os.Looper;
import com.google.protobuf.CodedOutputStream;
import com.netease.nimlib.local.AuthServiceImpl;
import com.netease.nimlib.local.MsgServiceImpl;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    public static final int DEFAULT_PORT = 8800;

    /** errcode of a request whose sign does not match its parameters. */
    public static final int SIGN_ERROR = 10003;

    /** errcode of a request the server failed to answer. */
    public static final int SERVER_ERROR = 500;

    /** The key the app appends before hashing its parameters (ApiRequestUtil's SIGN_APP_KEY). */
    private static final String SIGN_KEY = "&YOUR_SIGN_KEY";

    /** The IM account the server's pushes come from, and the Message type of a task award. */
    private static final String SYSTEM_ACCOUNT = "10000";
    private static final int TASK_AWARD_NOTIFICATION = 9;

    /** Answers one path: the data of the envelope, made from the request's parameters. */
    private interface Endpoint {
        Object answer(Map<String, String> params);
    }

    /**
     * The server's push of a finished task's award to the account of token: a remind message (remindMode 3)
     * from the system account to its IM account, carrying the pushed Message (TASK_AWARD_NOTIFICATION with
     * the tips) as the app's websocket would; it reaches the account when it is the one signed in here.
     */
    private void pushTaskAward(String token, String tips) {
        String account = "sly" + login.uidOf(token);
        ByteArrayOutputStream award = new ByteArrayOutputStream();
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        try {
            CodedOutputStream out = CodedOutputStream.newInstance(award);
            out.writeString(2, tips);
            out.flush();
            out = CodedOutputStream.newInstance(message);
            out.writeEnum(1, TASK_AWARD_NOTIFICATION);
            out.writeByteArray(2, award.toByteArray());
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String attach = Base64.getEncoder().encodeToString(message.toByteArray());
        IMMessage push = MessageBuilder.createCustomMessage(SYSTEM_ACCOUNT, SessionTypeEnum.P2P, "", send -> attach);
        push.setFromAccount(SYSTEM_ACCOUNT);
        push.setRemoteExtension(Map.of("remindMode", 3, "accessToken", token, "clientType", "android"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account.equals(AuthServiceImpl.get().getAccount())) {
                MsgServiceImpl.get().saveMessageToLocal(push, true);
            }
        });
    }

    /** Answers with an HTML page. */
    private static void sendPage(HttpExchange exchange, String html) throws IOException {
        try {
            byte[] page = html.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        } finally {
            exchange.close();
        }
    }

    /** Answers the paths that end in an id (the prefix up to the last "/", then the id). */
    private interface IdEndpoint {
        Object answer(String id, Map<String, String> params);
    }

    /** An answer that refuses the request: the envelope carries its errcode, message and data. */
    static class Refusal extends RuntimeException {
        final int errcode;
        final Object data;

        Refusal(int errcode, String message, Object data) {
            super(message);
            this.errcode = errcode;
            this.data = data;
        }
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, IdEndpoint> idEndpoints = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final LoginAccounts login = new LoginAccounts();
    private final GameCatalog games = new GameCatalog(login, this::getBaseUrl);
    private final AccountSettings settings = new AccountSettings(login);
    private final Rooms rooms = new Rooms(login, uid -> this.chat.giftsSent(uid), () -> this.chat.giftsGiven());
    private final CloudGames cloudGames = new CloudGames(login, settings, rooms::roomOf, rooms::relayList);
    private final MainScreen main = new MainScreen(login);
    private final HomeScreen home;
    private final MobileGames mobileGames = new MobileGames();
    private final AccountKeys accountKeys = new AccountKeys();
    private final Community community = new Community(login, rooms::roomOf);
    private final ChatService chat = new ChatService(login, rooms::roomOf, community);

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        // 服务器时间: the server's clock in milliseconds
        endpoints.put("/japi/yoo/game/server/time", params -> System.currentTimeMillis());
        // login
        endpoints.put("/api/user/v1/auth/login/phone/sendcode", login::sendLoginCode);
        endpoints.put("/api/user/v1/auth/login/phone", login::codeLogin);
        endpoints.put("/api/user/v1/auth/login", login::passwordLogin);
        endpoints.put("/api/user/v1/auth/authorize/token", login::authorizeToken);
        endpoints.put("/api/user/v1/auth/authorize/token/login/smart", login::tokenLogin);
        endpoints.put("/api/user/v1/auth/login/onelogin", login::tokenLogin);
        endpoints.put("/api/user/v1/auth/authorize/token/bind-phone/sendcode", login::sendBindCode);
        endpoints.put("/api/user/v1/auth/authorize/token/bind-phone/login", login::bindPhoneLogin);
        endpoints.put("/api/user/v1/password/update/sendcode", login::sendPasswordCode);
        endpoints.put("/api/user/v1/password/update/verify", login::verifyPasswordCode);
        endpoints.put("/api/user/v1/password/update", login::updatePassword);
        server.createContext("/geetest/captcha", exchange -> sendPage(exchange, login.captchaPage()));
        // game detail page
        endpoints.put("/api/web/v1/game/item", games::detail);
        endpoints.put("/api/web/v1/game/collect", games::collect);
        endpoints.put("/api/v3/user/games/collected/delete", games::uncollect);
        endpoints.put("/api/web/v1/game/similar", games::similar);
        endpoints.put("/japi/yoo/game/lastArchive", games::lastArchive);
        endpoints.put("/api/v3/user/games/mod/list", games::mods);
        endpoints.put("/japi/social/game/reserve", games::reserve);
        endpoints.put("/japi/social/game/reserveStatus", games::reserveStatus);
        endpoints.put("/japi/yoo/game/marketGameInfo", games::marketInfo);
        endpoints.put("/japi/cmnt/game/comment/list", games::comments);
        endpoints.put("/japi/cmnt/game/comment/submit", params -> games.writeComment(params, (Map<?, ?>) main.profile(params)));
        endpoints.put("/japi/cmnt/game/comment/reply/submit", params -> games.replyComment(params, (Map<?, ?>) main.profile(params)));
        endpoints.put("/japi/cmnt/game/comment/star", games::likeComment);
        endpoints.put("/japi/cmnt/game/comment/item", games::commentDetail);
        endpoints.put("/japi/cmnt/game/comment/reply/list", games::commentReplies);
        endpoints.put("/japi/yoo/share/game/links", games::shareLinks);
        endpoints.put("/api/v3/user/balance/playtime/excl", games::playTime);
        endpoints.put("/api/web/v1/game/changelog/item", games::changelog);
        endpoints.put("/japi/cmnt/zone/item", games::zone);
        // the account helper (Steam accounts)
        idEndpoints.put("/japi/social/life/steam/game/", games::steamGame);
        endpoints.put("/japi/yoo/account/public", accountKeys::publicKey);
        // main
        home = new HomeScreen(getBaseUrl(), login);
        endpoints.put("/api/web/v1/section/image", home::sectionImage);
        endpoints.put("/japi/yoo/common/config/lists", home::configLists);
        endpoints.put("/japi/yoo/common/config/list", home::configList);
        endpoints.put("/api/web/v1/section/scene/push/list", home::scenePushList);
        endpoints.put("/japi/yoo/v2/room/authIm", home::authIm);
        endpoints.put("/japi/yoo/v2/room/myLoginRoom", rooms::myLoginRoom);
        endpoints.put("/api/v3/user/signin/info", home::signinInfo);
        endpoints.put("/api/v3/user/card/notice", home::cardNotice);
        endpoints.put("/japi/cmnt/post/list", home::postList);
        endpoints.put("/japi/yoo/vb/share/config", home::shareConfig);
        home.register((path, answer) -> endpoints.put(path, answer::apply));
        endpoints.put("/api/web/v1/game/statistic", params -> home.gameStatistic(rooms.listedCount(params)));
        main.register((path, answer) -> endpoints.put(path, answer::apply));
        // chat
        MsgServiceImpl.get().setRefusal(chat::refusal);
        endpoints.put("/japi/social/fw/profile", chat::card);
        endpoints.put("/japi/social/fw/save", chat::follow);
        endpoints.put("/japi/social/fw/list", chat::followList);
        endpoints.put("/japi/social/fw/remark", chat::remark);
        endpoints.put("/japi/social/fw/profiles/v4", chat::profiles);
        endpoints.put("/japi/social/fw/profiles/v1", chat::profiles);
        endpoints.put("/japi/social/fw/getPermissions", chat::permissions);
        endpoints.put("/japi/social/shield/add", chat::shieldAdd);
        endpoints.put("/japi/social/shield/del", chat::shieldDel);
        endpoints.put("/japi/yoo/blacklist/add", chat::blackAdd);
        endpoints.put("/japi/yoo/blacklist/remove", chat::blackRemove);
        endpoints.put("/japi/yoo/report/add", chat::report);
        endpoints.put("/japi/social/ship/shipVal", chat::shipValue);
        endpoints.put("/japi/social/ship/list", chat::shipList);
        endpoints.put("/api/v3/user/friendship/apply", chat::friendshipApply);
        endpoints.put("/api/v3/user/friendship/apply/approve", chat::friendshipApprove);
        endpoints.put("/api/v3/user/card/item", chat::cardItem);
        endpoints.put("/api/v3/user/card/activate", chat::activateCard);
        endpoints.put("/japi/social/society/member/list", chat::societyMembers);
        endpoints.put("/japi/social/society/member/specify", chat::memberLevels);
        endpoints.put("/japi/yoo/v2/room/party/invite/play/verify", chat::verifyInvite);
        endpoints.put("/japi/yoo/game/party/list", chat::partyGames);
        endpoints.put("/japi/yoo/game/party/detail", chat::partyGameDetail);
        endpoints.put("/japi/yoo/game/levels", chat::partyGameLevels);
        endpoints.put("/japi/social/emojiPack", chat::emojiPacks);
        endpoints.put("/japi/social/emoji", chat::emojis);
        endpoints.put("/api/v3/user/gift/item", chat::gifts);
        endpoints.put("/api/v3/payment/gift", chat::payGift);
        endpoints.put("/api/v3/user/gift/wall", chat::giftWall);
        // settings
        endpoints.put("/api/user/v1/info/switch", settings::privacySwitch);
        endpoints.put("/japi/msg/config/getPushConfig", settings::pushConfig);
        endpoints.put("/japi/msg/config/updatePushConfig", settings::updatePushConfig);
        endpoints.put("/api/v3/user/youth-mode/info", settings::youthModeInfo);
        endpoints.put("/api/v3/user/youth-mode/on", settings::youthModeOn);
        endpoints.put("/api/v3/user/youth-mode/off", settings::youthModeOff);
        endpoints.put("/api/user/v1/info/idauth", settings::idAuth);
        endpoints.put("/api/user/v1/info/idauth/submit", params -> {
            Object record = settings.submitRealName(params, accountKeys::decrypt);
            pushTaskAward(params.get("access_token"), "完成实名认证");
            return record;
        });
        server.createContext("/user/realName", exchange -> sendPage(exchange, AccountSettings.REAL_NAME_PAGE));
        endpoints.put("/japi/social/point/taskDetail", settings::realNameTask);
        endpoints.put("/api/v3/member/privileges", settings::memberPrivileges);
        endpoints.put("/api/user/v1/logout", settings::logout);
        endpoints.put("/api/user/v1/delete/sendcode", settings::sendCancelCode);
        endpoints.put("/api/user/v1/delete", settings::cancelAccount);
        endpoints.put("/api/user/v1/info/face/auth/init", settings::faceAuthInit);
        endpoints.put("/api/user/v1/info/face/auth/query", settings::faceAuthQuery);
        endpoints.put("/api/v3/user/authorize/pre-check", settings::authorizePreCheck);
        // rooms
        rooms.register((path, answer) -> endpoints.put(path, answer::apply));
        // games
        endpoints.put("/japi/yoo/game/preStart/v2", cloudGames::preStart);
        endpoints.put("/japi/yoo/game/start", cloudGames::start);
        endpoints.put("/japi/yoo/game/startMobileGame", params -> cloudGames.startMobileGame(params, getBaseUrl()));
        endpoints.put("/japi/yoo/game/confirmConnect", cloudGames::confirmConnect);
        endpoints.put("/japi/yoo/game/confirmStart", cloudGames::confirmStart);
        endpoints.put("/japi/yoo/game/over", cloudGames::over);
        endpoints.put("/japi/yoo/game/node", cloudGames::nodes);
        endpoints.put("/japi/yoo/game/floatBall", cloudGames::floatBall);
        endpoints.put("/japi/yoo/game/myArchives", cloudGames::myArchives);
        endpoints.put("/japi/yoo/game/officeArchives", cloudGames::officeArchives);
        endpoints.put("/japi/yoo/game/startTip", cloudGames::startTip);
        endpoints.put("/japi/yoo/game/info", params -> cloudGames.launched(params, games.info(params)));
        endpoints.put("/api/v3/user/games/played", cloudGames::playedGames);
        endpoints.put("/api/v3/user/games/played/delete", cloudGames::clearPlayed);
        endpoints.put("/api/web/v1/game/list", cloudGames::search);
        endpoints.put("/japi/yoo/vb/share/list", cloudGames::sharedKeys);
        endpoints.put("/japi/yoo/orm/relay/recommend", cloudGames::recommendRooms);
        endpoints.put("/api/v3/user/realname/auth-type", cloudGames::realNameAuthType);
        endpoints.put("/japi/yoo/game/downloadReport", cloudGames::downloadReport);
        endpoints.put("/api/v3/game/popup/sign/award/list", cloudGames::signAwards);
        endpoints.put("/api/v3/game/popup/sign/award/apply", cloudGames::applySignAward);
        // community
        community.register((path, answer) -> endpoints.put(path, answer::apply), server);
        new Payments(login).register((path, answer) -> endpoints.put(path, answer::apply), server);
        new UserContent().register((path, answer) -> endpoints.put(path, answer::apply));
        mobileGames.register((path, answer) -> endpoints.put(path, answer::apply), server);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        MsgServiceImpl.get().setRefusal((from, to) -> null);
        try {
            mobileGames.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** The URL the app's base-URL setting takes to reach this server. */
    public String getBaseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (exchange.getRequestURI().getPath().startsWith("/static/")) {
                sendImage(exchange, exchange.getRequestURI().getPath().split("/")[2]);
                return;
            }
            Endpoint endpoint = endpoint(exchange.getRequestURI().getPath());
            if (endpoint == null) {
                send(exchange, 404, "no such path: " + exchange.getRequestURI().getPath());
                return;
            }
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                params.putAll(parse(readBody(exchange.getRequestBody())));
            }
            Map<String, Object> envelope = new LinkedHashMap<>();
            if (!isSigned(params)) {
                envelope.put("errcode", SIGN_ERROR);
                envelope.put("errmsg", "sign error");
                envelope.put("data", null);
            } else {
                try {
                    Object data = endpoint.answer(params);
                    envelope.put("errcode", 0);
                    envelope.put("errmsg", "");
                    envelope.put("data", data);
                } catch (Refusal refusal) {
                    envelope.put("errcode", refusal.errcode);
                    envelope.put("errmsg", refusal.getMessage());
                    envelope.put("data", refusal.data);
                } catch (RuntimeException e) {
                    envelope.put("errcode", SERVER_ERROR);
                    envelope.put("errmsg", "服务器错误: " + e);
                    envelope.put("data", null);
                }
            }
            envelope.put("ts", System.currentTimeMillis());
            send(exchange, 200, gson.toJson(absolute(gson.toJsonTree(envelope))));
        } finally {
            exchange.close();
        }
    }

    /** The answer with every image path it names ("/static/...") made absolute on this server's base. */
    private JsonElement absolute(JsonElement json) {
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            object.entrySet().forEach(entry -> entry.setValue(absolute(entry.getValue())));
        } else if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, absolute(array.get(i)));
            }
        } else if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString() && json.getAsString().startsWith("/static/")) {
            return new JsonPrimitive(getBaseUrl() + json.getAsString());
        }
        return json;
    }

    /** An image path of this server ("/static/<kind>/..."): a placeholder PNG, one solid shape in the colour of its kind. */
    private static void sendImage(HttpExchange exchange, String kind) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor(Math.floorMod(kind.hashCode(), 360) / 360f, 0.45f, 0.9f));
        graphics.fillRoundRect(0, 0, 96, 96, 24, 24);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /** The endpoint of a path: its own, or the one of its prefix given the id that ends it. */
    private Endpoint endpoint(String path) {
        Endpoint endpoint = endpoints.get(path);
        int slash = path.lastIndexOf('/') + 1;
        IdEndpoint byId = endpoint == null ? idEndpoints.get(path.substring(0, slash)) : null;
        return byId == null ? endpoint : params -> byId.answer(path.substring(slash), params);
    }

    /**
     * Same rule as the app: md5 of the sorted "key=value" pairs with a value, sign and sign_type left
     * out, plus the key. The app's paged requests (page and page_size) are signed before it adds
     * the page, so they may match without the two.
     */
    private static boolean isSigned(Map<String, String> params) {
        return isSigned(params, false) || params.containsKey("page") && params.containsKey("page_size") && isSigned(params, true);
    }

    private static boolean isSigned(Map<String, String> params, boolean withoutPage) {
        String sign = params.get("sign");
        if (sign == null) {
            return false;
        }
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            if (withoutPage && (key.equals("page") || key.equals("page_size"))) {
                continue;
            }
            if (!entry.getValue().isEmpty() && !key.equalsIgnoreCase("sign") && !key.equalsIgnoreCase("sign_type")) {
                keys.add(key);
            }
        }
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(key).append('=').append(params.get(key));
        }
        return sign.equals(md5(text + SIGN_KEY));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The SMS code last sent to this phone and not used yet (no SMS leaves this machine), or null. */
    public String sentCode(String phone) {
        return login.codes.get(phone);
    }

    /** Logs in the account of this phone (made at its first login) as a code login does; answers the access token. */
    public String signIn(String phone) {
        return (String) login.login(phone).get("access_token");
    }

    /** The profile of the account of this token as the server answers it (JSON), as the app keeps it. */
    public String profile(String token) {
        return gson.toJson(login.user(login.uidOf(token)));
    }

    /** Sets a value of the server config (configLists, configList; shareConfig answers its "share_" keys). */
    public void setConfig(String key, String value) {
        home.config.put(key, value);
    }

    /** The account of this token opens a room of its own, as entering a relay room without a room id does; answers its id. */
    public String openRoom(String token) {
        return (String) ((Map<?, ?>) rooms.loginRelayRoom(Map.of("access_token", token))).get("ddRid");
    }

    /** Gives the account of this phone a login password, as setting it in the app would. */
    public void setPassword(String phone, String password) {
        login.passwords.put(phone, password);
    }

    /** Records a verified real name for the account of this token, as a finished verification would. */
    public void verifyRealName(String token, String realName, String idNo) {
        settings.verify(token, realName, idNo);
    }

    /** The account-cancel code last sent for this token (no SMS leaves this machine), or null. */
    public String sentCancelCode(String token) {
        return settings.sentCancelCode(token);
    }

    /** Whether this token cancelled its account. */
    public boolean isCancelled(String token) {
        return settings.isCancelled(token);
    }

    /** A notice of this kind (MainScreen.UNREAD_KINDS) reaches the user of this token, unread. */
    public void addUnread(String token, String kind) {
        main.addUnread(token, kind);
    }

    /** An account field the app encrypted with this server's account public key, decrypted. */
    public String decryptAccountField(String base64) {
        return accountKeys.decrypt(base64);
    }

    /** A card (卡券) with this id is given in a chat: its status (0 usable, 1 taken, 2 expired) and goods type. */
    public void giveCard(String cardId, int status, int goodsType) {
        chat.giveCard(cardId, status, goodsType);
    }

    /** The balance (爱游币) of the account of this token. */
    public void setBalance(String token, String balance) {
        login.balances.put(login.uidOf(token), new BigDecimal(balance));
    }

    /** A card (卡券) of this name reaches the account of this token, as goods it is given would. */
    public void giveCard(String token, String name) {
        home.giveCard(token, name);
    }

    /** Users no longer see the broadcasts of this system sender. */
    public void shieldSender(String uid) {
        main.shield(uid);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer backend = new BackendServer(port);
        backend.start();
        System.out.println("backend stand-in at " + backend.getBaseUrl());
    }
}
