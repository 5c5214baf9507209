/*
 * Drives the singleton main window's ways of opening files without any chooser: files go straight
 * to the actions, then the tests check tabs, tables and saved insertions. The window and its
 * Preferences outlive each test, so tab counts are taken relative to the count before, and the
 * merge option is switched off before every test. Test STDF files come from converting the two-die
 * WAF text.
 */
package spry.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import spry.ext.tdkinvensense.WafFileOpenAction;
import spry.ext.tdkinvensense.WafFileReader;
import spry.input.DataFile;
import spry.model.DataStore;
import spry.model.LotInsertion;
import spry.stdf.StdfReader;
import spry.ui.QuickEditApp;
import spry.ui.pro.AppendStdfsAction;
import spry.ui.pro.MergeStdfsAction;
import spry.ui.pro.OpenRecentFilesAction;
import spry.util.NewOptionsManager;

public class OpenActionTest {

	private static final String MERGE = "Merge Simultaneously Opened Files";

	/**
	 * Die (1,2) in bin 1 has Vdd 0.5; die (3,4) in bin 2 has a blank Vdd, so it gets no result.
	 */
	private static final String WAF = "X,Y,Bin,Vdd\n1,2,1,0.5\n3,4,2,\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final QuickEditApp app = QuickEditApp.getInstance();

	private final JTabbedPane tabs = (JTabbedPane) app.getFrame().getContentPane().getComponent(0);

	@Before
	public void mergeOff(){
		NewOptionsManager.getInstance().setOption(MERGE, false);
	}

	private File waf(String name, String text) throws IOException {
		return Files.writeString(folder.getRoot().toPath().resolve(name + ".waf"), text).toFile();
	}

	/** An STDF file of two dies, made from a WAF file. */
	private File stdf(String name) throws IOException {
		// A null target makes the converter write name.stdf beside the WAF file.
		new WafFileReader().getConverter().apply(waf(name, WAF), null);
		return new File(folder.getRoot(), name + ".stdf");
	}

	private void open(File... files){
		OpenAction.getOpenAction("Open").action.selectFiles(files);
	}

	@Test
	public void openGivesEachFileAViewLeavesOutOthersAndMergesWithTheOption() throws IOException {
		int before = tabs.getTabCount();
		// The empty junk.stdf fails the reader's six-byte check and is only logged, so three files
		// give two tabs.
		open(stdf("a"), folder.newFile("junk.stdf"), stdf("b"));
		assertEquals(before + 2, tabs.getTabCount());
		NewOptionsManager.getInstance().setOption(MERGE, true);
		// With merge on and no view, c gets a new tab and d's parts merge into it: two rows plus
		// two.
		open(stdf("c"), stdf("d"));
		assertEquals(before + 3, tabs.getTabCount());
		assertEquals(4, app.getCurrentView().getDataStores().get(0).getRowCount());
	}

	@Test
	public void mergeAddsThePartsToTheViewsTable() throws IOException {
		open(stdf("m"));
		new MergeStdfsAction().selectFiles(new File[] {stdf("n")});
		assertEquals(4, app.getCurrentView().getDataStores().get(0).getRowCount());
	}

	@Test
	public void appendAddsATableToTheView() throws IOException {
		open(stdf("p"));
		new AppendStdfsAction().selectFiles(new File[] {stdf("q")});
		assertEquals(2, app.getCurrentView().getDataStores().size());
	}

	@Test
	public void readerRefusesAFileWithoutFar() throws IOException {
		File junk = folder.newFile("junk.std");
		IOException e = assertThrows(IOException.class, () -> StdfReader.read(new DataFile(junk)));
		assertTrue(e.getMessage().contains(junk.getName()));
	}

	@Test
	public void openRecentFilesOpensTheSelectedWithTheirComments() throws Exception {
		open(stdf("r"), stdf("s"));
		int before = tabs.getTabCount();
		OpenRecentFilesAction recent = new OpenRecentFilesAction();
		recent.actionPerformed(null);
		JDialog dialog = shownDialog();
		// Closing disposes the dialog with no selection; invokeAndWait lets the queued events
		// finish before the tab count is checked.
		dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(before, tabs.getTabCount());

		recent.actionPerformed(null);
		dialog = shownDialog();
		JTable table = (JTable) ((JScrollPane) dialog.getContentPane().getComponent(0)).getViewport().getView();
		// s was opened after r, so its insertion comes first.
		assertEquals("s", table.getValueAt(0, 0));
		table.setValueAt("retest", 0, 2);
		table.setRowSelectionInterval(0, 1);
		dialog.getRootPane().getDefaultButton().doClick();
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(before + 2, tabs.getTabCount());
		// The first new tab is s, with the typed comment shown as its description.
		assertEquals("s.stdf (retest)", tabs.getTitleAt(before));
		// record keeps the comment of an entry with the same path, so s's "retest" is expected at
		// index 1 after the reopen.
		assertEquals("retest", LotInsertion.getKnownInsertions().get(1).getUserComment());
	}

	private JDialog shownDialog(){
		// Returns the first visible window owned by the frame; the dialog takes the frame as its
		// owner.
		return (JDialog) Arrays.stream(app.getFrame().getOwnedWindows()).filter(w -> w.isVisible()).findFirst().get();
	}

	@Test
	public void wafOpensAsStdfWithEachDiesValues() throws IOException {
		((OpenAction) new WafFileOpenAction()).action.selectFiles(new File[] {waf("w", WAF)});
		assertTrue(new File(folder.getRoot(), "w.stdf").isFile());
		DataStore store = app.getCurrentView().getDataStores().get(0);
		// Column 5 is the first test column; Vdd was column 3 of the WAF, so it is test 4.
		assertEquals("4 Vdd", store.getColumnName(5));
		assertEquals(0.5f, store.getValueAt(0, 5));
		assertEquals(4, store.getValueAt(1, 2));
		assertEquals(2, store.getValueAt(1, 3));
		// Die 2's blank Vdd left no result, so the cell is null.
		assertNull(store.getValueAt(1, 5));
	}

	@Test
	public void wafWithoutABinColumnIsRefused() throws IOException {
		File waf = waf("x", "X,Y,Vdd\n1,2,0.5\n");
		// The IOException for the missing BIN column comes out wrapped and names the WAF file.
		UncheckedIOException e = assertThrows(UncheckedIOException.class, () -> new WafFileReader().getConverter().apply(waf, null));
		assertTrue(e.getMessage().contains("x.waf"));
	}
}
