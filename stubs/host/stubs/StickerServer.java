// Stands in for the app's resource server (the sticker list and the sticker files): serves the
// files of a folder over HTTP on 127.0.0.1, e.g. the list list.json and the thumbnails and zips it
// names. The app finds the list through ResourceMgr's setting (SharedPreferences SP_NAME,
// KEY_LIST_URL). stubs/host/stickers is such a folder.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StickerServer
{
    protected final File m_folder;
    protected HttpServer m_server;

    public StickerServer(File folder)
    {
        m_folder = folder;
    }

    /**
     * Starts on a free port; returns the URL of the list.
     */
    public String start() throws IOException
    {
        m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        m_server.createContext("/", new HttpHandler()
        {
            public void handle(HttpExchange ex) throws IOException
            {
                File file = new File(m_folder, ex.getRequestURI().getPath());
                boolean inside = file.getCanonicalPath().startsWith(m_folder.getCanonicalPath() + File.separator);
                if(!ex.getRequestMethod().equals("GET") || !inside || !file.isFile())
                {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                byte[] data = Files.readAllBytes(file.toPath());
                String name = file.getName();
                ex.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json; charset=utf-8" : name.endsWith(".png") ? "image/png" : name.endsWith(".zip") ? "application/zip" : "application/octet-stream");
                ex.sendResponseHeaders(200, data.length);
                OutputStream out = ex.getResponseBody();
                out.write(data);
                out.close();
            }
        });
        m_server.start();
        return url("list.json");
    }

    public String url(String name)
    {
        return "http://127.0.0.1:" + m_server.getAddress().getPort() + "/" + name;
    }

    /**
     * Stops at once: later requests are refused.
     */
    public void stop()
    {
        if(m_server != null)
        {
            m_server.stop(0);
            m_server = null;
        }
    }
}
