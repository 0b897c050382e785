package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game's save/load service (/soft/game/common/save_load.php), not the real one.
 * The body is SaveLoadDialogActivity's tab-separated key=value fields (com, uid, pwd: the password
 * hash, game_id, data: URL-encoded settings, vd, platform). Each user id keeps, in memory, its
 * password hash and the data last saved. A save answers 0; a load answers the stored data; an
 * unknown user answers -1 and a wrong password -2.
 */
public class SaveLoadHandler implements HttpHandler {
	private final Map<String, String[]> users = new HashMap<String, String[]>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String field : body.split("\t")) {
			int eq = field.indexOf('=');
			if (eq != -1) {
				fields.put(field.substring(0, eq), field.substring(eq + 1));
			}
		}
		String uid = fields.get("uid");
		String pwd = fields.get("pwd");
		String answer;
		synchronized (users) {
			String[] user = users.get(uid);
			if (user != null && !user[0].equals(pwd)) {
				answer = "-2";
			} else if ("save".equals(fields.get("com"))) {
				users.put(uid, new String[] {pwd, URLDecoder.decode(fields.get("data"), "UTF-8")});
				answer = "0";
			} else {
				answer = user == null ? "-1" : user[1];
			}
		}
		byte[] bytes = (answer + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
