package spry.util;

import java.util.prefs.Preferences;

/**
 * The program's on/off options, kept in Preferences; an option is false until set.
 */
public class NewOptionsManager {

	private static final NewOptionsManager instance = new NewOptionsManager();

	private final Preferences prefs = Preferences.userNodeForPackage(NewOptionsManager.class);

	public static NewOptionsManager getInstance(){
		return instance;
	}

	public boolean optionIsTrue(String name){
		return prefs.getBoolean(name, false);
	}

	public void setOption(String name, boolean value){
		prefs.putBoolean(name, value);
	}
}
