// Stand-in for the B4J runtime's AbsObjectWrapper: the common base of the wrapper types.
package anywheresoftware.b4a;

public abstract class AbsObjectWrapper<T> implements ObjectWrapper<T> {
	private T object;

	@SuppressWarnings("unchecked")
	public static ObjectWrapper ConvertToWrapper(ObjectWrapper w, Object o) {
		w.setObject(o);
		return w;
	}

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}

	public boolean IsInitialized() {
		return object != null;
	}

	@Override
	public String toString() {
		return String.valueOf(object);
	}
}
