/*
 * The part of the backend stand-in that the mobile-game screens talk to: the recommended mobile
 * games (by rank tab for the mobile-game zone, or the games a scene push names), a game's install
 * package, and the package file itself under /download/ (on a socket of its own). It keeps nothing: each answer is made
 * from the request's parameters.
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

final class MobileGames {

    /** How many games the hot and the new rank tabs list, and the first id of each. */
    static final int RANK_GAMES = 4;
    static final long HOT_BASE = 300L;
    static final long NEW_BASE = 310L;

    /** The package file served for every download: a few bytes stand for the apk. */
    static final byte[] APK = "sly mobile game package".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private ServerSocket files;

    void register(BiConsumer<String, Function<Map<String, String>, Object>> into, HttpServer server) {
        this.server = server;
        into.accept("/api/web/v1/game/recommend/list", this::recommendList);
        into.accept("/api/web/v1/game/package/list", this::packageList);
        // the package files come from a plain socket: HttpServer names its header "Content-length", and the
        // downloader looks up "Content-Length" in the JVM's case-sensitive header map, so it never got the size
        try {
            files = new ServerSocket(0, 50, server.getAddress().getAddress());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Thread serving = new Thread(() -> {
            while (!files.isClosed()) {
                try (Socket socket = files.accept()) {
                    sendPackage(socket);
                } catch (IOException ignored) {
                    // closed, or the client left
                }
            }
        }, "backend-downloads");
        serving.setDaemon(true);
        serving.start();
    }

    /** One request for the package file: a range from a byte on ("bytes=N-") gets the rest, as a resumed download asks. */
    private static void sendPackage(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        String request = in.readLine();
        String range = null;
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            if (line.regionMatches(true, 0, "Range:", 0, 6)) {
                range = line.substring(6).trim();
            }
        }
        int from = range != null && range.matches("bytes=\\d+-") ? (int) number(range.substring(6, range.length() - 1), 0) : -1;
        int start = Math.max(from, 0);
        String head = (from >= 0 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n")
                + "Content-Type: application/vnd.android.package-archive\r\nAccept-Ranges: bytes\r\n"
                + "Content-Length: " + (APK.length - start) + "\r\nConnection: close\r\n"
                + (from >= 0 ? "Content-Range: bytes " + from + "-" + (APK.length - 1) + "/" + APK.length + "\r\n" : "") + "\r\n";
        OutputStream out = socket.getOutputStream();
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (request != null && !request.startsWith("HEAD")) {
            out.write(APK, start, APK.length - start);
        }
        out.flush();
    }

    void close() throws IOException {
        files.close();
    }

    static String packageName(long gameId) {
        return "com.sly.mobile.game" + gameId;
    }

    private static long number(String value, long fallback) {
        try {
            return Long.parseLong(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * 手游推荐: with associated_type (the mobile-game zone) one section of the rank tab's games
     * (type 1 hot, 2 new); else the games game_ids names (comma separated), at most size of them.
     */
    Object recommendList(Map<String, String> params) {
        if (params.containsKey("associated_type")) {
            boolean hot = number(params.get("type"), 1) != 2;
            List<Map<String, Object>> hybrids = new ArrayList<>();
            for (int i = 1; i <= RANK_GAMES; i++) {
                long id = (hot ? HOT_BASE : NEW_BASE) + i;
                Map<String, Object> game = game(id, zoneName(id));
                game.put("associated_type", 3);
                game.put("section_type", "game");
                game.put("info", "手游简介 " + id);
                hybrids.add(game);
            }
            Map<String, Object> section = new LinkedHashMap<>();
            section.put("hybrids", hybrids);
            return Collections.singletonList(section);
        }
        long size = number(params.get("size"), 8);
        List<Map<String, Object>> games = new ArrayList<>();
        for (String id : params.getOrDefault("game_ids", "").split(",")) {
            long gameId = number(id, -1);
            if (gameId < 0 || games.size() >= size) {
                continue;
            }
            Map<String, Object> game = game(gameId, "手游 " + gameId);
            game.put("pkgName", packageName(gameId));
            games.add(game);
        }
        return games;
    }

    /** 游戏安装包: the package of game_id, or the one named package_name; its file is under /download/. */
    Object packageList(Map<String, String> params) {
        String name = params.get("package_name");
        if (name == null || name.isEmpty()) {
            name = packageName(number(params.get("game_id"), 0));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("pkgName", name);
        info.put("downUrl", "http://" + files.getInetAddress().getHostAddress() + ":"
                + files.getLocalPort() + "/download/" + name + ".apk");
        info.put("downSize", String.valueOf(APK.length));
        info.put("version", "1.0.0");
        return Collections.singletonList(info);
    }

    /** The zone's name of one of its rank tabs' games (热门手游 i, 新品手游 i), or null for any other game. */
    static String zoneName(long id) {
        boolean isNew = id > NEW_BASE;
        long i = id - (isNew ? NEW_BASE : HOT_BASE);
        return id <= HOT_BASE || i > RANK_GAMES ? null : (isNew ? "新品手游 " : "热门手游 ") + i;
    }

    private static Map<String, Object> game(long id, String name) {
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("id", id);
        game.put("name", name);
        game.put("logo", null);
        return game;
    }
}
