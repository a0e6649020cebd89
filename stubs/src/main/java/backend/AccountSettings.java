/*
 * The part of the backend stand-in that the settings screens talk to: the profile privacy
 * switches, the message notice settings, youth mode, the real-name record (and its page, whose form
 * sends the name and ID number encrypted with the account key), member privileges,
 * logout and cancelling the account (with the code sent to the bound phone). Everything an account
 * changes is kept under the account (its uid) for as long as the server runs.
 */
package backend;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.UnaryOperator;

final class AccountSettings {

    /** errcode of a face check the server does not pass. */
    static final int FACE_AUTH_FAILED = 20301;

    /** errcode of a real-name form the server refuses: no name, or no valid ID number. */
    static final int REAL_NAME_REFUSED = 20302;

    /** The weights of an ID number's first 17 digits; their sum mod 11 picks its check character. */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";

    /**
     * The real-name page: a form whose script has the app encrypt the name and ID number
     * (android.encryptSensitiveField) and sign the request (android.getSignParams), then posts
     * them to the real-name submit and shows the answer.
     */
    static final String REAL_NAME_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"></head>"
            + "<body style=\"margin:0;padding:16px;font-size:16px\">"
            + "<p><input id=\"name\" placeholder=\"真实姓名\"></p>"
            + "<p><input id=\"id_no\" placeholder=\"身份证号码\" maxlength=\"18\"></p>"
            + "<p><button onclick=\"submitForm()\">提交认证</button></p><p id=\"result\"></p><script>"
            + "function show(t){document.getElementById('result').textContent=t;}"
            + "function submitForm(){var f=android.encryptSensitiveField(JSON.stringify({"
            + "name:document.getElementById('name').value,id_no:document.getElementById('id_no').value}));"
            + "if(!f){show('请稍后再试');return;}"
            + "var p=JSON.parse(f);p.isToken='true';p=JSON.parse(android.getSignParams(JSON.stringify(p)));"
            + "fetch('/api/user/v1/info/idauth/submit',{method:'POST',"
            + "headers:{'Content-Type':'application/x-www-form-urlencoded'},body:new URLSearchParams(p).toString()})"
            + ".then(function(r){return r.json();})"
            + ".then(function(a){show(a.errcode==0?'认证成功':a.errmsg);});}"
            + "</script></body></html>";

    /** The play minutes verifying a real name earns. */
    private static final int REAL_NAME_REWARD_MINUTES = 30;

    /** The privacy switches an account starts with: its profile shows everything but its activity. */
    private static final Map<String, Integer> DEFAULT_SWITCHES = new LinkedHashMap<>();
    /** The notice settings an account starts with: every notice on, room banners shown. */
    private static final Map<String, Integer> DEFAULT_NOTICES = new LinkedHashMap<>();

    static {
        for (String key : new String[] {"follow", "fans", "guard_list_switch", "friend", "joined_society_switch",
                "playing_room_or_game_switch", "medal_wall", "recommend_switch"}) {
            DEFAULT_SWITCHES.put(key, 1);
        }
        for (String key : new String[] {"game_lately_switch", "comment_show_switch", "discuss_show_switch", "gift_wall_switch"}) {
            DEFAULT_SWITCHES.put(key, 0);
        }
        for (String key : new String[] {"windowRemind", "msgPush", "bannerRemind", "chatRemind", "systemNotifyRemind",
                "newFansRemind", "commentMeRemind", "aitMeRemind", "receiveStarRemind"}) {
            DEFAULT_NOTICES.put(key, 1);
        }
        DEFAULT_NOTICES.put("blockBanner", 0);
    }

    private final Map<Long, Map<String, Integer>> switches = new HashMap<>();
    private final Map<Long, Map<String, Integer>> notices = new HashMap<>();
    private final Map<Long, Integer> youthMode = new HashMap<>();
    private final Map<Long, String[]> realNames = new HashMap<>();
    private final Map<Long, String> cancelCodes = new HashMap<>();
    /** The access tokens that cancelled their account. */
    private final Set<String> cancelled = new HashSet<>();
    /** Face checks begun (certify id to the account and scene that asked) and the accounts that passed one. */
    private final Map<String, String[]> faceChecks = new HashMap<>();
    private final Map<Long, Boolean> faceVerified = new HashMap<>();
    private final Random random = new Random();
    private final LoginAccounts accounts;

    AccountSettings(LoginAccounts accounts) {
        this.accounts = accounts;
    }

    private Long account(Map<String, String> params) {
        return accounts.signedInAccount(params);
    }

    /** 隐私开关: with key and value the switch is set; the answer is every switch of the account. */
    synchronized Object privacySwitch(Map<String, String> params) {
        Map<String, Integer> account = switches.computeIfAbsent(account(params), t -> new LinkedHashMap<>(DEFAULT_SWITCHES));
        String key = params.get("key");
        if (key != null && !key.isEmpty()) {
            account.put(key, Integer.parseInt(params.getOrDefault("value", "0")));
        }
        return new LinkedHashMap<>(account);
    }

    /** 消息通知设置: the account's notice settings. */
    synchronized Object pushConfig(Map<String, String> params) {
        return new LinkedHashMap<>(notices.computeIfAbsent(account(params), t -> new LinkedHashMap<>(DEFAULT_NOTICES)));
    }

    /** 修改消息通知设置: one setting (key) takes value. */
    synchronized Object updatePushConfig(Map<String, String> params) {
        Map<String, Integer> account = notices.computeIfAbsent(account(params), t -> new LinkedHashMap<>(DEFAULT_NOTICES));
        account.put(params.get("key"), Integer.parseInt(params.getOrDefault("value", "0")));
        return new LinkedHashMap<>(account);
    }

    /** 青少年模式: status 1 while it is on. */
    synchronized Object youthModeInfo(Map<String, String> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", youthMode.getOrDefault(account(params), 0));
        return data;
    }

    synchronized Object youthModeOn(Map<String, String> params) {
        youthMode.put(account(params), 1);
        return youthModeInfo(params);
    }

    synchronized Object youthModeOff(Map<String, String> params) {
        youthMode.put(account(params), 0);
        return youthModeInfo(params);
    }

    /** 实名信息: the account's record; no name until it was verified. */
    synchronized Object idAuth(Map<String, String> params) {
        String[] record = realNames.get(account(params));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("real_name", record == null ? null : record[0]);
        data.put("id_no", record == null ? null : record[1]);
        data.put("update_auth_times", record == null ? 0 : Integer.parseInt(record[2]));
        return data;
    }

    /** 任务详情 (type 1): the real-name task, its reward of play minutes, status 1 once the account's name is verified. */
    synchronized Object realNameTask(Map<String, String> params) {
        Map<String, Object> reward = new LinkedHashMap<>();
        reward.put("faceValue", REAL_NAME_REWARD_MINUTES);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", realNames.containsKey(account(params)) ? 1 : 0);
        data.put("rewards", List.of(reward));
        return data;
    }


    /**
     * 实名认证提交: the page's name and id_no, encrypted with the account key (decrypt reads them),
     * verify the account's name; a field that does not decrypt, an empty name or an ID number that is
     * not 18 characters with its check character is refused.
     */
    synchronized Object submitRealName(Map<String, String> params, UnaryOperator<String> decrypt) {
        account(params);
        String name;
        String idNo;
        try {
            name = decrypt.apply(params.getOrDefault("name", "")).trim();
            idNo = decrypt.apply(params.getOrDefault("id_no", "")).trim().toUpperCase();
        } catch (IllegalArgumentException e) {
            throw new BackendServer.Refusal(REAL_NAME_REFUSED, "认证信息无法读取", null);
        }
        if (name.isEmpty()) {
            throw new BackendServer.Refusal(REAL_NAME_REFUSED, "请填写真实姓名", null);
        }
        if (!isIdNo(idNo)) {
            throw new BackendServer.Refusal(REAL_NAME_REFUSED, "身份证号码有误", null);
        }
        verify(params.get("access_token"), name, idNo);
        return idAuth(params);
    }

    private static boolean isIdNo(String idNo) {
        if (!idNo.matches("[0-9]{17}[0-9X]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < ID_WEIGHTS.length; i++) {
            sum += (idNo.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return idNo.charAt(17) == ID_CHECKS.charAt(sum % 11);
    }

    /** Records a verified name for the account, as a finished verification would. */
    synchronized void verify(String token, String realName, String idNo) {
        Long uid = accounts.uidOf(token);
        String[] old = realNames.get(uid);
        int times = old == null ? 0 : Integer.parseInt(old[2]) + 1;
        realNames.put(uid, new String[] {realName, idNo, String.valueOf(times)});
    }

    /** Whether the account of the request has a verified real name (false when signed out). */
    synchronized boolean isVerified(Map<String, String> params) {
        Long uid = accounts.account(params);
        return uid != null && realNames.containsKey(uid);
    }

    /** 会员权益: every privilege of the membership, with whether the account has it (no account here is a member). */
    Object memberPrivileges(Map<String, String> params) {
        account(params);
        List<Map<String, Object>> list = new ArrayList<>();
        String[] names = {"专属加速通道", "免排队", "会员专属游戏", "每日时长礼包"};
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> privilege = new LinkedHashMap<>();
            privilege.put("id", i + 1);
            privilege.put("name", names[i]);
            privilege.put("enabled", false);
            list.add(privilege);
        }
        return list;
    }

    /** 退出登录: the session of this token ends here too. */
    synchronized Object logout(Map<String, String> params) {
        cancelCodes.remove(account(params));
        accounts.logout(params.get("access_token"));
        return new LinkedHashMap<>();
    }

    /** 注销验证码: a 6-digit code for the bound phone (no SMS leaves this machine). */
    synchronized Object sendCancelCode(Map<String, String> params) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        cancelCodes.put(account(params), code);
        return new LinkedHashMap<>();
    }

    /** The cancel code last sent for this token and not used yet, or null. */
    synchronized String sentCancelCode(String token) {
        return cancelCodes.get(accounts.uidOf(token));
    }

    /**
     * 注销账号: type 1 for an account without a phone, type 2 with the code sent to its phone.
     * A wrong code is refused.
     */
    synchronized Object cancelAccount(Map<String, String> params) {
        Long uid = account(params);
        if ("2".equals(params.get("type"))) {
            String code = params.getOrDefault("code", "");
            if (code.isEmpty() || !code.equals(cancelCodes.get(uid))) {
                throw new BackendServer.Refusal(LoginAccounts.CODE_WRONG, "验证码错误", null);
            }
            cancelCodes.remove(uid);
        }
        cancelled.add(params.get("access_token"));
        accounts.cancel(uid);
        switches.remove(uid);
        notices.remove(uid);
        youthMode.remove(uid);
        realNames.remove(uid);
        return new LinkedHashMap<>();
    }

    synchronized boolean isCancelled(String token) {
        return cancelled.contains(token);
    }

    /** 人脸认证初始化: a certify id for the face check of this scene. */
    synchronized Object faceAuthInit(Map<String, String> params) {
        Long uid = account(params);
        String certifyId = String.format("cert%08d", random.nextInt(100_000_000));
        faceChecks.put(certifyId, new String[] {String.valueOf(uid), params.getOrDefault("scene_type", "")});
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("certify_id", certifyId);
        return data;
    }

    /**
     * 人脸认证结果: the verdict on a check this account began (the face service's part is not run
     * here, so a begun check passes); an unknown certify id or scene is refused.
     */
    synchronized Object faceAuthQuery(Map<String, String> params) {
        Long uid = account(params);
        String[] check = faceChecks.get(params.getOrDefault("certify_id", ""));
        if (check == null || !check[0].equals(String.valueOf(uid)) || !check[1].equals(params.get("scene_type"))) {
            throw new BackendServer.Refusal(FACE_AUTH_FAILED, "认证失败", null);
        }
        faceChecks.remove(params.get("certify_id"));
        faceVerified.put(uid, true);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("passed", true);
        return data;
    }

    /** 认证预检: whether the account has a verified real name and has passed a face check. */
    synchronized Object authorizePreCheck(Map<String, String> params) {
        Long uid = account(params);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("real_name", realNames.containsKey(uid));
        data.put("face_auth", faceVerified.getOrDefault(uid, false));
        return data;
    }
}
