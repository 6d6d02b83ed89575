// Stand-in for the pool server, which can't be had here: run as `java stubs/PoolServer.java`.
// Holds the pools and members of stubs/pool-members.tsv in memory (pid, pool name, mid, uid,
// name, 1 for the owner) and serves on localhost:8766, with the user id as bearer token:
// GET /pool (the caller's membership), GET /members?pid=, POST /remove {pid, mid, uid}, which
// only the pool's owner may do (403 otherwise).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PoolServer {
    static final List<String[]> members = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs/pool-members.tsv"))) {
            if (!line.isBlank()) members.add(line.split("\t"));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8766), 0);
        server.createContext("/pool", ex -> {
            String[] member = memberOf(ex);
            reply(ex, member == null ? 404 : 200, member == null ? "{}" : String.format(
                    "{\"pid\":\"%s\",\"poolName\":\"%s\",\"mid\":\"%s\",\"owner\":%s}",
                    member[0], member[1], member[2], "1".equals(member[5])));
        });
        server.createContext("/members", ex -> {
            String pid = ex.getRequestURI().getQuery().replace("pid=", "");
            StringBuilder json = new StringBuilder();
            for (String[] m : members) {
                if (m[0].equals(pid)) {
                    json.append(json.length() == 0 ? "" : ",")
                            .append(String.format("{\"mid\":\"%s\",\"uid\":\"%s\",\"name\":\"%s\"}", m[2], m[3], m[4]));
                }
            }
            reply(ex, 200, "[" + json + "]");
        });
        server.createContext("/remove", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String[] caller = memberOf(ex);
            String pid = field(body, "pid"), mid = field(body, "mid");
            boolean owner = caller != null && caller[0].equals(pid) && "1".equals(caller[5]);
            boolean removed = owner && members.removeIf(m -> m[0].equals(pid) && m[2].equals(mid) && !m[2].equals(caller[2]));
            reply(ex, removed ? 200 : owner ? 404 : 403, removed ? "{}" : "{\"error\":\"not allowed\"}");
        });
        server.start();
        System.out.println("pool server on http://localhost:8766");
    }

    static String[] memberOf(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        for (String[] m : members) {
            if (auth != null && auth.equals("Bearer " + m[3])) return m;
        }
        return null;
    }

    static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }

    static void reply(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
