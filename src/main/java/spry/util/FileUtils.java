/*
 * Static helpers: icons loaded from the classpath, the last browsed directory kept in Preferences
 * (null until saved), and a file's extension.
 */
package spry.util;

import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class FileUtils {

	private static final Preferences prefs = Preferences.userNodeForPackage(FileUtils.class);

	public static Icon getIcon(String path){
		return new ImageIcon(FileUtils.class.getClassLoader().getResource(path));
	}

	public static File getLastDirectory(){
		String path = prefs.get("LastDirectory", null);
		return (path == null) ? null : new File(path);
	}

	public static void saveLastDirectory(File directory){
		prefs.put("LastDirectory", directory.getAbsolutePath());
	}

	public static String getExtension(File f){
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		// Returns the text after the last dot: "a.b.stdf" gives "stdf", "x." gives "", and a name
		// with no dot gives null.
		return (dot < 0) ? null : name.substring(dot + 1);
	}
}
