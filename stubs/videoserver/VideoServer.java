package videoserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the video server, which can't be had here. It serves the files of one folder over
 * HTTP for whatever host a request names: GET /procontent/ville.zip answers FOLDER/procontent/ville.zip,
 * or 404. The app reaches it through the JVM's http.proxyHost and http.proxyPort set to this machine.
 * Run: java stubs/videoserver/VideoServer.java FOLDER PORT
 */
public class VideoServer {

    private final HttpServer mServer;
    // Requests are served at the same time: the app opens a second request for a file while the
    // first one's body is still unread.
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public VideoServer(final File folder, int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            boolean inFolder = file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
            if (!inFolder || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream body = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), body);
                }
            }
            exchange.close();
        });
        mServer.setExecutor(mExecutor);
    }

    public int start() {
        mServer.start();
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = new VideoServer(new File(args[0]), Integer.parseInt(args[1])).start();
        System.out.println("Serving " + args[0] + " on 127.0.0.1:" + port);
    }
}
