/*
 * Stand-in for the game's server, which can't be had here: a small HTTP server on this machine (127.0.0.1) that does
 * the work the game asks of its server. It answers the connection test, takes the error reports (kept and printed)
 * and keeps each user's saved settings (SaveLoadHandler); each path has its handler. Start: java -cp target/classes server.GameServer PORT
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class GameServer {
	/** The error reports taken, as their form fields, oldest first. */
	public final List<Map<String, String>> reports = new ArrayList<>();
	/** Each path's handler: the request body in, the answer out. */
	protected final Map<String, Function<String, String>> handlers = new HashMap<>();
	private final HttpServer http;

	public GameServer(int port) throws IOException {
		handlers.put("/soft/game/common/connection_test.json", body -> "{\"result\":\"ok\"}");
		handlers.put("/soft/game/common/error_report.json", body -> {
			Map<String, String> report = form(body);
			reports.add(report);
			System.out.println("error report " + report.get("app_id") + " " + report.get("version") + ": "
				+ report.get("report").split("\n")[0]);
			return "{\"result\":\"ok\",\"reports\":" + reports.size() + "}";
		});
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.createContext("/soft/game/common/save_load.php", new SaveLoadHandler());
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The fields of a form post (k1=v1&k2=v2). */
	public static Map<String, String> form(String body) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				fields.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Function<String, String> handler = handlers.get(exchange.getRequestURI().getPath());
		byte[] answer = ((handler == null ? "not found" : handler.apply(body)) + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(handler == null ? 404 : 200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	public static void main(String[] args) throws IOException {
		GameServer server = new GameServer(Integer.parseInt(args[0]));
		System.out.println("game server on http://127.0.0.1:" + server.getPort());
	}
}
