/*
 * Adds a menu action that lets the user pick one WAF file, converts it with WafFileReader's
 * converter into a DataFile and opens the result in a view. The inherited OpenAction shows the
 * chooser and hands the chosen file to WafSelectAction, while WafFileFilter limits what the
 * chooser lists.
 */
package spry.ext.tdkinvensense;

import java.io.File;
import java.util.logging.Logger;

import javax.swing.filechooser.FileFilter;

import spry.input.DataFile;
import spry.model.DataStore;
import spry.ui.QuickEditApp;
import spry.ui.util.FileSelectAction;
import spry.ui.util.OpenAction;
import spry.util.FileUtils;
import spry.util.NewOptionsManager;
import spry.util.Pair;

public class WafFileOpenAction extends OpenAction {
	
	public WafFileOpenAction(){
		// No icon is given, and the WafSelectAction passed here does not allow multiple selection,
		// so the chooser opens in single-file mode.
		super("Make STDF From WAF", null, new WafSelectAction());
		this.chooserTitle = "Open CSV File";
		// Replaces the STDF filter that the OpenAction constructor installed.
		this.chooser.setFileFilter(new WafFileFilter());
	}
	
	@Override
	public void setFileSelectAction(FileSelectAction value){
		super.setFileSelectAction(value);		
	}
	
	private static class WafSelectAction implements FileSelectAction {
		
		@Override
		public void selectFiles(File[] files) {
			DataFile[] dataFiles = new DataFile[files.length];
			for (int i = 0; i < files.length; i++) {
				WafFileReader reader = new WafFileReader();
				@SuppressWarnings("unchecked")
				Pair<DataFile,DataStore> converted = (Pair<DataFile, DataStore>) reader.getConverter().apply(files[i], null);
				dataFiles[i] = converted.first;
				Logger.getLogger("spry.ui").info(converted.first.getSourceFile().getAbsolutePath());
             }
		  	
			QuickEditApp.getInstance().createView(dataFiles, 
     				NewOptionsManager.getInstance().optionIsTrue("Merge Simultaneously Opened Files"), 
     				null, null);
		}
			
		@Override
		public boolean allowMultiSelect() {
			return false;
		}
		
	}
	
	private static class WafFileFilter extends FileFilter implements java.io.FileFilter {
		@Override
		public boolean accept(File f){
			if (f == null){
				return false;
			}
			// Directories pass so the user can browse into them.
			if (f.isDirectory()){
				return true;
			}

			String extension = FileUtils.getExtension(f);

			if (extension != null){
				// The prefix test ignores case, so an extension such as "WAF" or "waf2" is
				// accepted.
				if (extension.toLowerCase().startsWith("waf")){
					return true;
				}
			}

			return false;
		}
		
		@Override
		public String  getDescription(){
			return "WAF File";
		}
	}
}
