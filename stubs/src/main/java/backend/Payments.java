/*
 * The part of the backend stand-in that takes payments: an order for goods (the H5 shop) or an
 * external order (a game's or the shop's pay_method and external), from the signed-in account. Each
 * order gets the next number and a cashier page on this server, which the app opens; it is kept
 * with what it buys, unpaid (one in app coins is paid from the account's balance at once), among the
 * account's orders, which list the orders it placed only. A payment is looked up among the
 * account's orders.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.function.Function;

final class Payments {

    /** The pay_method of a payment in app coins (爱游币), taken from the account's balance. */
    private static final String APP_COINS = "7";
    /** errcode of an order number the account never placed. */
    static final int ORDER_UNKNOWN = 20400;

    private final AtomicLong lastOrder = new AtomicLong(20240000);
    private final LoginAccounts accounts;
    /** account -> the orders it placed here, newest first */
    private final Map<Long, List<Map<String, Object>>> placed = new ConcurrentHashMap<>();
    /** the numbers of the orders placed here that are paid */
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private HttpServer server;

    Payments(LoginAccounts accounts) {
        this.accounts = accounts;
    }

    void register(BiConsumer<String, Function<Map<String, String>, Object>> into, HttpServer server) {
        this.server = server;
        into.accept("/api/v3/payment/goods", this::order);
        into.accept("/api/v3/payment/external", this::order);
        into.accept("/api/v3/user/order", this::orders);
        into.accept("/api/v3/payment/query", this::query);
    }

    /**
     * 下单: the order's number and its cashier page; the scene, when given, rides along. The order
     * is named after what it buys: the goods (goods_id, count) or the external order.
     */
    private Object order(Map<String, String> params) {
        long account = accounts.signedInAccount(params);
        String external = params.getOrDefault("external", "");
        String price = params.getOrDefault("price", "");
        if (APP_COINS.equals(params.get("pay_method"))) {
            // The shop's pay string names its goods (title) and price, which the account pays from its balance.
            JsonObject shop = JsonParser.parseString(external).getAsJsonObject();
            price = shop.get("price").getAsString();
            accounts.pay(account, new BigDecimal(price));
            external = shop.get("title").getAsString();
        }
        String orderNo = "PO" + lastOrder.incrementAndGet();
        if (APP_COINS.equals(params.get("pay_method"))) {
            paid.add(orderNo);
        }
        String goods = params.getOrDefault("goods_id", "");
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_no", orderNo);
        order.put("itemable", true);
        order.put("title", goods.isEmpty() ? external
                : "商品 " + goods + " ×" + params.getOrDefault("count", "1"));
        order.put("price", price);
        order.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        placed.computeIfAbsent(account, a -> new CopyOnWriteArrayList<>()).add(0, order);
        InetSocketAddress address = server.getAddress();
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("order_no", orderNo);
        answer.put("pay_url", "http://" + address.getAddress().getHostAddress() + ":" + address.getPort()
                + "/cashier?order_no=" + orderNo + "&scene=" + params.getOrDefault("scene", ""));
        return answer;
    }

    /** 订单查询: the caller's order order_no, paid (status 1) or not (0); one it never placed is refused. */
    private Object query(Map<String, String> params) {
        String orderNo = params.getOrDefault("order_no", "");
        for (Map<String, Object> order : all(accounts.signedInAccount(params))) {
            if (order.get("order_no").equals(orderNo)) {
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("order_no", orderNo);
                answer.put("title", order.get("title"));
                answer.put("status", paid.contains(orderNo) ? 1 : 0);
                return answer;
            }
        }
        throw new BackendServer.Refusal(ORDER_UNKNOWN, "订单不存在", null);
    }

    /** 我的订单 (page, page_size): the orders the account placed, newest first. */
    private Object orders(Map<String, String> params) {
        List<Map<String, Object>> all = all(accounts.account(params));
        int page = Math.max(1, number(params.get("page"), 1));
        int size = Math.max(1, number(params.get("page_size"), 10));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("data", new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))));
        answer.put("total", all.size());
        return answer;
    }

    /** The account's orders: those it placed, newest first. */
    private List<Map<String, Object>> all(Long account) {
        return new ArrayList<>(account == null ? List.of() : placed.getOrDefault(account, List.of()));
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }
}
