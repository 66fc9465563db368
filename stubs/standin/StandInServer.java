// Stands in for the web hosts the app's code names (see stubs/standin/hosts, which points them at
// this machine): the ip-api.com geo-IP service, the api.timezonedb.com time zone service, the
// everyayah.com per-sura audio zips and the page-set zips under the app's download base URL.
// Every answer is computed from the request. Port: -Dstandin.port (80); data: -Dstandin.dir
// (stubs/standin); page images: -Dstandin.assets (src/main/assets); page counts of the types that
// ship no pages: -Dstandin.sql (src/main/sql/quran.sql).
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {

    /** Verses in each sura, 1..114. */
    private static final int[] VERSES = {7, 286, 200, 176, 120, 165, 206, 75, 129, 109, 123, 111, 43, 52, 99, 128,
            111, 110, 98, 135, 112, 78, 118, 64, 77, 227, 93, 88, 69, 60, 34, 30, 73, 54, 45, 83, 182, 88, 75, 85, 54,
            53, 89, 59, 37, 35, 38, 29, 18, 45, 60, 49, 62, 55, 78, 96, 29, 22, 24, 13, 14, 11, 11, 18, 12, 12, 30,
            52, 52, 44, 28, 28, 20, 56, 40, 31, 50, 40, 46, 42, 29, 19, 36, 25, 22, 17, 19, 26, 30, 20, 15, 21, 11,
            8, 8, 19, 5, 8, 8, 11, 11, 8, 3, 9, 5, 4, 7, 3, 6, 3, 5, 4, 5, 6};

    private static final Pattern AUDIO_ZIP = Pattern.compile("/data/[A-Za-z0-9_.-]+/zips/(\\d{3})\\.zip");
    private static final Pattern PAGES_ZIP = Pattern.compile("/Islamic/Quran/(Pages|Pages-18)/([a-z]+)\\.zip");
    private static final Pattern PAGE_FILE = Pattern.compile("q_(\\d+)\\.(png|webp)");

    private final HttpServer server;
    private final File assets;
    private final File sqlSource;
    private final List<String[]> places = new ArrayList<>();

    private StandInServer(int port, File dataDir, File assets, File sqlSource) throws IOException {
        this.assets = assets;
        this.sqlSource = sqlSource;
        for (String line : Files.readAllLines(new File(dataDir, "places.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                places.add(line.split(","));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
    }

    public static StandInServer start() throws IOException {
        StandInServer standIn = new StandInServer(Integer.getInteger("standin.port", 80),
                new File(System.getProperty("standin.dir", "stubs/standin")),
                new File(System.getProperty("standin.assets", "src/main/assets")),
                new File(System.getProperty("standin.sql", "src/main/sql/quran.sql")));
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            Matcher audio = AUDIO_ZIP.matcher(path);
            Matcher pages = PAGES_ZIP.matcher(path);
            byte[] pageSet;
            if (host.equals("ip-api.com") && path.startsWith("/json")) {
                String address = path.startsWith("/json/") ? path.substring(6) : exchange.getRemoteAddress().getAddress().getHostAddress();
                send(exchange, 200, "application/json", geoIp(address).toString().getBytes(StandardCharsets.UTF_8));
            } else if (host.equals("api.timezonedb.com") && path.equals("/v2/get-time-zone")) {
                // The key and format parameters are never read and the answer is always JSON,
                // whereas the real api.timezonedb.com requires a key and answers in XML unless
                // format=json is asked for.
                send(exchange, 200, "application/json", timeZone(query(exchange.getRequestURI().getRawQuery())).toString().getBytes(StandardCharsets.UTF_8));
            } else if (host.equals("everyayah.com") && audio.matches() && validSura(audio.group(1))) {
                send(exchange, 200, "application/zip", audioZip(Integer.parseInt(audio.group(1))));
            } else if (host.equals("downloads.example") && pages.matches()
                    && (pageSet = pagesZip(pages.group(2), pages.group(1).equals("Pages-18"))) != null) {
                send(exchange, 200, "application/zip", pageSet);
            } else {
                // Every other host or path gets 404, including endpoints those services really
                // offer, such as ip-api.com batch queries or other timezonedb methods.
                send(exchange, 404, "text/plain", ("Not found: " + host + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // A fixed length makes the JDK server send Content-Length, which the download progress needs.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    /** The ip-api.com answer for an address: the place row with the longest matching address. */
    private JsonObject geoIp(String address) {
        String[] best = null;
        for (String[] place : places) {
            boolean matches = place[0].endsWith(".") ? address.startsWith(place[0]) : address.equals(place[0]);
            if (matches && (best == null || place[0].length() > best[0].length())) {
                best = place;
            }
        }
        JsonObject json = new JsonObject();
        if (best == null) {
            // Any address without a place row fails with this one message, unlike ip-api.com,
            // whose failure messages name a reason such as private range or invalid query.
            json.addProperty("status", "fail");
            json.addProperty("message", "no place for this address");
        } else {
            // Only these fields are sent, whatever fields or lang parameter the request gives; the
            // real ip-api.com answer also carries region, city, zip, isp, org and as.
            json.addProperty("status", "success");
            json.addProperty("country", best[2]);
            json.addProperty("countryCode", best[3]);
            json.addProperty("regionName", best[1]);
            json.addProperty("lat", Double.parseDouble(best[4]));
            json.addProperty("lon", Double.parseDouble(best[5]));
            json.addProperty("timezone", best[6]);
        }
        json.addProperty("query", address);
        return json;
    }

    /**
     * The timezonedb answer for by=position: the zone of the nearest place row within 1000 km,
     * else the whole-hour zone of the longitude; gmtOffset in seconds at this moment.
     */
    private JsonObject timeZone(Map<String, String> params) {
        JsonObject json = new JsonObject();
        double lat, lng;
        try {
            lat = Double.parseDouble(params.get("lat"));
            lng = Double.parseDouble(params.get("lng"));
        } catch (RuntimeException e) {
            lat = lng = Double.NaN;
        }
        if (!"position".equals(params.get("by")) || Double.isNaN(lat) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            json.addProperty("status", "FAILED");
            json.addProperty("message", "Invalid position.");
            return json;
        }
        // The zone comes from the nearest place row within 1000 km, not from real zone boundaries;
        // past that the name is a whole-hour label, e.g. lng 47 gives round(3.13) = 3, "UTC+3" and
        // 10800 seconds, which is not an IANA name as the real service returns.
        String zone = null;
        double nearest = 1000;
        for (String[] place : places) {
            double km = distanceKm(lat, lng, Double.parseDouble(place[4]), Double.parseDouble(place[5]));
            if (km < nearest) {
                nearest = km;
                zone = place[6];
            }
        }
        int offset;
        if (zone != null) {
            offset = TimeZone.getTimeZone(zone).getOffset(System.currentTimeMillis()) / 1000;
        } else {
            long hours = Math.round(lng / 15);
            offset = (int) hours * 3600;
            zone = "UTC" + (hours < 0 ? "" : "+") + hours;
        }
        // The real answer also carries countryCode, countryName, abbreviation, dst, zoneStart,
        // zoneEnd and formatted, which are left out here.
        json.addProperty("status", "OK");
        json.addProperty("message", "");
        json.addProperty("zoneName", zone);
        json.addProperty("gmtOffset", offset);
        json.addProperty("timestamp", System.currentTimeMillis() / 1000 + offset);
        return json;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    private static boolean validSura(String number) {
        int sura = Integer.parseInt(number);
        return sura >= 1 && sura <= VERSES.length;
    }

    /** One placeholder mp3 per verse of the sura, named <NNN><VVV>.mp3, at the zip's root. */
    private static byte[] audioZip(int sura) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        // The same bytes serve every verse, so each file is silence, not a recitation as on
        // everyayah.com.
        byte[] mp3 = silentMp3();
        for (int verse = 1; verse <= VERSES[sura - 1]; verse++) {
            entries.put(String.format(Locale.ROOT, "%03d%03d.mp3", sura, verse), mp3);
        }
        return zip(entries);
    }

    /** A quarter second of silence: MPEG-1 layer III frames, 32 kbit/s, 44.1 kHz, mono, empty granules. */
    private static byte[] silentMp3() {
        int frameLength = 144 * 32000 / 44100;
        byte[] mp3 = new byte[frameLength * 10];
        for (int frame = 0; frame < 10; frame++) {
            int at = frame * frameLength;
            mp3[at] = (byte) 0xFF;
            mp3[at + 1] = (byte) 0xFB;
            mp3[at + 2] = (byte) 0x10;
            mp3[at + 3] = (byte) 0xC0;
        }
        return mp3;
    }

    /**
     * The page images q_<n> shipped for the type under assets/images/quran/<type>/pages (webp
     * only in the Pages-18 set); a type with none gets generated placeholder pages, as many as its
     * quran_type row says; null for a type the database does not know.
     */
    private byte[] pagesZip(String type, boolean webpAllowed) throws IOException {
        Map<String, byte[]> entries = new TreeMap<>();
        File[] files = new File(assets, "images/quran/" + type + "/pages").listFiles();
        if (files != null) {
            for (File file : files) {
                Matcher page = PAGE_FILE.matcher(file.getName());
                if (page.matches() && (webpAllowed || page.group(2).equals("png"))) {
                    entries.put(file.getName(), Files.readAllBytes(file.toPath()));
                }
            }
        }
        if (entries.isEmpty()) {
            int totalPages = totalPages(type);
            if (totalPages == 0) {
                return null;
            }
            for (int page = 1; page <= totalPages; page++) {
                entries.put("q_" + page + ".png", placeholderPage(page));
            }
        }
        return zip(entries);
    }

    /** total_pages of the type's quran_type row in the database source (0 if it has none). */
    private int totalPages(String type) throws IOException {
        if (!sqlSource.isFile()) {
            return 0;
        }
        String sql = new String(Files.readAllBytes(sqlSource.toPath()), StandardCharsets.UTF_8);
        Pattern row = Pattern.compile("'" + type + "'\\s*,\\s*(\\d+)");
        for (String statement : sql.split(";")) {
            Matcher matcher = row.matcher(statement);
            if (statement.trim().toLowerCase().startsWith("insert into quran_type") && matcher.find()) {
                return Integer.parseInt(matcher.group(1));
            }
        }
        return 0;
    }

    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A 320x480 page PNG: one solid colour, a little darker on every other page. */
    private static byte[] placeholderPage(int page) throws IOException {
        int width = 320, height = 480;
        byte[] rgb = page % 2 == 0 ? new byte[]{(byte) 0xF2, (byte) 0xE8, (byte) 0xC9} : new byte[]{(byte) 0xFA, (byte) 0xF3, (byte) 0xDE};
        byte[] raw = new byte[(1 + width * 3) * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                System.arraycopy(rgb, 0, raw, y * (1 + width * 3) + 1 + x * 3, 3);
            }
        }
        Deflater deflater = new Deflater(9);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteBuffer header = ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.array());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(type.getBytes(StandardCharsets.US_ASCII));
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
