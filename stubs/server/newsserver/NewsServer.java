/*
 * Stand-in for the publisher's news server, which can't be had here. It serves the files kept
 * under stubs/www (feeds and images) on 127.0.0.1:80, path for path, with their content type and
 * length; answers 200 with an empty body to any other GET, such as the stats call; and records
 * every request so that tests can read what was asked of it. A test may replace a file's content,
 * or take the file away (404), until reset().
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class NewsServer {
	private static final Map<String, String> TYPES = Map.of("xml", "text/xml; charset=UTF-8", "html", "text/html; charset=UTF-8",
			"png", "image/png", "bmp", "image/bmp", "gif", "image/gif");
	private static final byte[] MISSING = new byte[0];
	private static NewsServer instance;

	private final File root = new File(System.getProperty("user.dir"), "stubs/www");
	private final List<String> requests = new ArrayList<String>();
	private final Map<String, byte[]> replaced = new ConcurrentHashMap<String, byte[]>();

	private NewsServer() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::answer);
		server.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "NewsServer");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
	}

	/** Starts the server once for the JVM, and returns it. */
	public static synchronized NewsServer start() throws IOException {
		if (instance == null) {
			instance = new NewsServer();
		}
		return instance;
	}

	/** Every request so far, as its path and query, oldest first. */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	/** Serves body at path instead of the file there; a null body makes the path answer 404. */
	public void replace(String path, String body) {
		replaced.put(path, body == null ? MISSING : body.getBytes(StandardCharsets.UTF_8));
	}

	/** Forgets the requests and the replaced paths. */
	public synchronized void reset() {
		requests.clear();
		replaced.clear();
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		synchronized (this) {
			requests.add(exchange.getRequestURI().toString());
		}
		File file = new File(root, path);
		byte[] body = replaced.get(path);
		if (body == null && file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
			body = Files.readAllBytes(file.toPath());
		}
		if (body == MISSING) {
			exchange.sendResponseHeaders(404, -1);
		} else if (body == null) {
			exchange.sendResponseHeaders(200, -1);
		} else {
			String extension = path.substring(path.lastIndexOf('.') + 1);
			exchange.getResponseHeaders().set("Content-Type", TYPES.getOrDefault(extension, "application/octet-stream"));
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}
}
