// Stand-in for the app's image server: a loopback HTTP server serving the JSON files, the images and
// the remote-config values, all computed from imageserver.Catalogue. Start it in-process with
// new ImageServer(port).start() (port 0 = ephemeral) and point -Dremoteconfig.url at
// remoteConfigUrl(); or run main() (port from -Dimageserver.port or the first argument, default 0).
package imageserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import qf.AlbumTagType;

public class ImageServer {
    public static final String PORT_PROPERTY = "imageserver.port";
    public static final String REMOTE_CONFIG_PATH = "remote_config.json";

    // Folder and file names the remote config hands to the app.
    public static final String RANDOM_FOLDER = "random";
    public static final String TREND_FOLDER = "trend";
    public static final String ALBUMS_FILE = "albums";
    public static final String SEARCH_FILE = "search";
    public static final String ALBUM_FOLDER = "album";
    public static final String TAG_SPECIAL_FOLDER = "tag_spe";
    public static final String TAG_NORMAL_FOLDER = "tag_nor";
    public static final String THUMB_REPLACEMENT = "_l.";

    private static final Pattern PAGE = Pattern.compile("(\\w+)/(\\d+)\\.json");
    private static final Pattern NAME_PAGE = Pattern.compile("(\\w+)/(-?\\d+)/(\\d+)\\.json");
    private static final Pattern IMAGE = Pattern.compile("images/(\\d+)(_n|_l)?\\.png");

    private static final int[] COLOURS = {0x4a90d9, 0x50c878, 0xe2725b, 0x9b59b6, 0xf4c430, 0x2c3e50, 0xff7f50};

    private final Gson gson = new Gson();
    private final int port;
    private HttpServer server;

    public ImageServer(int port) {
        this.port = port;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger(PORT_PROPERTY, 0);
        ImageServer imageServer = new ImageServer(port);
        imageServer.start();
        System.out.println("Image server at " + imageServer.baseUrl() + ", remote config at "
                + imageServer.remoteConfigUrl());
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base URL the app reads from remote config, ending in "/". */
    public String baseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    public String remoteConfigUrl() {
        return baseUrl() + REMOTE_CONFIG_PATH;
    }

    /** The values FirebaseRemoteConfig fetches. */
    public Map<String, Object> remoteConfig() {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("base_url", baseUrl());
        config.put("fo_rd", RANDOM_FOLDER);
        config.put("fo_trend", TREND_FOLDER);
        config.put("cl_alb_all", ALBUMS_FILE);
        config.put("cl_search_all", SEARCH_FILE);
        config.put("fo_alb", ALBUM_FOLDER);
        config.put("fo_tag_spe", TAG_SPECIAL_FOLDER);
        config.put("fo_tag_nor", TAG_NORMAL_FOLDER);
        config.put("key_thumb_rp", THUMB_REPLACEMENT);
        config.put("version_server_tanu_anime_wallpaper", "21");
        config.put("package_tanu_anime_wallpaper", "tanu.anime.wallpaper");
        config.put("key_max_rewarded_ad_show", "3");
        config.put("email_tanu_anime_wallpaper", "support@example.com");
        return config;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // getPath() decodes, so "random%2F3.json" (Retrofit encodes the slash of a @Path value)
        // and "random/3.json" are the same file.
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        Object json = json(path);
        if (json != null) {
            body = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        } else {
            body = image(path);
            type = "image/png";
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object json(String path) {
        if (path.equals(REMOTE_CONFIG_PATH)) return remoteConfig();
        if (path.equals(ALBUMS_FILE + ".json")) return albums();
        if (path.equals(SEARCH_FILE + ".json")) return searchIndex();
        Matcher m = PAGE.matcher(path);
        if (m.matches()) {
            int page = Integer.parseInt(m.group(2));
            if (m.group(1).equals(RANDOM_FOLDER) && page < Catalogue.RANDOM_PAGES) {
                return imagePage(Catalogue.randomPage(page), Catalogue.IMAGES);
            }
            if (m.group(1).equals(TREND_FOLDER) && page < Catalogue.TREND_PAGES) {
                return imagePage(Catalogue.trendingPage(page), Catalogue.IMAGES);
            }
            return null;
        }
        m = NAME_PAGE.matcher(path);
        if (m.matches()) {
            List<String> names;
            if (m.group(1).equals(ALBUM_FOLDER)) names = Catalogue.ALBUMS;
            else if (m.group(1).equals(TAG_SPECIAL_FOLDER)) names = Catalogue.TAGS_SPECIAL;
            else if (m.group(1).equals(TAG_NORMAL_FOLDER)) names = Catalogue.TAGS_NORMAL;
            else return null;
            for (String name : names) {
                if (String.valueOf(name.hashCode()).equals(m.group(2))) {
                    List<Integer> page = Catalogue.namePage(name, Integer.parseInt(m.group(3)));
                    return page == null ? null : imagePage(page, Catalogue.imagesOf(name).size());
                }
            }
        }
        return null;
    }

    private static Map<String, Object> imagePage(List<Integer> images, int total) {
        List<Object> data = new ArrayList<>();
        for (int image : images) data.add(Catalogue.image(image));
        return counted(total, data);
    }

    private static Map<String, Object> albums() {
        List<Object> data = new ArrayList<>();
        for (String name : Catalogue.ALBUMS) data.add(Catalogue.group("n_alb", name, data.size()));
        return counted(data.size(), data);
    }

    private static Map<String, Object> searchIndex() {
        List<Object> data = new ArrayList<>();
        addSearch(data, Catalogue.ALBUMS, AlbumTagType.ALB);
        addSearch(data, Catalogue.TAGS_SPECIAL, AlbumTagType.TAG_SPECIAL);
        addSearch(data, Catalogue.TAGS_NORMAL, AlbumTagType.TAG_NORMAL);
        return counted(data.size(), data);
    }

    private static void addSearch(List<Object> data, List<String> names, AlbumTagType type) {
        for (String name : names) {
            Map<String, Object> entry = Catalogue.group("n_search", name, data.size());
            entry.put("i_alb_tag", type.getValue());
            // SearchMGModel.idForSearch has no @SerializedName: Gson reads it by field name; it is the table's key.
            entry.put("idForSearch", data.size() + 1);
            data.add(entry);
        }
    }

    private static Map<String, Object> counted(int total, List<Object> data) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("total", total);
        json.put("data", data);
        return json;
    }

    /** A PNG for "images/N.png" (half size), "images/N_l.png" (quarter) or "images/N_n.png" (eighth). */
    private static byte[] image(String path) {
        Matcher m = IMAGE.matcher(path);
        if (!m.matches()) return null;
        int image = Integer.parseInt(m.group(1));
        if (image >= Catalogue.IMAGES) return null;
        int scale = m.group(2) == null ? 2 : m.group(2).equals("_l") ? 4 : 8;
        return png(Catalogue.width(image) / scale, Catalogue.height(image) / scale, image);
    }

    /** A vertical gradient in a colour picked by the image number. */
    private static byte[] png(int width, int height, int image) {
        int rgb = COLOURS[image % COLOURS.length];
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            float shade = 0.5f + 0.5f * (height - y) / height;
            for (int x = 0; x < width; x++) {
                raw.write((int) (((rgb >> 16) & 0xff) * shade));
                raw.write((int) (((rgb >> 8) & 0xff) * shade));
                raw.write((int) ((rgb & 0xff) * shade));
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) idat.write(buffer, 0, deflater.deflate(buffer));
        deflater.end();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] header = new byte[13];
        putInt(header, 0, width);
        putInt(header, 4, height);
        header[8] = 8; // bit depth
        header[9] = 2; // colour type RGB
        chunk(png, "IHDR", header);
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] length = new byte[4];
        putInt(length, 0, data.length);
        out.write(length, 0, 4);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.write(name, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        byte[] sum = new byte[4];
        putInt(sum, 0, (int) crc.getValue());
        out.write(sum, 0, 4);
    }

    private static void putInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value >>> 24);
        bytes[offset + 1] = (byte) (value >>> 16);
        bytes[offset + 2] = (byte) (value >>> 8);
        bytes[offset + 3] = (byte) value;
    }
}
