/*
 * Opens one or more STDF files chosen by the user and adds them to the view that is current when
 * the files are picked. It passes false for the flag that the shared open path fills from the
 * merge option.
 */
package spry.ui.pro;

import java.io.File;

import spry.input.DataFile;
import spry.ui.DataFileView;
import spry.ui.QuickEditApp;
import spry.ui.util.FileSelectAction;
import spry.ui.util.OpenAction;
import spry.util.FileUtils;

public class AppendStdfsAction extends OpenAction implements FileSelectAction {
	private static final long serialVersionUID = 1L;

	public AppendStdfsAction() {
		super("Append STDF", FileUtils.getIcon("spry/ui/open_document_16_h.gif"), null);

		// Needed because setFileSelectAction ignores the null passed to super.
		this.setFileSelectAction(this);
	}

	@Override
	public boolean allowMultiSelect(){
		return true;
	}

	@Override
	public void selectFiles(File[] files){
		DataFileView currentView = QuickEditApp.getInstance().getCurrentView();
		
		DataFile[] dataFiles = new DataFile[files.length];
		for (int i=0; i<files.length; i++) {
			dataFiles[i] = new DataFile(files[i]);
		}
		QuickEditApp.getInstance().createView(dataFiles, false, currentView, null);
	}
}
