// Stand-in for the B4J runtime's JSONParser and JSONGenerator, handing on to org.json. Objects come
// back as Map.MyMap, arrays as java.util.List, whole numbers as Integer (Long when larger).
package anywheresoftware.b4j.objects.collections;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

public class JSONParser {
	private String text;

	public void Initialize(String text) {
		this.text = text;
	}

	public Map NextObject() {
		Map m = new Map();
		// Each call parses the whole text from its start, unlike the B4J parser, which keeps one
		// tokener from Initialize so that later calls read on.
		m.setObject((Map.MyMap) convert(new JSONObject(new JSONTokener(text))));
		return m;
	}

	public List NextArray() {
		List l = new List();
		l.setObject((java.util.List<?>) convert(new JSONArray(new JSONTokener(text))));
		return l;
	}

	private static Object convert(Object o) {
		if (o instanceof JSONObject) {
			JSONObject jo = (JSONObject) o;
			Map.MyMap m = new Map.MyMap();
			for (String k : jo.keySet())
				m.put(k, convert(jo.get(k)));
			return m;
		}
		if (o instanceof JSONArray) {
			java.util.List<Object> l = new java.util.ArrayList<Object>();
			for (Object e : (JSONArray) o)
				l.add(convert(e));
			return l;
		}
		if (o == JSONObject.NULL)
			return null;
		if (o instanceof BigDecimal)
			return ((BigDecimal) o).doubleValue();
		if (o instanceof BigInteger)
			return ((BigInteger) o).doubleValue();
		return o;
	}

	public static class JSONGenerator {
		private Object json;

		public void Initialize(Map map) {
			json = new JSONObject(map.getObject());
		}

		public void Initialize2(List list) {
			json = new JSONArray(list.getObject());
		}

		public String ToString() {
			return json.toString();
		}

		public String ToPrettyString(int indent) {
			return json instanceof JSONObject ? ((JSONObject) json).toString(indent) : ((JSONArray) json).toString(indent);
		}
	}
}
