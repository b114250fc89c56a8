// Stand-in for the business server, which cannot be had here: a small working replacement on
// loopback (JDK com.sun.net.httpserver) keeping rooms, meetups, invites and contacts in memory.
package com.evdedex.valoran.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Rooms map a rid to the password of their first join; pending invites are kept per invitee uid
 * with the inviter's name and the room; contacts are the {uid, name, source} array given at start.
 */
public class BizServer {
    private final HttpServer server;
    private final JSONArray contacts;
    private final Map<String, String> rooms = new HashMap<>();
    private final Map<String, JSONObject> meetups = new LinkedHashMap<>();
    private final Map<String, List<String[]>> invites = new HashMap<>();
    private int meetupSeq = 0;

    private BizServer(int port, String contactsJsonOrNull) throws IOException, JSONException {
        contacts = new JSONArray(contactsJsonOrNull == null ? "[]" : contactsJsonOrNull);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public static BizServer start(int port, String contactsJsonOrNull) throws IOException, JSONException {
        return new BizServer(port, contactsJsonOrNull);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        String route = exchange.getRequestMethod() + " " + path[0] + (path.length > 2 ? "/*/" + path[2] : path.length > 1 ? "/" + path[1] : "");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        int code;
        Object reply = new JSONObject();
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            if (route.equals("POST rooms/join")) {
                code = joinRoom(body);
                reply = code == 200 ? new JSONObject().put("rid", body.optString("rid")).put("token", UUID.randomUUID().toString()) : reply;
            } else if (route.equals("POST rooms/*/invites")) {
                code = invite(path[1], body);
            } else if (route.equals("POST invites/answer")) {
                String rid = answer(body.optString("uid"), body.optString("inviter"));
                code = rid == null ? 404 : 200;
                reply = new JSONObject().put("rid", rid);
            } else if (route.equals("POST meetups")) {
                code = body.optString("name").isEmpty() ? 400 : 200;
                if (code == 200) {
                    String id = "m" + (++meetupSeq);
                    reply = new JSONObject().put("id", id).put("name", body.optString("name")).put("users", users(body, "users"));
                    meetups.put(id, (JSONObject) reply);
                }
            } else if (route.equals("GET meetups")) {
                code = 200;
                reply = meetupList(Integer.parseInt(query.getOrDefault("offset", "0")), Integer.parseInt(query.getOrDefault("limit", "100")));
            } else if (route.equals("GET contacts")) {
                code = 200;
                reply = contacts(query.get("source"), query.getOrDefault("q", ""));
            } else if (path[0].equals("meetups") && path.length == 2 && meetups.containsKey(path[1])) {
                reply = meetup(exchange.getRequestMethod(), path[1], body);
                code = reply == null ? 400 : 200;
            } else {
                code = 404;
            }
        } catch (JSONException | NumberFormatException e) {
            code = 400;
        }
        byte[] bytes = String.valueOf(reply == null ? "{}" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private int joinRoom(JSONObject body) {
        String rid = body.optString("rid");
        String pwd = body.optString("pwd");
        if (rid.isEmpty()) {
            return 400;
        }
        String kept = rooms.putIfAbsent(rid, pwd);
        return kept == null || kept.equals(pwd) ? 200 : 403;
    }

    private int invite(String rid, JSONObject body) {
        if (!rooms.containsKey(rid)) {
            return 404;
        }
        JSONArray invitees = users(body, "invitees");
        for (int i = 0; i < invitees.length(); i++) {
            invites.computeIfAbsent(invitees.optString(i), uid -> new ArrayList<>()).add(new String[]{body.optString("name"), rid});
        }
        return 200;
    }

    private String answer(String uid, String inviter) {
        List<String[]> pending = invites.getOrDefault(uid, new ArrayList<>());
        for (Iterator<String[]> it = pending.iterator(); it.hasNext(); ) {
            String[] invite = it.next();
            if (invite[0].equals(inviter)) {
                it.remove();
                return invite[1];
            }
        }
        return null;
    }

    private JSONArray meetupList(int offset, int limit) {
        JSONArray list = new JSONArray();
        for (JSONObject meetup : meetups.values()) {
            if (offset-- <= 0 && list.length() < limit) {
                list.put(meetup);
            }
        }
        return list;
    }

    /**
     * Answers GET, PUT and DELETE of a known meetup; null for a PUT with an empty name.
     */
    private JSONObject meetup(String method, String id, JSONObject body) throws JSONException {
        JSONObject meetup = meetups.get(id);
        if (method.equals("DELETE")) {
            meetups.remove(id);
        } else if (method.equals("PUT")) {
            String name = body.optString("name", meetup.getString("name"));
            if (name.isEmpty()) {
                return null;
            }
            List<String> users = strings(meetup.getJSONArray("users"));
            for (String uid : strings(users(body, "add"))) {
                if (!users.contains(uid)) {
                    users.add(uid);
                }
            }
            users.removeAll(strings(users(body, "remove")));
            meetup.put("name", name).put("users", new JSONArray(users));
        }
        return meetup;
    }

    private JSONArray contacts(String source, String keyword) {
        JSONArray found = new JSONArray();
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject contact = contacts.optJSONObject(i);
            if (contact.optString("source").equals(source) && contact.optString("name").contains(keyword)) {
                found.put(contact);
            }
        }
        return found;
    }

    private static JSONArray users(JSONObject body, String key) {
        JSONArray users = body.optJSONArray(key);
        return users == null ? new JSONArray() : users;
    }

    private static List<String> strings(JSONArray array) {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            strings.add(array.optString(i));
        }
        return strings;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
