// Stand-in for the company IDM sign-in server: users from stubs/users.properties, tickets kept in memory.
package stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class IdmServer {
	public static void main(String[] args) throws IOException {
		Properties auth = new Properties(), users = new Properties();
		auth.load(new FileReader("src/main/resources/auth.properties"));
		users.load(new FileReader("stubs/users.properties"));
		URI idm = URI.create(auth.getProperty("idm_url"));
		Map<String, String> tickets = new HashMap<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", idm.getPort()), 0);
		server.createContext(idm.getPath() + "/rest/auth/", exchange -> {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
			String answer = "{\"success\":\"false\",\"message\":\"票据无效\"}";
			if (exchange.getRequestURI().getPath().endsWith("/authenticate")) {
				String user = form.get("username"), ticket = UUID.randomUUID().toString();
				answer = "{\"success\":\"false\",\"message\":\"用户名或密码错误\"}";
				if (form.get("password").equals(users.getProperty(user))) {
					tickets.put(ticket, user);
					answer = "{\"success\":\"true\",\"ticketEntry\":{\"ticketValue\":\"" + ticket + "\"}}";
				}
			} else if (tickets.containsKey(form.get("ticketValue"))) {
				answer = "{\"success\":\"true\",\"user\":{\"uid\":\"" + tickets.get(form.get("ticketValue")) + "\"}}";
			}
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}
}
