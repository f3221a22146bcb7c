// A small working stand-in for the POI server that the app posts to, which can't be had here.
// Start it from the project root with `java stubs/PoiServer.java` (as root: it serves port 80 of
// 127.0.0.1; stubs/hosts points the app's host at it). For a POST to /qualemex/f<category>.php it
// answers with the places of that category in stubs/pois.csv that lie within `eloc` metres of
// (`lat`, `lon`) and within 45 degrees either side of the heading `pointing`, nearest first:
// "name,metres,name,metres,...,total", or "none,0" when none is kept.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiServer {

	static final double EARTH_RADIUS = 6371000;

	public static void main(String[] args) throws IOException {
		List<String[]> pois = new ArrayList<>();
		for (String line : Files.readAllLines(Path.of("stubs/pois.csv"))) {
			if (!line.isBlank()) {
				pois.add(line.split(","));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> answer(exchange, pois));
		server.start();
		System.out.println("POI server stand-in on http://127.0.0.1:80/qualemex/");
	}

	static void answer(HttpExchange exchange, List<String[]> pois) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String category = path.matches("/qualemex/f\\w+\\.php") ? path.substring(11, path.length() - 4) : "";
		if (pois.stream().noneMatch(poi -> poi[0].equals(category))) {
			reply(exchange, 404, "no such script");
			return;
		}
		if (!exchange.getRequestMethod().equals("POST")) {
			reply(exchange, 405, "POST only");
			return;
		}
		Map<String, String> form = new HashMap<>();
		for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] pair = field.split("=", 2);
			form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
					pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
		}
		double radius, lat, lon, heading;
		try {
			radius = Double.parseDouble(form.getOrDefault("eloc", ""));
			lat = Double.parseDouble(form.getOrDefault("lat", ""));
			lon = Double.parseDouble(form.getOrDefault("lon", ""));
			heading = Double.parseDouble(form.getOrDefault("pointing", ""));
		} catch (NumberFormatException e) {
			reply(exchange, 400, "position and radius wanted");
			return;
		}
		List<Object[]> kept = new ArrayList<>();
		for (String[] poi : pois) {
			double poiLat = Double.parseDouble(poi[2]), poiLon = Double.parseDouble(poi[3]);
			long metres = Math.round(distance(lat, lon, poiLat, poiLon));
			double off = Math.abs(((bearing(lat, lon, poiLat, poiLon) - heading) % 360 + 540) % 360 - 180);
			if (poi[0].equals(category) && metres <= radius && off <= 45) {
				kept.add(new Object[] { poi[1], metres });
			}
		}
		kept.sort(Comparator.comparingLong(poi -> (Long) poi[1]));
		StringBuilder body = new StringBuilder();
		for (Object[] poi : kept) {
			body.append(poi[0]).append(',').append(poi[1]).append(',');
		}
		reply(exchange, 200, kept.isEmpty() ? "none,0" : body.append(kept.size()).toString());
	}

	// great-circle distance in metres
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
	}

	// initial compass bearing in degrees from the first point to the second
	static double bearing(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dLon = Math.toRadians(lon2 - lon1);
		double y = Math.sin(dLon) * Math.cos(p2);
		double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dLon);
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}

	static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
