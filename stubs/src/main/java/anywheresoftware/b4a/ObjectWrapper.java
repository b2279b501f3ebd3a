// Stand-in for the B4J runtime's ObjectWrapper: a B4J type that wraps a plain Java object.
package anywheresoftware.b4a;

public interface ObjectWrapper<T> {
	T getObject();
	void setObject(T object);
}
