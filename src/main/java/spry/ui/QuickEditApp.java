/*
 * Builds the single main frame, a tabbed pane under a File menu of open actions, and hands it out
 * through a lazily created singleton. Opening reads each file with StdfReader and records it as a
 * known insertion. The resulting stores are then merged into one table, appended as tables of a
 * view, or each placed in a new tab.
 */
package spry.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import spry.ext.tdkinvensense.WafFileOpenAction;
import spry.input.DataFile;
import spry.model.DataStore;
import spry.model.LotInsertion;
import spry.stdf.StdfReader;
import spry.ui.pro.AppendStdfsAction;
import spry.ui.pro.MergeStdfsAction;
import spry.ui.pro.OpenRecentFilesAction;
import spry.ui.util.OpenAction;
import spry.util.NewOptionsManager;

/**
 * The program's main window, with a tab for each view.
 */
public class QuickEditApp {

	private static final String MERGE_OPTION = "Merge Simultaneously Opened Files";

	private static QuickEditApp instance;

	private final JFrame frame = new JFrame("STDF Viewer");

	private final JTabbedPane tabs = new JTabbedPane();

	public static void main(String[] args){
		SwingUtilities.invokeLater(() -> getInstance().getFrame().setVisible(true));
	}

	public static synchronized QuickEditApp getInstance(){
		if (instance == null){
			// stored first, since the actions call getInstance() too
			instance = new QuickEditApp();
			instance.createMenus();
		}
		return instance;
	}

	private void createMenus(){
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = menuBar.add(new JMenu("File"));
		fileMenu.add(OpenAction.getOpenAction("Open STDF..."));
		fileMenu.add(new MergeStdfsAction());
		fileMenu.add(new AppendStdfsAction());
		fileMenu.add(new OpenRecentFilesAction());
		fileMenu.add(new WafFileOpenAction());
		// The checkbox starts from the saved option and writes each toggle back, so the choice
		// lasts beyond the session.
		JCheckBoxMenuItem merge = new JCheckBoxMenuItem(MERGE_OPTION,
				NewOptionsManager.getInstance().optionIsTrue(MERGE_OPTION));
		merge.addActionListener(e -> NewOptionsManager.getInstance().setOption(MERGE_OPTION, merge.isSelected()));
		menuBar.add(new JMenu("Options")).add(merge);
		frame.setJMenuBar(menuBar);
		// The tabs are the content pane's first component; the tests look them up that way.
		frame.add(tabs);
		frame.setSize(1000, 600);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	public JFrame getFrame(){
		return frame;
	}

	public DataFileView getCurrentView(){
		// Null when there are no tabs.
		return (DataFileView) tabs.getSelectedComponent();
	}

	/**
	 * Reads and records the files, then shows them; a file that cannot be read is logged and left out.
	 */
	public void createView(DataFile[] files, boolean merge, DataFileView view, Runnable done){
		List<DataStore> stores = new ArrayList<>();
		for (DataFile file : files){
			try {
				DataStore store = StdfReader.read(file);
				stores.add(store);
				LotInsertion.record(file, store.getLotId());
			} catch (Exception e){
				// Any exception, not only IOException, just drops this file; done still runs
				// afterwards even if no file opened.
				Logger.getLogger("spry.ui").warning("Cannot open " + file.getSourceFile() + ": " + e);
			}
		}
		createViewFromDataStores(stores, merge, view);
		if (done != null){
			done.run();
		}
	}

	/**
	 * merge puts the stores in one table, else each in a table of its own; in view, or else in new views.
	 */
	public void createViewFromDataStores(List<DataStore> stores, boolean merge, DataFileView view){
		DataFileView target = view;
		for (DataStore store : stores){
			// Stores merge into the first store of target. With no view given, the first store
			// makes a new tab and the rest merge into it, so files c and d of two parts each give
			// one table of four rows. A view passed with merge set must already hold a store.
			if (merge && (target != null)){
				target.getDataStores().get(0).merge(store);
			}else{
				// Without merge and with no view, target is replaced on each pass, so each store
				// gets its own tab; with a view, each store becomes another table inside it.
				if (view == null){
					target = new DataFileView();
					tabs.addTab("", target);
				}
				target.addDataStore(store);
			}
			tabs.setTitleAt(tabs.indexOfComponent(target), target.getTitle());
			tabs.setSelectedComponent(target);
		}
	}
}
