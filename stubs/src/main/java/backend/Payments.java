/*
 * The part of the backend stand-in that takes payments: an order for goods (the H5 shop) or an
 * external order (a game's or the shop's pay_method and external), from the signed-in account. Each
 * order gets the next number and a cashier page on this server, which the app opens.
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.function.Function;

final class Payments {

    private static final int NOT_SIGNED_IN = 401;

    private final AtomicLong lastOrder = new AtomicLong(20240000);
    private HttpServer server;

    void register(BiConsumer<String, Function<Map<String, String>, Object>> into, HttpServer server) {
        this.server = server;
        into.accept("/api/v3/payment/goods", this::order);
        into.accept("/api/v3/payment/external", this::order);
    }

    /** 下单: the order's number and its cashier page; the scene, when given, rides along. */
    private Object order(Map<String, String> params) {
        if (params.getOrDefault("access_token", "").isEmpty()) {
            throw new BackendServer.Refusal(NOT_SIGNED_IN, "请先登录", null);
        }
        String orderNo = "PO" + lastOrder.incrementAndGet();
        InetSocketAddress address = server.getAddress();
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("order_no", orderNo);
        answer.put("pay_url", "http://" + address.getAddress().getHostAddress() + ":" + address.getPort()
                + "/cashier?order_no=" + orderNo + "&scene=" + params.getOrDefault("scene", ""));
        return answer;
    }
}
