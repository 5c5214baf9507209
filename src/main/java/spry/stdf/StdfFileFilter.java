/*
 * Lets a Swing file chooser list directories, so the user can browse into them, and files whose
 * extension is stdf or std in any case.
 */
package spry.stdf;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import spry.util.FileUtils;

public class StdfFileFilter extends FileFilter {

	@Override
	public boolean accept(File f){
		if (f.isDirectory()){
			return true;
		}
		String extension = FileUtils.getExtension(f);
		return "stdf".equalsIgnoreCase(extension) || "std".equalsIgnoreCase(extension);
	}

	@Override
	public String getDescription(){
		return "STDF File";
	}
}
