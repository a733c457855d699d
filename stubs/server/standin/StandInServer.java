package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the servers that the app talks to (not the real ones): the update server at
 * apk.update.example. It answers on port 80 of this machine, where stubs/hosts sends the .example
 * host names, with the files under stubs/server/www (or the folder that the system property
 * standin.root names): /json/&lt;package&gt; holds the version on offer, and the file that it names is
 * served beside it. One server runs per JVM, whichever class loader asks for it.
 */
public final class StandInServer {

	private static final String KEY = "standin.server";

	public static synchronized void start() throws IOException {
		if (System.getProperties().get(KEY) != null) {
			return;
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/json/", StandInServer::serveFile);
		server.start();
		System.getProperties().put(KEY, server);
	}

	public static synchronized void stop() {
		HttpServer server = (HttpServer) System.getProperties().remove(KEY);
		if (server != null) {
			server.stop(0);
		}
	}

	private static void serveFile(HttpExchange exchange) throws IOException {
		Path root = Paths.get(System.getProperty("standin.root", "stubs/server/www"));
		Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
		byte[] body = file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
		exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
