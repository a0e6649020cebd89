package backend;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The accounts behind the login endpoints of the backend stand-in: an account per phone, made at its
 * first login (a new one after it was cancelled), with one uid, name, phone and balance that every
 * part of the stand-in answers and keeps its stores under (an access token names the account it
 * signed in); SMS codes sent (remembered,
 * never delivered); passwords; third-party accounts (QQ, WeChat) and the phones they are bound to. A second code for a phone with one still unused, and a
 * password login after a wrong password, need a passed captcha (errcode 20125, 20128): the answer
 * of a captcha page this server served.
 */
class LoginAccounts {

    static final int NOT_SIGNED_IN = 10001;
    static final int PHONE_INVALID = 20100;
    /** The third-party account has no phone yet; data carries the token to bind one with. */
    static final int PHONE_NOT_BOUND = 20101;
    static final int CODE_WRONG = 20102;
    static final int PASSWORD_WRONG = 20103;
    static final int AUTHORIZE_INVALID = 20104;
    static final int BALANCE_LOW = 20200;
    static final int SEND_CODE_CAPTCHA = 20125;
    static final int LOGIN_CAPTCHA = 20128;

    /** phone -> the SMS code sent to it and not used yet */
    final Map<String, String> codes = new ConcurrentHashMap<>();
    /** phone -> login password */
    final Map<String, String> passwords = new ConcurrentHashMap<>();

    /** phone -> uid of its account, and back; uid -> when the account was made */
    private final Map<String, Long> uids = new ConcurrentHashMap<>();
    private final Map<Long, String> phones = new ConcurrentHashMap<>();
    private final Map<Long, Long> created = new ConcurrentHashMap<>();
    /** uid -> its balance (爱游币), 0 until set */
    final Map<Long, BigDecimal> balances = new ConcurrentHashMap<>();
    /** access token -> phone of the account signed in with it */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    /** authorize token -> third-party account ("type:id") */
    private final Map<String, String> authorizeTokens = new ConcurrentHashMap<>();
    /** third-party account -> bound phone */
    private final Map<String, String> thirdPhones = new ConcurrentHashMap<>();
    private final Set<String> captchaNeeded = ConcurrentHashMap.newKeySet();
    /** challenges of captcha pages served and not used yet */
    private final Set<String> challenges = ConcurrentHashMap.newKeySet();
    /** uids start above the system senders' (10000-10005) */
    private final AtomicLong nextUid = new AtomicLong(200001);
    private final SecureRandom random = new SecureRandom();

    Object sendLoginCode(Map<String, String> params) {
        String phone = phone(params);
        if (codes.containsKey(phone) && !passedCaptcha(params)) {
            throw new BackendServer.Refusal(SEND_CODE_CAPTCHA, "请完成安全验证", null);
        }
        return sendCode(phone);
    }

    Object codeLogin(Map<String, String> params) {
        String phone = phone(params);
        useCode(phone, params.get("code"));
        return login(phone);
    }

    Object passwordLogin(Map<String, String> params) {
        String phone = phone(params);
        if (captchaNeeded.contains(phone) && !passedCaptcha(params)) {
            throw new BackendServer.Refusal(LOGIN_CAPTCHA, "请完成安全验证", null);
        }
        String password = passwords.get(phone);
        if (password == null || !password.equals(params.get("password"))) {
            captchaNeeded.add(phone);
            throw new BackendServer.Refusal(PASSWORD_WRONG, "手机号或密码错误", null);
        }
        captchaNeeded.remove(phone);
        return login(phone);
    }

    /** Trades a third party's sign-in code (WeChat's) for an authorize token, or gives a partner site one. */
    Object authorizeToken(Map<String, String> params) {
        String code = params.getOrDefault("code", "");
        if (code.isEmpty() && params.containsKey("pid")) {
            // A partner site's (pid) login token for the signed-in account.
            if (account(params) == null) {
                throw new BackendServer.Refusal(AUTHORIZE_INVALID, "请先登录", null);
            }
            return Collections.singletonMap("token", newAuthorizeToken("pid" + params.get("pid") + ":" + params.get("access_token")));
        }
        if (code.isEmpty()) {
            throw new BackendServer.Refusal(AUTHORIZE_INVALID, "授权失败", null);
        }
        return Collections.singletonMap("token", newAuthorizeToken(params.getOrDefault("type", "") + ":" + code));
    }

    /** Logs in a third-party account, by an authorize token or by the third party's access token. */
    Object tokenLogin(Map<String, String> params) {
        String token = params.getOrDefault("token", "");
        String account;
        if (!token.isEmpty()) {
            account = authorizeTokens.get(token);
        } else {
            String accessToken = params.getOrDefault("access_token_third", "");
            account = accessToken.isEmpty() ? null : params.getOrDefault("type", "") + ":" + accessToken;
            token = account == null ? "" : newAuthorizeToken(account);
        }
        if (account == null) {
            throw new BackendServer.Refusal(AUTHORIZE_INVALID, "授权已失效，请重新登录", null);
        }
        String phone = thirdPhones.get(account);
        if (phone == null) {
            throw new BackendServer.Refusal(PHONE_NOT_BOUND, "请绑定手机号", Collections.singletonMap("token", token));
        }
        return login(phone);
    }

    Object sendBindCode(Map<String, String> params) {
        authorized(params);
        return sendCode(phone(params));
    }

    Object bindPhoneLogin(Map<String, String> params) {
        String account = authorized(params);
        String phone = phone(params);
        useCode(phone, params.get("code"));
        thirdPhones.put(account, phone);
        authorizeTokens.remove(params.get("token"));
        return login(phone);
    }

    Object sendPasswordCode(Map<String, String> params) {
        return sendCode(signedIn(params));
    }

    /** Checks the code without using it up: the update that follows sends it again. */
    Object verifyPasswordCode(Map<String, String> params) {
        String phone = signedIn(params);
        String code = params.get("code");
        if (code == null || !code.equals(codes.get(phone))) {
            throw new BackendServer.Refusal(CODE_WRONG, "验证码错误", null);
        }
        return Collections.emptyMap();
    }

    Object updatePassword(Map<String, String> params) {
        String phone = signedIn(params);
        String password = params.getOrDefault("password", "");
        if (password.length() < 6 || password.length() > 20) {
            throw new BackendServer.Refusal(PASSWORD_WRONG, "密码需为6-20位字符", null);
        }
        useCode(phone, params.get("code"));
        passwords.put(phone, password);
        captchaNeeded.remove(phone);
        return Collections.emptyMap();
    }

    private Object sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        System.out.println("backend stand-in: SMS code for " + phone + ": " + code);
        return Collections.emptyMap();
    }

    private void useCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            throw new BackendServer.Refusal(CODE_WRONG, "验证码错误", null);
        }
        codes.remove(phone);
    }

    Map<String, Object> login(String phone) {
        boolean newUser = !uids.containsKey(phone);
        long uid = uids.computeIfAbsent(phone, p -> {
            long next = nextUid.getAndIncrement();
            phones.put(next, p);
            created.put(next, System.currentTimeMillis());
            return next;
        });
        String accessToken = randomHex();
        accessTokens.put(accessToken, phone);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("access_token", accessToken);
        data.put("user", user(uid));
        data.put("is_new_user", newUser);
        return data;
    }

    /** The account's user as every part shows it: uid, name, phone and avatar. */
    Map<String, Object> user(long uid) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", uid);
        user.put("uc_uid", uid + 100000L);
        user.put("display_name", "用户" + uid);
        user.put("avatar", "/static/avatar/" + uid + ".png");
        user.put("cellphone", phones.get(uid));
        user.put("balance", balances.getOrDefault(uid, BigDecimal.ZERO).toPlainString());
        return user;
    }

    /** The account pays this much from its balance; more than it has is refused. */
    void pay(long uid, BigDecimal price) {
        if (balances.getOrDefault(uid, BigDecimal.ZERO).compareTo(price) < 0) {
            throw new BackendServer.Refusal(BALANCE_LOW, "爱游币余额不足", null);
        }
        balances.merge(uid, price.negate(), BigDecimal::add);
    }

    /** When the account was made (its first login). */
    long createdAt(long uid) {
        return created.getOrDefault(uid, 0L);
    }

    /** The uid of the account signed in with this access token, or null. */
    Long uidOf(String token) {
        String phone = token == null ? null : accessTokens.get(token);
        return phone == null ? null : uids.get(phone);
    }

    /**
     * The account of the request (its access_token): null without a token; a token this server
     * did not give, or that was logged out, is refused.
     */
    Long account(Map<String, String> params) {
        String token = params.getOrDefault("access_token", "");
        if (token.isEmpty()) {
            return null;
        }
        Long uid = uidOf(token);
        if (uid == null) {
            throw new BackendServer.Refusal(NOT_SIGNED_IN, "登录已失效，请重新登录", null);
        }
        return uid;
    }

    /** The account of the request, which must be signed in. */
    long signedInAccount(Map<String, String> params) {
        Long uid = account(params);
        if (uid == null) {
            throw new BackendServer.Refusal(NOT_SIGNED_IN, "请先登录", null);
        }
        return uid;
    }

    /** The session of this access token ends. */
    void logout(String token) {
        accessTokens.remove(token);
    }

    /** The account is gone: its sessions, password and bound accounts with it; its phone makes a new account at its next login. */
    void cancel(long uid) {
        String phone = phones.get(uid);
        uids.remove(phone);
        passwords.remove(phone);
        accessTokens.values().removeIf(phone::equals);
        thirdPhones.values().removeIf(phone::equals);
    }

    private String newAuthorizeToken(String account) {
        String token = randomHex();
        authorizeTokens.put(token, account);
        return token;
    }

    private String authorized(Map<String, String> params) {
        String account = authorizeTokens.get(params.getOrDefault("token", ""));
        if (account == null) {
            throw new BackendServer.Refusal(AUTHORIZE_INVALID, "授权已失效，请重新登录", null);
        }
        return account;
    }

    private String signedIn(Map<String, String> params) {
        String phone = accessTokens.get(params.getOrDefault("access_token", ""));
        if (phone == null) {
            throw new BackendServer.Refusal(NOT_SIGNED_IN, "请先登录", null);
        }
        return phone;
    }

    private static String phone(Map<String, String> params) {
        String phone = params.getOrDefault("cellphone", "");
        if (!phone.matches("1\\d{10}")) {
            throw new BackendServer.Refusal(PHONE_INVALID, "请输入正确的手机号", null);
        }
        return phone;
    }

    /**
     * The captcha page the app shows in its dialog (GeetestHelper): the check is a tap, and the
     * page hands the app its answer through the "android" bridge. Each page has a fresh challenge.
     */
    String captchaPage() {
        String challenge = randomHex();
        challenges.add(challenge);
        String validate = BackendServer.md5(challenge);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"></head>"
                + "<body style=\"margin:0;display:flex;align-items:center;justify-content:center;height:100vh\">"
                + "<div style=\"background:#fff;border-radius:12px;padding:24px;text-align:center;font-size:16px\">"
                + "<p>请完成安全验证</p>"
                + "<button style=\"padding:10px 24px\" onclick=\"pass()\">点击完成验证</button>"
                + "<p><a href=\"#\" onclick=\"android.onClose()\">关闭</a></p></div>"
                + "<script>var result = {\"geetest_challenge\":\"" + challenge + "\",\"geetest_validate\":\"" + validate
                + "\",\"geetest_seccode\":\"" + validate + "|jordan\",\"geetest_status\":\"1\"};"
                + "function pass() { android.onResult(JSON.stringify(result)); }</script>"
                + "</body></html>";
    }

    /** The answer of a captcha page this server served: its challenge (usable once), validate and seccode. */
    private boolean passedCaptcha(Map<String, String> params) {
        String challenge = params.getOrDefault("geetest_challenge", "");
        String validate = params.getOrDefault("geetest_validate", "");
        return challenges.contains(challenge)
                && validate.equals(BackendServer.md5(challenge))
                && (validate + "|jordan").equals(params.get("geetest_seccode"))
                && challenges.remove(challenge);
    }

    private String randomHex() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
