package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the servers that the app talks to (not the real ones): the update server at
 * apk.update.example, the feedback server at feedback.example and the ad server at
 * adserver.example (an ad service: a plain stand-in). It answers on port 80 of this machine, where
 * stubs/hosts sends the .example host names, and the update server answers over TLS on port 443,
 * with the certificate for apk.update.example in stubs/server/standin.p12 (password "standin"),
 * which the tests' JVM trusts: /json/&lt;package&gt; under stubs/server/www (or the folder that the
 * system property standin.root names) holds the version on offer, and the file that it names is
 * served beside it. POST /feedback keeps the posted entry, and GET /feedback lists those kept, one
 * a line. The ad server's /SmartphoneServer/*.shtml keeps each request as "name form" and answers
 * from the ads data file stubs/server/ads.json (or the one that the system property standin.ads
 * names): reveal.shtml with the next of its ads in turn, version.shtml with its update, the others
 * with "success"; GET /SmartphoneServer/reported lists what was kept, and /SmartphoneServer/files/
 * serves the ads' pictures, page and app. One server runs per JVM, whichever class loader asks for
 * it.
 */
public final class StandInServer {

	private static final String KEY = "standin.server";

	public static synchronized void start() throws IOException {
		if (System.getProperties().get(KEY) != null) {
			return;
		}
		HttpsServer update = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		update.setHttpsConfigurator(new HttpsConfigurator(tls()));
		update.createContext("/json/", StandInServer::serveFile);
		update.start();
		System.getProperties().put(KEY + ".tls", update);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		List<String> feedback = new CopyOnWriteArrayList<String>();
		server.createContext("/feedback", exchange -> keep(exchange, feedback));
		List<String> reported = new CopyOnWriteArrayList<String>();
		Map<String, AtomicInteger> nextAd = new ConcurrentHashMap<String, AtomicInteger>();
		server.createContext("/SmartphoneServer/", exchange -> adServer(exchange, reported, nextAd));
		server.createContext("/SmartphoneServer/files/", StandInServer::serveFile);
		server.start();
		System.getProperties().put(KEY, server);
	}

	public static synchronized void stop() {
		for (String key : new String[] { KEY, KEY + ".tls" }) {
			HttpServer server = (HttpServer) System.getProperties().remove(key);
			if (server != null) {
				server.stop(0);
			}
		}
	}

	private static SSLContext tls() throws IOException {
		char[] password = "standin".toCharArray();
		try (InputStream in = Files.newInputStream(Paths.get("stubs/server/standin.p12"))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	// A POST is kept and answered with 200; a GET lists what was kept.
	private static void keep(HttpExchange exchange, List<String> kept) throws IOException {
		if ("POST".equals(exchange.getRequestMethod())) {
			kept.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		}
		answer(exchange, "GET".equals(exchange.getRequestMethod()) ? String.join("\n", kept).getBytes(StandardCharsets.UTF_8) : new byte[0]);
	}

	// nextAd: where each ads data file is in its turn
	private static void adServer(HttpExchange exchange, List<String> reported, Map<String, AtomicInteger> nextAd) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/SmartphoneServer/".length());
		if (name.equals("reported")) {
			answer(exchange, String.join("\n", reported).getBytes(StandardCharsets.UTF_8));
			return;
		}
		reported.add(name + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String answer = "success";
		try {
			String file = System.getProperty("standin.ads", "stubs/server/ads.json");
			JSONObject data = new JSONObject(Files.readString(Paths.get(file)));
			JSONArray ads = data.getJSONArray("ads");
			if (name.equals("reveal.shtml")) {
				answer = ads.length() == 0 ? "" : ads.getJSONObject(nextAd.computeIfAbsent(file, f -> new AtomicInteger()).getAndIncrement() % ads.length()).toString();
			} else if (name.equals("version.shtml")) {
				answer = data.getJSONObject("update").toString();
			}
		} catch (JSONException e) {
			answer = "";
		}
		answer(exchange, answer.getBytes(StandardCharsets.UTF_8));
	}

	private static void serveFile(HttpExchange exchange) throws IOException {
		Path root = Paths.get(System.getProperty("standin.root", "stubs/server/www"));
		Path file = root.resolve(exchange.getRequestURI().getPath().substring(1));
		if (Files.isRegularFile(file)) {
			answer(exchange, Files.readAllBytes(file));
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	}

	private static void answer(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length > 0 ? body.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
