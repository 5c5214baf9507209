/*
 * Shows a dialog of known lot insertions and opens the ones the user selects. A new dialog is
 * created on each invocation and kept in knownDialog until it closes, and while it exists,
 * activating the main frame brings it back to the front. When it closes, the listener turns the
 * selected insertions into DataFiles, copies each user comment into the file's description, and
 * opens them using the merge option.
 */
package spry.ui.pro;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

import spry.input.DataFile;
import spry.model.LotInsertion;
import spry.ui.QuickEditApp;
import spry.util.FileUtils;
import spry.util.NewOptionsManager;

public class OpenRecentFilesAction extends AbstractAction implements WindowListener {
	
	private static final long serialVersionUID = 1L;
	
	private KnownInsertionsDialog knownDialog = null;

	public OpenRecentFilesAction() {
		super("Open Recent Files...");
		// Registering on the main frame is what lets windowActivated keep the open dialog above
		// it.
		QuickEditApp.getInstance().getFrame().addWindowListener(this);
	}
	
	@Override
	public void actionPerformed(ActionEvent event){
		showKnownInsertionsDialog();
	}
	
	private void showKnownInsertionsDialog(){
		knownDialog = new KnownInsertionsDialog();
		knownDialog.setSize(1000, 300);
		knownDialog.addWindowListener(new KnownInsertionsDialogListener());
		knownDialog.setVisible(true);
	}

	private final class KnownInsertionsDialogListener extends WindowAdapter {

		@Override
		public void windowClosed(WindowEvent e){
			// Takes the dialog from the event, so the closing window itself is read even if the
			// field points elsewhere.
			knownDialog = (KnownInsertionsDialog)e.getWindow();
			List<LotInsertion> insertions = knownDialog.getSelectedInsertions();

			if ((insertions != null) && (insertions.size() > 0)){
				DataFile[] files = new DataFile[insertions.size()];
				Logger.getLogger("spry.ui").fine(files.length+" insertions");
				int inserted = 0;
				for (LotInsertion insertion : insertions){
					// Slots follow the selection order, so files[0] is the first selected
					// insertion.
					files[inserted++] = insertion.getSourceFile();
					// put the known comments into the DataFiles
					if ((insertion != null) && (insertion.getSourceFile() != null)){
						insertion.getSourceFile().setDescription(insertion.getUserComment());
					}
					// Only the first file's parent folder is saved as the last directory: with
					// three selections, only the directory of the first one is kept.
					if ((inserted == 1) && (files[0] != null) && (files[0].getSourceFile() != null)){
						FileUtils.saveLastDirectory(files[0].getSourceFile().getParentFile());
					}
				}

				QuickEditApp.getInstance().createView(files,
						NewOptionsManager.getInstance().optionIsTrue("Merge Simultaneously Opened Files"),
						null, null);
				
				knownDialog.clear();
			}

			// Dropping the reference stops the frame's focus handlers from raising a dialog that
			// has already closed.
			knownDialog = null;
		}
	}

	public void windowGainedFocus(WindowEvent winEvent) {
		if (knownDialog != null){
			knownDialog.toFront();
		}
	}

	public void windowLostFocus(WindowEvent event) {
	}

	@Override
	public void windowActivated(WindowEvent event) {
		if (knownDialog != null){
			knownDialog.toFront();
		}
	}

	@Override
	public void windowClosed(WindowEvent event) {
	}

	@Override
	public void windowClosing(WindowEvent event) {
	}

	@Override
	public void windowDeactivated(WindowEvent event) {
	}

	@Override
	public void windowDeiconified(WindowEvent event) {
	}

	@Override
	public void windowIconified(WindowEvent event) {
	}

	@Override
	public void windowOpened(WindowEvent event) {
	}
	
}
