// Stand-in for the cloud album server (the CloudPhotos/* routes of apiManage/APIConfig, and the photo files), which can't be had.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * On 127.0.0.1 (port 0). Keeps folders and photos per user in memory; a user is known from the
 * first request, with the token it sent, and a later request with another token gets ret_code 205.
 * Photos arrive with addPhotos (the app uploads none); each is served as a small PNG at its URL,
 * its thumbnail (+"_s260") and big form (+"_b"), imageSize pixels square. A photo added with a
 * negative time has no known time: its update_time is "". While down is set, every request but
 * a photo file is answered with an error. useHttps() serves the photo files over https too.
 * Four worker threads, requests up to 64 KB; close() stops it.
 */
public class AlbumServer implements Closeable
{
    public static final int PAGE_SIZE = 12;

    private final HttpServer server;
    private HttpsServer https;
    public volatile boolean down;
    public int imageSize = 64;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Map<String, User> users = new HashMap<>();
    private int nextId = 1;
    public final List<String> images = new ArrayList<>();

    static class User { String token; List<Folder> folders = new ArrayList<>(); }
    static class Folder { String id, name; long added, updated; List<Photo> photos = new ArrayList<>(); }
    static class Photo { String id; long time; }

    public AlbumServer() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * From now on photo URLs are https ones, on a second port with a self-signed certificate for
     * 127.0.0.1 (made by the JDK's keytool), which this process is told to trust.
     */
    public void useHttps() throws Exception
    {
        File store = File.createTempFile("album", ".p12");
        store.delete();
        store.deleteOnExit();
        char[] pass = "album-stand-in".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "EC",
                "-alias", "album", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(pass))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if(keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try(FileInputStream in = new FileInputStream(store))
        {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.setExecutor(pool);
        https.createContext("/", this::handle);
        https.start();
    }

    @Override
    public void close()
    {
        server.stop(0);
        if(https != null) https.stop(0);
        pool.shutdownNow();
    }

    /** Adds count photos to a folder (made when missing), one every step seconds back from time. */
    public synchronized String addPhotos(String userId, String folderName, int count, long time, long step)
    {
        User u = users.computeIfAbsent(userId, k -> new User());
        Folder f = u.folders.stream().filter(x -> x.name.equals(folderName)).findFirst().orElse(null);
        if(f == null)
        {
            f = newFolder(u, folderName);
        }
        for(int i = 0; i < count; i++)
        {
            Photo p = new Photo();
            p.id = "p" + nextId++;
            p.time = time - i * step;
            f.photos.add(p);
        }
        return f.id;
    }

    public synchronized List<String> folderNames(String userId)
    {
        List<String> out = new ArrayList<>();
        User u = users.get(userId);
        if(u != null)
        {
            u.folders.forEach(f -> out.add(f.name + ":" + f.photos.size()));
        }
        return out;
    }

    private Folder newFolder(User u, String name)
    {
        Folder f = new Folder();
        f.id = "f" + nextId++;
        f.name = name;
        f.added = f.updated = System.currentTimeMillis() / 1000;
        u.folders.add(f);
        return f;
    }

    private void handle(HttpExchange ex) throws IOException
    {
        try
        {
            String path = ex.getRequestURI().getPath();
            if(path.startsWith("/img/"))
            {
                synchronized(this) { images.add(path); }
                send(ex, "image/png", png(path.substring(5).replaceAll("_.*", ""), imageSize));
                return;
            }
            if(down) throw new IOException("down");
            String query = ex.getRequestURI().getRawQuery();
            String req = null;
            String route = "";
            for(String kv : query == null ? new String[0] : query.split("&"))
            {
                if(kv.startsWith("r=")) route = kv.substring(2);
                if(kv.startsWith("req=")) req = new String(Base64.getDecoder().decode(kv.substring(4)), "UTF-8");
            }
            if("POST".equals(ex.getRequestMethod()))
            {
                byte[] body = ex.getRequestBody().readNBytes(64 * 1024);
                String form = new String(body, "UTF-8");
                req = URLDecoder.decode(form.substring(form.indexOf("req=") + 4), "UTF-8");
            }
            JSONObject param = new JSONObject(req).getJSONObject("param");
            JSONObject data;
            synchronized(this)
            {
                data = answer(route.replace("CloudPhotos/", ""), param);
            }
            send(ex, "application/json", new JSONObject().put("code", 200).put("data", data).toString().getBytes("UTF-8"));
        }
        catch(Exception e)
        {
            send(ex, "application/json", ("{\"code\":400,\"message\":\"" + e + "\"}").getBytes("UTF-8"));
        }
    }

    private JSONObject answer(String route, JSONObject p) throws Exception
    {
        String userId = p.optString("user_id");
        User u = users.computeIfAbsent(userId, k -> new User());
        if(u.token == null)
        {
            u.token = p.optString("access_token");
        }
        if(!u.token.equals(p.optString("access_token")))
        {
            return ret(205, "登录已过期", null);
        }
        Folder f = null;
        for(Folder x : u.folders)
        {
            if(x.id.equals(p.optString("folder_id")) || x.id.equals(p.optString("old_folder_id"))) f = x;
        }
        String name = p.optString("folder_name").trim();
        long now = System.currentTimeMillis() / 1000;
        switch(route)
        {
            case "GetFolderList":
            {
                JSONArray list = new JSONArray();
                for(Folder x : u.folders)
                {
                    String cover = x.photos.isEmpty() ? "" : photoUrl(x.photos.get(0)) + "_s260";
                    list.put(new JSONObject().put("folder_id", x.id).put("folder_name", x.name)
                            .put("photo_count", "" + x.photos.size()).put("cover_img_url", cover)
                            .put("add_time", "" + x.added).put("update_time", "" + x.updated));
                }
                return ret(0, "ok", new JSONObject().put("list", list));
            }
            case "createFolder":
                if(name.isEmpty() || u.folders.stream().anyMatch(x -> x.name.equals(name))) return ret(1, "相册名不可用", null);
                return ret(0, "ok", new JSONObject().put("folder_id", newFolder(u, name).id));
            case "UpdateFolder":
                if(f == null || name.isEmpty()) return ret(2, "没有该相册", null);
                f.name = name;
                f.updated = now;
                return ret(0, "ok", null);
            case "DeleteFolder":
                if(f == null) return ret(2, "没有该相册", null);
                u.folders.remove(f);
                return ret(0, "ok", null);
            case "GetFolderImgList":
            {
                if(f == null) return ret(2, "没有该相册", null);
                List<Photo> sorted = new ArrayList<>(f.photos);
                sorted.sort((a, b) -> Long.compare(b.time, a.time));
                int from = Math.max(0, p.optInt("page", 1) - 1) * PAGE_SIZE;
                JSONArray list = new JSONArray();
                for(int i = from; i < Math.min(sorted.size(), from + PAGE_SIZE); i++)
                {
                    Photo x = sorted.get(i);
                    list.put(new JSONObject().put("photo_id", x.id).put("photo_url", photoUrl(x))
                            .put("big_photo_url", photoUrl(x) + "_b").put("source_photo_url", photoUrl(x))
                            .put("update_time", x.time < 0 ? "" : "" + x.time));
                }
                return ret(0, "ok", new JSONObject().put("list", list));
            }
            case "movePhoto":
            case "DelPhoto":
            {
                Folder to = null;
                for(Folder x : u.folders)
                {
                    if(x.id.equals(p.optString("new_folder_id"))) to = x;
                }
                if(f == null || (route.equals("movePhoto") && to == null)) return ret(2, "没有该相册", null);
                for(String id : p.optString("photo_ids").split(","))
                {
                    for(Photo x : new ArrayList<>(f.photos))
                    {
                        if(x.id.equals(id))
                        {
                            f.photos.remove(x);
                            if(to != null) to.photos.add(x);
                        }
                    }
                }
                f.updated = now;
                if(to != null) to.updated = now;
                return ret(0, "ok", null);
            }
        }
        return ret(3, "未知接口", null);
    }

    private String photoUrl(Photo x)
    {
        return (https == null ? url() : "https://127.0.0.1:" + https.getAddress().getPort()) + "/img/" + x.id;
    }

    private static JSONObject ret(int code, String msg, JSONObject data) throws Exception
    {
        return new JSONObject().put("ret_code", code).put("ret_msg", msg).put("ret_data", data == null ? new JSONObject() : data);
    }

    /** A size x size PNG in a colour of its own for each photo id. */
    private static byte[] png(String id, int size) throws IOException
    {
        BufferedImage im = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for(int y = 0; y < size; y++) for(int x = 0; x < size; x++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try(OutputStream out = ex.getResponseBody())
        {
            out.write(body);
        }
    }
}
