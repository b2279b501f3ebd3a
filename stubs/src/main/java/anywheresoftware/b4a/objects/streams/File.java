// Stand-in for the B4J runtime's File: the app dir is the working directory, and map files are
// key=value files.
package anywheresoftware.b4a.objects.streams;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import anywheresoftware.b4a.objects.collections.Map;

public class File {
	public static String getDirApp() {
		// In this stub this is the working directory, unlike B4J, where DirApp is the folder of
		// the application's jar.
		return System.getProperty("user.dir");
	}

	public static String Combine(String dir, String name) {
		return new java.io.File(dir, name).getPath();
	}

	public static boolean Exists(String dir, String name) {
		return new java.io.File(dir, name).exists();
	}

	public static boolean Delete(String dir, String name) {
		return new java.io.File(dir, name).delete();
	}

	public static void MakeDir(String dir, String name) {
		new java.io.File(dir, name).mkdirs();
	}

	public static String ReadString(String dir, String name) throws Exception {
		return new String(Files.readAllBytes(new java.io.File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	public static void WriteString(String dir, String name, String text) throws Exception {
		Files.write(new java.io.File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Reads a key=value file; keys and values come back as strings. */
	public static Map ReadMap(String dir, String name) throws Exception {
		Properties p = new Properties();
		try (Reader r = new InputStreamReader(new FileInputStream(new java.io.File(dir, name)), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		Map m = new Map();
		m.Initialize();
		for (String k : p.stringPropertyNames())
			m.Put(k, p.getProperty(k));
		return m;
	}

	public static void WriteMap(String dir, String name, Map map) throws Exception {
		Properties p = new Properties();
		for (Object k : ((java.util.Map<?, ?>) map.getObject()).keySet())
			p.setProperty(String.valueOf(k), String.valueOf(map.Get(k)));
		try (Writer w = new OutputStreamWriter(new FileOutputStream(new java.io.File(dir, name)), StandardCharsets.UTF_8)) {
			p.store(w, null);
		}
	}
}
