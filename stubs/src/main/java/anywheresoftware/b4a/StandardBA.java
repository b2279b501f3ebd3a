// Stand-in for the B4J runtime's StandardBA: the BA of one module (static subs) or class instance.
package anywheresoftware.b4a;

public class StandardBA extends BA {
	public StandardBA(String packageName, String className, Object instance) {
		super(className, instance);
	}
}
