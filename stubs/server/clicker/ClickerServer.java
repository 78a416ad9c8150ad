/*
 * The Clicker server replacement (stubs/server): the library's seat-reservation server can't be had here,
 * so this small server, on the JDK's HTTP server and bound to 127.0.0.1, answers each call the app makes.
 * Its state lives in memory, seeded from seed.txt beside it; every answer is computed from that state and
 * the request. The web pages the app's WebView opens are not served.
 * Alone: java stubs/server/clicker/ClickerServer.java PORT (from the project's folder).
 */
package clicker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ClickerServer {

    static final String SPONGE_START = "AiZdoAGnNMyVmibRH";
    static final String SPONGE_STOP = "HvEDbxxKwrtyHTJLbxzu";
    static final long EXTEND_MILLIS = 4 * 3600_000L;

    public static class User {
        public String id, password, name, phone, level, phoneUid, pushId = "";
        public Map<String, String> covid;
        public final List<String[]> messages = new ArrayList<>();
    }

    public static class Room {
        public String id, name, group, openMode, ipRange, beaconValidation;
        public int seats;
    }

    public static class Seat {
        public String id, room, holder;
        public long until;
        public boolean confirmed;
    }

    public static class Beacon {
        public String major, minor, room, task, message;
    }

    public final Map<String, String> groups = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Room> rooms = new LinkedHashMap<>();
    public final Map<String, Seat> seats = new LinkedHashMap<>();
    public final List<Beacon> beacons = new ArrayList<>();
    public final Map<String, String> tokens = new HashMap<>();
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        ClickerServer server = start(Integer.parseInt(args[0]));
        System.out.println("Clicker server on http://127.0.0.1:" + server.port());
    }

    public static ClickerServer start(int port) throws IOException {
        ClickerServer server = new ClickerServer();
        server.seed(Path.of("stubs/server/clicker/seed.txt"));
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    void seed(Path file) throws IOException {
        long now = System.currentTimeMillis();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "group":
                    groups.put(f[1], f[2]);
                    break;
                case "user":
                    User u = new User();
                    u.id = f[1]; u.password = f[2]; u.name = f[3]; u.phone = f[4]; u.level = f[5]; u.phoneUid = f[6];
                    users.put(u.id, u);
                    break;
                case "room":
                    Room r = new Room();
                    r.id = f[1]; r.name = f[2]; r.group = f[3]; r.seats = Integer.parseInt(f[4]);
                    r.openMode = f[5]; r.ipRange = f[6]; r.beaconValidation = f[7];
                    rooms.put(r.id, r);
                    break;
                case "seat":
                    Seat s = new Seat();
                    s.id = f[1]; s.room = f[2]; s.holder = f[3];
                    s.until = now + Long.parseLong(f[4]) * 60_000L; s.confirmed = Boolean.parseBoolean(f[5]);
                    seats.put(s.id, s);
                    break;
                case "beacon":
                    Beacon b = new Beacon();
                    b.major = f[1]; b.minor = f[2]; b.room = f[3]; b.task = f[4]; b.message = f[5];
                    beacons.add(b);
                    break;
                case "push":
                    users.get(f[1]).messages.add(new String[] {f[2], f[3], f[4]});
                    break;
            }
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), q);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);

        String body = answer(exchange.getRequestURI().getPath(), q);
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    String answer(String path, Map<String, String> q) {
        switch (path) {
            case "/Clicker/GetMyInformation": return myInformation(q);
            case "/Clicker/GetClickerReadingRooms": return readingRooms(q.get("groupcode"));
            case "/Beacon/DoClickerBeaconAction": return beaconAction(q);
            case "/Clicker/ExtendReadingSeat": return extendSeat(q);
            case "/Beacon/DoClickerWifiAction": return groupWifiAction(q);
            case "/Clicker/WiFiAction": return wifiAction(q);
            case "/Clicker/GetClickerToken": return token(q);
            case "/PushService": return pushRegistration(q);
            case "/PushService/GetMyPushMessage": return pushMessages(q.get("Userid"));
            case "/Clicker/doSaveUserCovideSymptoms": return saveCovid(q);
            case "/account/RequestClickerAppSignin": return cardSignin(q);
            case "/account/RequestClickerAppSignout": return cardSignout(q);
            default: return null;
        }
    }

    // The app's sponge encryption: each character (last first) is followed by 3, then 2, then 3 ... filler letters.
    static String plain(String value) {
        if (value == null || !value.startsWith(SPONGE_START)) {
            return value == null ? "" : value;
        }
        String body = value.substring(SPONGE_START.length());
        if (body.endsWith(SPONGE_STOP)) {
            body = body.substring(0, body.length() - SPONGE_STOP.length());
        }
        StringBuilder reversed = new StringBuilder();
        for (int i = 0, at = 0; at < body.length(); at += (i % 2 == 0 ? 4 : 3), i++) {
            reversed.append(body.charAt(at));
        }
        return reversed.reverse().toString();
    }

    private User user(String id, String password) {
        User u = users.get(plain(id));
        return u != null && u.password.equals(plain(password)) ? u : null;
    }

    private String myInformation(Map<String, String> q) {
        User u = user(q.get("userid"), q.get("userpass"));
        if (u == null) {
            return json("l_communication_status", "1", "l_communication_message", "아이디 또는 비밀번호가 일치하지 않습니다.");
        }
        return json("l_communication_status", "0", "l_clicker_user_name", u.name, "l_clicker_user_id", u.id,
                "l_clicker_user_phone", u.phone, "l_clicker_user_level", u.level, "l_user_status", "0",
                "g_is_clicker_admin", "false");
    }

    private int occupied(Room room) {
        int n = 0;
        for (Seat s : seats.values()) {
            if (s.room.equals(room.id)) {
                n++;
            }
        }
        return n;
    }

    private String readingRooms(String group) {
        List<String> list = new ArrayList<>();
        for (Room r : rooms.values()) {
            if (group != null && !group.equals(r.group)) {
                continue;
            }
            int occupied = occupied(r);
            int percentage = r.seats > 0 ? occupied * 100 / r.seats : 0;
            list.add(json("l_id", r.id, "l_room_name", r.name, "l_order", String.valueOf(list.size() + 1),
                    "l_count", String.valueOf(r.seats), "l_occupied", String.valueOf(occupied), "l_open_mode", r.openMode,
                    "l_absent", String.valueOf(r.seats - occupied), "l_percentage", percentage + "%", "l_class", "",
                    "l_location_note", "", "l_tooltip", "", "l_percentage_integer", String.valueOf(percentage),
                    "l_group_code", r.group, "l_ip_group_permit", r.ipRange, "l_flag_beacon_validation", r.beaconValidation));
        }
        return "{\"_Model_lg_clicker_reading_room_brief_list\":[" + String.join(",", list) + "]}";
    }

    private Seat seatOf(User u, String room) {
        for (Seat s : seats.values()) {
            if (u != null && s.holder.equals(u.id) && (room == null || s.room.equals(room))) {
                return s;
            }
        }
        return null;
    }

    private String beaconAction(Map<String, String> q) {
        for (Beacon b : beacons) {
            if (!b.major.equals(q.get("Major")) || !b.minor.equals(q.get("Minor"))) {
                continue;
            }
            Room room = rooms.get(b.room);
            User u = user(q.get("UserId"), q.get("UserPass"));
            return json("l_communication_status", "1",
                    "l_communication_beacon_id", q.get("Uid") + "-" + b.major + "-" + b.minor,
                    "l_communication_clicker_id", room == null ? "" : room.id,
                    "l_communication_clicker_type", room == null ? "6" : "5",
                    "l_communication_clicker_group_code", room == null ? "" : room.group,
                    "l_communication_clicker_group_roomname", room == null ? "" : groups.get(room.group),
                    "l_communication_clicker_roomname", room == null ? "" : room.name,
                    "l_communication_on_seat", room != null && seatOf(u, room.id) != null ? "1" : "0",
                    "l_communication_task", b.task, "l_communication_message", b.message);
        }
        return json("l_communication_status", "0", "l_communication_message", "등록되지 않은 비콘입니다.");
    }

    private String extendSeat(Map<String, String> q) {
        User u = user(q.get("strUserId"), q.get("strUserPass"));
        Seat seat = seats.get(q.get("strId"));
        if (seat == null || u == null || !seat.holder.equals(u.id)) {
            return json("l_communication_status", "1", "l_communication_message", "연장할 수 있는 좌석이 없습니다.");
        }
        seat.until = Math.max(seat.until, System.currentTimeMillis()) + EXTEND_MILLIS;
        return json("l_communication_status", "0", "l_communication_message", "");
    }

    // The user's seat waiting for arrival (in the given group, or any) becomes confirmed.
    private boolean confirmArrival(User u, String group) {
        for (Seat s : seats.values()) {
            if (u != null && s.holder.equals(u.id) && !s.confirmed
                    && (group == null || rooms.get(s.room).group.equals(group))) {
                s.confirmed = true;
                return true;
            }
        }
        return false;
    }

    private String groupWifiAction(Map<String, String> q) {
        String group = q.get("GroupCode");
        String name = groups.getOrDefault(group, group);
        boolean confirmed = confirmArrival(user(q.get("UserId"), q.get("UserPass")), group);
        return json("l_communication_task", "wificonfirm", "l_communication_message",
                confirmed ? name + " Wi-Fi 도착인증이 완료되었습니다." : name + "에 도착인증할 좌석이 없습니다.");
    }

    private String wifiAction(Map<String, String> q) {
        if (confirmArrival(user(q.get("UserId"), q.get("UserPass")), null)) {
            return json("l_communication_status", "0", "l_communication_message", "");
        }
        return json("l_communication_status", "1", "l_communication_message", "도착인증할 좌석이 없습니다.");
    }

    private String token(Map<String, String> q) {
        User u = users.get(plain(q.get("UserId")));
        String token = u == null ? "" : tokens.computeIfAbsent(u.id + "|" + plain(q.get("Guid")), k -> UUID.randomUUID().toString());
        return json("l_token", token);
    }

    private String pushRegistration(Map<String, String> q) {
        User u = users.get(q.get("userid"));
        if (u == null) {
            return "fail";
        }
        u.pushId = q.getOrDefault("pushid", "");
        return "success";
    }

    private String pushMessages(String userid) {
        List<String> list = new ArrayList<>();
        User u = users.get(plain(userid));
        if (u != null) {
            for (String[] m : u.messages) {
                list.add(json("PushStringId", m[0] + " " + u.id, "PushStringTitle", m[1], "PushStringMessage", m[2]));
            }
        }
        return "{\"_MyPushData\":[" + String.join(",", list) + "]}";
    }

    private String saveCovid(Map<String, String> q) {
        User u = users.get(plain(q.get("l_userId")));
        if (u != null) {
            u.covid = new HashMap<>(q);
        }
        return "{\"success\":" + (u != null) + "}";
    }

    private String cardSignin(Map<String, String> q) {
        User u = user(q.get("l_user_id"), q.get("l_user_pass"));
        String phone = plain(q.get("l_user_phone_uid"));
        if (u == null) {
            return "{\"libtechAccountLogon\":\"no\",\"libtechAccountErrorMessage\":null}";
        }
        if (!u.phoneUid.isEmpty() && !u.phoneUid.equals(phone)) {
            return json("libtechAccountLogon", "no", "libtechAccountErrorMessage", "다른 기기에 등록된 이용증입니다.");
        }
        u.phoneUid = phone;
        return json("libtechAccountLogon", "ok", "libtechAccountName", u.name, "libtechAccountPhoneNumber", u.phone,
                "libtechAccountUrl", "", "libtechAccountDepart", "", "libtechAccountDepartName", "",
                "libtechAccountSystemlevel", "", "libtechAccountStatuscode", "0", "libtechAccountUserlevel", u.level,
                "libtechAccountEmail", "", "libtechAccountUserid", u.id, "libtechAccountProfileimage", "",
                "libtechAccountStatusMessage", "", "libtechAccountFlagidcard", "1", "libtechAccountNickname", u.name,
                "libtechAccountPhoneUid", phone, "libtechAccountPhoneValid", "1", "libtechAccountErrorMessage", "");
    }

    private String cardSignout(Map<String, String> q) {
        User u = user(q.get("l_user_id"), q.get("l_user_pass"));
        boolean eng = "true".equals(q.get("Eng"));
        if (u == null || u.phoneUid.isEmpty()) {
            return json("libtechAccountSuccess", "0", "libtechAccountErrorMessage", u == null
                    ? (eng ? "The ID or password does not match." : "아이디 또는 비밀번호가 일치하지 않습니다.")
                    : (eng ? "No ID card is registered." : "등록된 이용증이 없습니다."));
        }
        u.phoneUid = "";
        return json("libtechAccountSuccess", "1", "libtechAccountErrorMessage", "");
    }

    // {"key":"value",...} from key, value pairs
    static String json(String... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote(pairs[i])).append(':').append(quote(pairs[i + 1]));
        }
        return sb.append('}').toString();
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
