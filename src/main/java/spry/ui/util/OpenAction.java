/*
 * Base Swing action that shows a file chooser and passes the chosen files to a pluggable
 * FileSelectAction, which decides how they become DataFiles or DataStores and reach the
 * application's views. The static helpers build the default selector and pass arrays or lists to
 * QuickEditApp, reading the "Merge Simultaneously Opened Files" option on each call. After a
 * confirmed choice, the chooser's directory is remembered in the instance, in user preferences and
 * through FileUtils.
 */
package spry.ui.util;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFileChooser;

import spry.input.DataFile;
import spry.model.DataStore;
import spry.stdf.StdfFileFilter;
import spry.ui.QuickEditApp;
import spry.util.FileUtils;
import spry.util.NewOptionsManager;

public class OpenAction extends AbstractAction {
	
	/**
	 * Filled from FileUtils on the first invocation, then updated after each approved choice.
	 */
	private File lastDirectory = null;
	private Preferences prefs = null;

	private static final long serialVersionUID = 1L;

	/**
	 * Stays unset when the constructor gets null, until setFileSelectAction receives a non-null
	 * value.
	 */
	FileSelectAction action;

	protected JFileChooser chooser;

	protected String chooserTitle = "Open STDF File";

	public static OpenAction getOpenAction(String name){
		return new OpenAction(name,
				FileUtils.getIcon("spry/ui/open_document_16_h.gif"),
				getFileSelectAction(true));
	}

	/**
	 * Returns a selector that wraps each file in a new DataFile and opens them all in one call;
	 * multiSelect is captured as its answer to allowMultiSelect.
	 */
	protected static FileSelectAction getFileSelectAction(final boolean multiSelect){
		return new FileSelectAction() {
			
			@Override
			public boolean allowMultiSelect(){
				return multiSelect; 
			}
			
			@Override
			public void selectFiles(File[] files){
				DataFile[] dataFiles = new DataFile[files.length];
				for (int i=0; i<files.length; i++) {
					dataFiles[i] = new DataFile(files[i]);
				}
				OpenAction.sendFilesToUI(dataFiles);
			}
		};
	}
	
	/**
	 * Convenience routine that passes a list of DataFiles to the UI.
	 * Does nothing if the list is empty.
	 * 
	 * @param dataFilesList
	 */
	protected static void sendFilesToUI(List<DataFile> dataFilesList){		
		// An empty list is skipped, so this path does not call createView with no files.
		if (!dataFilesList.isEmpty()){
			DataFile[] dataFiles = new DataFile[dataFilesList.size()];
			for (int i=0; i<dataFiles.length; i++) {
				dataFiles[i] = dataFilesList.get(i);
	    	}
		  	// send files to UI
			OpenAction.sendFilesToUI(dataFiles);
		}		
	}
	
	/**
	 * Convenience routine that passes a list of DataStores to the UI.
	 * 
	 * @param dsList
	 */
	protected static void sendDataStoresToUI(List<DataStore> dsList){
	  	// send DataStores to UI
        QuickEditApp.getInstance().createViewFromDataStores(dsList,
                NewOptionsManager.getInstance().optionIsTrue("Merge Simultaneously Opened Files"),
                null);
	}	

	protected static void sendFilesToUI(DataFile[] dataFiles){
		QuickEditApp.getInstance().createView(dataFiles,
				NewOptionsManager.getInstance().optionIsTrue("Merge Simultaneously Opened Files"),
				null, null);
	}

	protected OpenAction(String name, Icon icon, FileSelectAction fileSelectAction){
		super(name, icon);
		prefs = Preferences.userNodeForPackage(OpenAction.class);
		chooser = new JFileChooser();
		chooser.setFileFilter(new StdfFileFilter());
		// Single selection by default; setFileSelectAction then switches it to what the selector
		// allows.
		chooser.setMultiSelectionEnabled(false);
		this.setFileSelectAction(fileSelectAction);
	}
	
	public void setFileSelectAction(FileSelectAction value){
		if (value != null){
			this.action = value;
			// A null value is ignored, which keeps the previous selector and chooser mode.
			this.chooser.setMultiSelectionEnabled(action.allowMultiSelect());
		}
	}

	@Override
	public void actionPerformed(ActionEvent event){
		if (lastDirectory == null)
			lastDirectory = FileUtils.getLastDirectory();

		if (lastDirectory != null){
			chooser.setCurrentDirectory(lastDirectory);
		}
		
		// Reapplied before each dialog so the mode matches the current selector.
		chooser.setMultiSelectionEnabled(action.allowMultiSelect());
		chooser.setDialogTitle(this.chooserTitle);
		int option = chooser.showOpenDialog(QuickEditApp.getInstance().getFrame());
			if (option == JFileChooser.APPROVE_OPTION){ 
				// In single mode the one file is wrapped in a one-element array, so the selector
				// receives an array either way.
				if (chooser.isMultiSelectionEnabled()){
					action.selectFiles(chooser.getSelectedFiles());			
				}else{
					File f = chooser.getSelectedFile();
					if (f != null){
						File[] files = {f};
						action.selectFiles(files);
					}
				}
			
			// Runs only after approval, so cancelling keeps the previous directory; the path is
			// also stored under the SaveDirectory preference key.
			lastDirectory = chooser.getCurrentDirectory();
			prefs.put("SaveDirectory",lastDirectory.getAbsolutePath());
			FileUtils.saveLastDirectory(lastDirectory);

		}
	}
}
