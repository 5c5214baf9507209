package spry.ui.util;

import java.io.File;

/**
 * What an OpenAction does with the files chosen in its chooser.
 */
public interface FileSelectAction {

	boolean allowMultiSelect();

	void selectFiles(File[] files);
}
