// Stand-in for the B4J runtime's Map: wraps a MyMap, an insertion-ordered java.util.Map.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class Map extends AbsObjectWrapper<java.util.Map> {
	public static class MyMap extends java.util.LinkedHashMap<Object, Object> {
	}

	public void Initialize() {
		setObject(new MyMap());
	}

	public Object Put(Object key, Object value) {
		return getObject().put(key, value);
	}

	public Object Get(Object key) {
		return getObject().get(key);
	}

	public boolean ContainsKey(Object key) {
		return getObject().containsKey(key);
	}

	public Object Remove(Object key) {
		return getObject().remove(key);
	}

	public void Clear() {
		getObject().clear();
	}

	public int getSize() {
		return getObject().size();
	}

	public BA.IterableList Keys() {
		List l = new List();
		l.Initialize();
		for (Object k : getObject().keySet())
			l.Add(k);
		return l;
	}
}
