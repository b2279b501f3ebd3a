// Example plugin for the plugin loader stand-in: a counter app. Its polling comes from
// config/ExamplePlugin.json in the app dir ({"enable": true, "sub": ""} when the file is missing).
package exampleplugin;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.json.JSONObject;

public class ExamplePlugin {
	static int count;

	public static Object run(String tag, Map<Object, Object> params) throws Exception {
		switch (tag) {
		case "infos":
			JSONObject poll = new JSONObject("{\"enable\": true, \"sub\": \"\"}");
			if (Files.exists(Paths.get("config", "ExamplePlugin.json")))
				poll = new JSONObject(new String(Files.readAllBytes(Paths.get("config", "ExamplePlugin.json")), "UTF-8"));
			return Map.of("name", "ExamplePlugin", "poll", poll.toMap());
		case "isReady":
		case "shouldShow":
			return true;
		case "update":
			count++;
			return null;
		case "draw":
			return "[{\"drawText\": [\"EX" + count + "\", 1, 1, [0, 255, 0]]}, {\"drawLine\": [0, 7, 31, 7, [0, 0, 255]]}]";
		case "poll":
			System.out.println("ExamplePlugin poll " + params.get("sub"));
			return null;
		default:
			return null;
		}
	}
}
