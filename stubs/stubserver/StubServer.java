// StubServer: a stand-in for the dating app's PHP server (api.php, the picture paths and the
// picture upload), written for running and testing the app on this machine. It is NOT the real
// server: it answers from a small in-memory store loaded at start from a data file (see
// stubs/data.txt) and changed by the calls. JDK only.
// Run: java stubs/stubserver/StubServer.java [port] [datafile]   (defaults 8080, stubs/data.txt)
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

public class StubServer {
    private static final Charset U8 = StandardCharsets.UTF_8;
    // A member line of the data file holds these in this order, then Online (1/0).
    private static final String[] FULL = ("Id Email UserName Password DateofBirth Country State City Iam Seeking Height "
            + "ProfilePicture Education Description InterestingTags LastLoginTime NumberofVisited JoinedDate Status").split(" ");
    private static final String[] FULLX = (String.join(" ", FULL) + " countryname statename cityname").split(" ");
    private static final String[] LIST = ("Id UserName DateofBirth ProfilePicture countryname statename cityname "
            + "NumberofVisited Height InterestingTags LastLoginTime").split(" ");
    private static final String[] FAV = "Id UserName DateofBirth ProfilePicture Height InterestingTags".split(" ");
    private static final String[] PREFS = "Seeking Agefrom AgeTo Country State City NearMe Interest".split(" ");
    private static final String[] SETTINGS = "SoundStatus VibrationStatus NotificationStatus DistanceMeasure".split(" ");
    private static final Set<String> OWN = Set.of(("DetailsbyuserId logoutUser DelAccountUser Deletemember Dislikefriend "
            + "SendFriendReqeust SendFavoriteReqeust CountGalleryImage EditEmail EditNameAge EditEducation EditInterest "
            + "SettingPreferenc DisplayPreferenceSettingbyUserId SaveSetting").split(" "));

    /** A record: keys in insertion order, all values strings. */
    @SuppressWarnings("serial")
    private static final class Rec extends LinkedHashMap<String, String> {}

    /** One entry per API call: "Action?k=v&k=v" with decoded parameters in the order received. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path imageDir;
    // The store; guarded by this object's lock.
    private final Map<String, String[]> countries = new LinkedHashMap<>(); // id -> {"", name}
    private final Map<String, String[]> states = new LinkedHashMap<>();    // id -> {countryId, name}
    private final Map<String, String[]> cities = new LinkedHashMap<>();    // id -> {stateId, name}
    private final Map<String, Rec> members =
            new TreeMap<>(Comparator.comparingLong(StubServer::num).thenComparing(s -> s));
    private final List<String[]> messages = new ArrayList<>();   // {id, fromId, toId, text}, oldest first
    private final List<String[]> favourites = new ArrayList<>(); // {serialId, userId, friendId}
    private final List<String[]> gallery = new ArrayList<>();    // {id, userId, image}
    private final Set<String> friendRequests = new HashSet<>(), dislikes = new HashSet<>(), blocks = new HashSet<>(); // "u>f"
    private final Map<String, Rec> prefs = new HashMap<>(), settings = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    private StubServer(int port, Path dataFile) throws IOException {
        Path abs = dataFile.toAbsolutePath();
        imageDir = abs.getParent().resolve("images");
        load(abs);
        http = HttpServer.create(new InetSocketAddress(port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-http"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port, Path dataFile) throws IOException { return new StubServer(port, dataFile); }
    public int port() { return http.getAddress().getPort(); }
    public String serverUrl() { return "http://localhost:" + port() + "/api.php?action="; }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** A copy of the member's current record (with Password and Online), or null. */
    public synchronized Map<String, String> member(String id) {
        Rec m = members.get(id);
        return m == null ? null : new LinkedHashMap<>(m);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/data.txt"));
        System.out.println(s.serverUrl());
    }

    private void load(Path file) throws IOException {
        int n = 0;
        for (String line : Files.readAllLines(file, U8)) {
            n++;
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim().equals("-") ? "" : f[i].trim();
            String[] r = Arrays.copyOfRange(f, 1, f.length);
            int need = f[0].equals("member") ? FULL.length : f[0].equals("message") ? 4
                    : Set.of("country", "friendrequest", "dislike", "block").contains(f[0]) ? 2 : 3;
            if (r.length < need) throw new IOException(file + " line " + n + ": expected " + need + " fields");
            switch (f[0]) {
                case "country" -> countries.put(r[0], new String[]{"", r[1]});
                case "state" -> states.put(r[0], new String[]{r[1], r[2]});
                case "city" -> cities.put(r[0], new String[]{r[1], r[2]});
                case "member" -> {
                    Rec m = new Rec();
                    for (int i = 0; i < FULL.length - 1; i++) m.put(FULL[i], r[i]);
                    m.put("Status", "1");
                    m.put("Online", r[FULL.length - 1].equals("1") ? "1" : "0");
                    members.put(r[0], m);
                }
                case "message", "favourite", "gallery" -> (f[0].equals("message") ? messages
                        : f[0].equals("favourite") ? favourites : gallery).add(Arrays.copyOf(r, need));
                case "friendrequest" -> friendRequests.add(r[0] + ">" + r[1]);
                case "dislike" -> dislikes.add(r[0] + ">" + r[1]);
                case "block" -> blocks.add(r[0] + ">" + r[1]);
                default -> throw new IOException(file + " line " + n + ": unknown kind " + f[0]);
            }
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            URI uri = ex.getRequestURI(); // absolute when sent through a proxy: only the path counts
            String path = uri.getPath() == null ? "" : uri.getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Content-Type"), "");
            Rec p = new Rec();
            String action = parse(uri.getRawQuery(), p);
            int img = Math.max(path.indexOf("/ProfileImage/"), path.indexOf("/GalleryImage/"));
            if (img >= 0) {
                String name = path.substring(path.indexOf('/', img + 1) + 1), low = name.toLowerCase();
                byte[] data = image(name);
                if (data == null) send(ex, 404, "text/plain", "Not found".getBytes(U8));
                else send(ex, 200, low.endsWith(".png") ? "image/png" : "image/jpeg", data);
            } else if (path.endsWith("/UploadImage")) {
                log("UploadImage", p);
                sendJson(ex, upload(p.getOrDefault("UserId", "").trim(), type, body));
            } else if (path.endsWith("api.php")) {
                if (body.length > 0 && (type.isEmpty() || type.toLowerCase().startsWith("application/x-www-form-urlencoded"))) {
                    String a = parse(new String(body, U8), p);
                    if (action == null) action = a;
                }
                action = action == null ? "" : action;
                log(action, p);
                Map<String, Object> reply;
                try {
                    reply = call(action, p);
                } catch (RuntimeException e) {
                    reply = no("Server error: " + e);
                }
                sendJson(ex, reply);
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(U8));
            }
        }
    }

    private void log(String action, Rec p) {
        StringJoiner j = new StringJoiner("&", action + "?", "");
        p.forEach((k, v) -> j.add(k + "=" + v));
        requests.add(j.toString());
    }

    /** Decodes raw "k=v&k=v" into p; a piece "action=Name?K=v" gives the action and K=v. Returns the action or null. */
    private static String parse(String raw, Rec p) {
        String action = null;
        for (String piece : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            if (action == null && piece.startsWith("action=")) {
                int q = piece.indexOf('?');
                action = decode(piece.substring(7, q < 0 ? piece.length() : q));
                piece = q < 0 ? "" : piece.substring(q + 1);
            }
            int eq = piece.indexOf('=');
            String k = eq < 0 ? piece : piece.substring(0, eq);
            if (!k.isEmpty()) p.put(decode(k), eq < 0 ? "" : decode(piece.substring(eq + 1)));
        }
        return action;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, U8); } catch (IllegalArgumentException e) { return s; }
    }

    private static void sendJson(HttpExchange ex, Map<String, Object> reply) throws IOException {
        StringBuilder b = new StringBuilder();
        json(b, reply);
        send(ex, 200, "application/json; charset=UTF-8", b.toString().getBytes(U8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        ex.getResponseBody().write(data);
    }

    /** Writes maps as objects, lists as arrays and everything else as a JSON string. */
    private static void json(StringBuilder b, Object o) {
        if (o instanceof Map<?, ?> m) {
            String sep = "{";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                b.append(sep);
                sep = ",";
                json(b, String.valueOf(e.getKey()));
                b.append(':');
                json(b, e.getValue());
            }
            b.append(m.isEmpty() ? "{}" : "}");
        } else if (o instanceof List<?> l) {
            b.append('[');
            for (int i = 0; i < l.size(); i++) json(b.append(i > 0 ? "," : ""), l.get(i));
            b.append(']');
        } else {
            b.append('"');
            for (char c : String.valueOf(o == null ? "" : o).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    // ---- pictures ----

    private byte[] image(String name) throws IOException {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) return null;
        synchronized (this) {
            if (uploads.containsKey(name)) return uploads.get(name);
        }
        Path f = imageDir.resolve(name);
        return Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
    }

    private synchronized Map<String, Object> upload(String uid, String type, byte[] body) {
        Rec m = members.get(uid);
        if (m == null) return no("Unknown member");
        Matcher bm = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))").matcher(type);
        String[] name = new String[1];
        byte[] data = type.toLowerCase().startsWith("multipart/form-data") && bm.find()
                ? filePart(body, bm.group(1) != null ? bm.group(1) : bm.group(2), "image", name) : null;
        if (data == null || data.length == 0) return no("No image received");
        String low = name[0].toLowerCase(), ext = low.endsWith(".png") ? ".png" : ".jpg";
        long t = System.currentTimeMillis();
        while (uploads.containsKey(uid + "_" + t + ext) || Files.exists(imageDir.resolve(uid + "_" + t + ext))) t++;
        uploads.put(uid + "_" + t + ext, data);
        m.put("ProfilePicture", uid + "_" + t + ext);
        return ok(uid + "_" + t + ext);
    }

    /** The bytes of the multipart part named `wanted` that has a filename (put in name[0]), or null. */
    private static byte[] filePart(byte[] body, String boundary, String wanted, String[] name) {
        byte[] delim = ("--" + boundary).getBytes(U8), next = ("\r\n--" + boundary).getBytes(U8), blank = "\r\n\r\n".getBytes(U8);
        Pattern partName = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\""), fileName = Pattern.compile("(?i)filename=\"([^\"]*)\"");
        for (int pos = indexOf(body, delim, 0); pos >= 0; ) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int hdrEnd = indexOf(body, blank, start), end = hdrEnd < 0 ? -1 : indexOf(body, next, hdrEnd + 4);
            if (end < 0) break;
            String headers = new String(body, start, hdrEnd - start, U8);
            Matcher nm = partName.matcher(headers), fm = fileName.matcher(headers);
            if (nm.find() && nm.group(1).equals(wanted) && fm.find()) {
                name[0] = fm.group(1);
                return Arrays.copyOfRange(body, hdrEnd + 4, end);
            }
            pos = end + 2;
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- the API ----

    private static Map<String, Object> reply(String statusKey, String status, Object details) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put(statusKey, status);
        r.put("Details", details);
        return r;
    }
    private static Map<String, Object> ok(Object details) { return reply("Status", "1", details); }
    private static Map<String, Object> no(String message) { return reply("Status", "0", message); }

    /** A record from key, value, key, value... */
    private static Rec rec(String... kv) {
        Rec r = new Rec();
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        return r;
    }
    private static long num(String s) {
        try { return Long.parseLong(s.trim()); } catch (RuntimeException e) { return -1; }
    }
    private static boolean unset(String s) { return s.isEmpty() || s.equals("0") || s.equalsIgnoreCase("null"); }
    private static boolean inRange(long v, long lo, long hi) { return (lo <= 0 || v >= lo) && (hi <= 0 || v >= 0 && v <= hi); }
    private static Set<String> tags(String s) {
        Set<String> t = new HashSet<>();
        for (String x : s.split(",")) if (!x.isBlank()) t.add(x.trim().toLowerCase());
        return t;
    }
    private static String nextId(List<String[]> rows) {
        return String.valueOf(rows.stream().mapToLong(r -> num(r[0])).max().orElse(0) + 1);
    }

    /** The member's values for keys, where countryname/statename/cityname are looked up from the ids. */
    private Rec view(Rec m, String... keys) {
        Rec r = new Rec();
        for (String k : keys) {
            int i = List.of("countryname", "statename", "cityname").indexOf(k);
            String[] place = i < 0 ? null : List.of(countries, states, cities).get(i).get(m.get(List.of("Country", "State", "City").get(i)));
            r.put(k, i < 0 ? m.getOrDefault(k, "") : place == null ? "" : place[1]);
        }
        return r;
    }

    private boolean excluded(String caller, String other) {
        return blocks.contains(caller + ">" + other) || dislikes.contains(caller + ">" + other);
    }

    private Map<String, Object> found(List<?> rows) { return rows.isEmpty() ? no("No Data Found") : ok(rows); }

    private Map<String, Object> memberList(Collection<Rec> ms) {
        List<Object> out = new ArrayList<>();
        for (Rec m : ms) out.add(view(m, LIST));
        return found(out);
    }

    private Map<String, Object> places(Map<String, String[]> table, String parent, String nameKey) {
        List<Object> out = new ArrayList<>();
        table.forEach((id, r) -> { if (r[0].equals(parent)) out.add(rec("id", id, nameKey, r[1])); });
        if (out.isEmpty()) out.add(rec("id", "0", nameKey, "No Data Available"));
        return ok(out);
    }

    private synchronized Map<String, Object> call(String action, Rec p) {
        Rec g = new Rec();
        p.forEach((k, v) -> g.put(k, v.trim()));
        java.util.function.Function<String, String> a = k -> g.getOrDefault(k, "");
        String uid = a.apply("UserId"), fid = a.apply("FriendId");
        Rec me = members.get(uid);
        List<Rec> ms = new ArrayList<>();
        List<Object> out = new ArrayList<>();
        switch (action) {
            case "loginUser": {
                String email = a.apply("Email"), pw = p.getOrDefault("Password", "");
                for (Rec m : members.values())
                    if (!email.isEmpty() && m.get("Email").equalsIgnoreCase(email) && m.get("Password").equals(pw)) {
                        m.put("Online", "1");
                        m.put("LastLoginTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                        return ok(List.of(view(m, FULLX)));
                    }
                return no("Invalid email or password");
            }
            case "DisplayCountry": return places(countries, "", "countryname");
            case "DisplayState": return places(states, a.apply("CountryId"), "statename");
            case "DisplayCity": return places(cities, a.apply("StateId"), "cityname");
            case "DisplayMostViewUsersALL":
                ms.addAll(members.values());
                ms.sort(Comparator.comparingLong((Rec m) -> num(m.get("NumberofVisited"))).reversed());
                return memberList(ms);
            case "MembersOnline": case "InterestMatch": {
                Set<String> mine = me == null ? Set.of() : tags(me.get("InterestingTags"));
                for (Rec m : members.values())
                    if (!m.get("Id").equals(uid) && !excluded(uid, m.get("Id")) && (action.equals("MembersOnline")
                            ? m.get("Online").equals("1") : !Collections.disjoint(mine, tags(m.get("InterestingTags"))))) ms.add(m);
                return memberList(ms);
            }
            case "AdvanceSearch2": {
                String seek = a.apply("seeking"), interests = a.apply("interests");
                String c = a.apply("Country"), s = a.apply("state"), ci = a.apply("city");
                long a0 = num(a.apply("fromage")), a1 = num(a.apply("fromto"));
                long h0 = num(a.apply("fromheight")), h1 = num(a.apply("toheight"));
                Set<String> want = interests.equalsIgnoreCase("null") ? Set.of() : tags(interests);
                for (Rec m : members.values()) {
                    if (m.get("Id").equals(uid) || excluded(uid, m.get("Id"))) continue;
                    if (!seek.isEmpty() && !seek.equalsIgnoreCase("null") && !seek.equalsIgnoreCase(m.get("Iam"))) continue;
                    if (!inRange(num(m.get("DateofBirth")), a0, a1) || !inRange(num(m.get("Height")), h0, h1)) continue;
                    if (!unset(c) && !c.equals(m.get("Country")) || !unset(s) && !s.equals(m.get("State"))
                            || !unset(ci) && !ci.equals(m.get("City"))) continue;
                    if (want.isEmpty() || !Collections.disjoint(want, tags(m.get("InterestingTags")))) ms.add(m);
                }
                return memberList(ms);
            }
            case "DisplayFouriteMember":
                for (String[] f : favourites) {
                    Rec m = members.get(f[2]);
                    if (f[1].equals(uid) && m != null) {
                        Rec r = view(m, FAV);
                        r.put("SerialId", f[0]);
                        out.add(r);
                    }
                }
                return found(out);
            case "DelFavoriteMember":
                return favourites.removeIf(f -> f[0].equals(a.apply("Id"))) ? ok("Removed from favourites") : no("Favourite not found");
            case "DisplayChatting":
                for (String[] m : messages)
                    if (m[1].equals(uid) && m[2].equals(fid) || m[1].equals(fid) && m[2].equals(uid))
                        out.add(rec("Id", m[0], "SenderName", name(m[1]), "Recievername", name(m[2]), "MessageTitle", m[3]));
                return found(out);
            case "Chatting": {
                String text = p.getOrDefault("Message", "");
                String why = me == null ? "Unknown member" : !members.containsKey(fid) || fid.equals(uid) ? "Unknown friend"
                        : text.isBlank() ? "Message is empty"
                        : blocks.contains(uid + ">" + fid) || blocks.contains(fid + ">" + uid) ? "You cannot message this member" : null;
                if (why != null) return reply("status", "0", why);
                messages.add(new String[]{nextId(messages), uid, fid, text});
                return reply("status", "1", "Message sent");
            }
            case "DisplayGalleryImage":
                for (String[] r : gallery) if (r[1].equals(uid)) out.add(rec("Id", r[0], "Image", r[2]));
                return found(out);
            default:
        }
        // The rest acts on the caller's own record.
        if (!OWN.contains(action)) return no("Unknown action");
        if (me == null) return no("Unknown member");
        switch (action) {
            case "DetailsbyuserId": return ok(List.of(view(me, FULLX)));
            case "logoutUser": me.put("Online", "0"); return ok("Logged out successfully");
            case "DelAccountUser":
                members.remove(uid);
                favourites.removeIf(f -> f[1].equals(uid) || f[2].equals(uid));
                messages.removeIf(m -> m[1].equals(uid) || m[2].equals(uid));
                gallery.removeIf(r -> r[1].equals(uid));
                for (Set<String> s : List.of(friendRequests, dislikes, blocks)) s.removeIf(k -> k.startsWith(uid + ">") || k.endsWith(">" + uid));
                prefs.remove(uid);
                settings.remove(uid);
                return ok("Account deleted");
            case "Deletemember": case "Dislikefriend": case "SendFriendReqeust": case "SendFavoriteReqeust": {
                if (!members.containsKey(fid)) return no("Unknown member");
                if (fid.equals(uid)) return no("You cannot do that to yourself");
                String key = uid + ">" + fid;
                if (action.equals("Deletemember")) { blocks.add(key); return ok("Member blocked"); }
                if (action.equals("Dislikefriend")) { dislikes.add(key); return ok("Member disliked"); }
                if (action.equals("SendFriendReqeust"))
                    return friendRequests.add(key) ? ok("Friend request sent") : no("Friend request already sent");
                for (String[] f : favourites) if (f[1].equals(uid) && f[2].equals(fid)) return no("Already in favourites");
                favourites.add(new String[]{nextId(favourites), uid, fid});
                return ok("Added to favourites");
            }
            case "CountGalleryImage": return ok(String.valueOf(gallery.stream().filter(r -> r[1].equals(uid)).count()));
            case "EditEmail": {
                String email = a.apply("Email");
                if (email.isEmpty()) return no("Email is required");
                for (Rec m : members.values())
                    if (!m.get("Id").equals(uid) && m.get("Email").equalsIgnoreCase(email)) return no("Email already in use");
                me.put("Email", email);
                return ok("Email updated");
            }
            case "EditNameAge":
                if ("".equals(g.get("UserName"))) return no("Name is required");
                for (String k : new String[]{"DateofBirth", "Seeking", "UserName", "Height"}) if (g.containsKey(k)) me.put(k, g.get(k));
                return ok("Profile updated");
            case "EditEducation": me.put("Education", a.apply("Education")); return ok("Education updated");
            case "EditInterest": me.put("InterestingTags", a.apply("InterestingTags")); return ok("Interests updated");
            case "SettingPreferenc": case "SaveSetting": {
                boolean s = action.equals("SaveSetting");
                Rec r = rec("UserId", uid);
                for (String k : s ? SETTINGS : PREFS) r.put(k, g.getOrDefault(k, ""));
                (s ? settings : prefs).put(uid, r);
                return ok(s ? "Settings saved" : "Preferences saved");
            }
            case "DisplayPreferenceSettingbyUserId":
                return prefs.containsKey(uid) ? ok(new LinkedHashMap<>(prefs.get(uid))) : no("No Data Found");
            default: return no("Unknown action");
        }
    }

    private String name(String id) { return members.containsKey(id) ? members.get(id).get("UserName") : ""; }
}
