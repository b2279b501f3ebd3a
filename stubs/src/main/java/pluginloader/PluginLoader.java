// Stand-in for the plugin loader of the program's host (outside code). It loads the plugin jars of
// a folder, names each plugin after its jar, and calls a plugin through the public static method
// "Object run(String tag, java.util.Map params)" of the class that the jar's manifest names as
// Main-Class.
package pluginloader;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.jar.JarFile;

import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

public class PluginLoader {
	private final LinkedHashMap<String, Method> plugins = new LinkedHashMap<String, Method>();

	public void Initialize(String dir) {
		plugins.clear();
		File[] jars = new File(dir).listFiles((d, n) -> n.endsWith(".jar"));
		if (jars == null)
			return;
		Arrays.sort(jars);
		for (File jar : jars) {
			String name = jar.getName().substring(0, jar.getName().length() - 4);
			try (JarFile jf = new JarFile(jar)) {
				String main = jf.getManifest().getMainAttributes().getValue("Main-Class");
				ClassLoader cl = new URLClassLoader(new URL[] { jar.toURI().toURL() }, PluginLoader.class.getClassLoader());
				plugins.put(name, Class.forName(main, true, cl).getMethod("run", String.class, java.util.Map.class));
				System.out.println("Plugin " + name + " loaded");
			} catch (Exception e) {
				System.out.println("Plugin " + name + " could not be loaded: " + e);
			}
		}
	}

	public List getPluginList() {
		List l = new List();
		l.Initialize();
		for (String name : plugins.keySet())
			l.Add(name);
		return l;
	}

	/** The plugin's answer to the tag; null for an unknown plugin or a failed call. */
	public Object RunPlugin(String name, String tag, Map params) {
		Method m = plugins.get(name);
		if (m == null) {
			System.out.println("Plugin " + name + " not found");
			return null;
		}
		try {
			return m.invoke(null, tag, params == null || params.getObject() == null ? new HashMap<Object, Object>() : params.getObject());
		} catch (Exception e) {
			System.out.println("Plugin " + name + " failed on " + tag + ": " + e);
			return null;
		}
	}
}
