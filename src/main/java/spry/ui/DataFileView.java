/*
 * Panel that stacks one scrolling JTable per DataStore, top to bottom; its title lists every file
 * of every store.
 */
package spry.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import spry.model.DataStore;

/**
 * One view of the main window: a table for each of its DataStores, one under another.
 */
public class DataFileView extends JPanel {

	private static final long serialVersionUID = 1L;

	private final List<DataStore> dataStores = new ArrayList<>();

	public DataFileView(){
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	public List<DataStore> getDataStores(){
		return dataStores;
	}

	public void addDataStore(DataStore store){
		dataStores.add(store);
		add(new JScrollPane(new JTable(store)));
		// revalidate lays out the new table when the panel is already showing.
		revalidate();
	}

	public String getTitle(){
		// Joins each DataFile's toString, giving a title such as "a.stdf, b.stdf".
		return dataStores.stream().flatMap(store -> store.getDataFiles().stream())
				.map(String::valueOf).collect(Collectors.joining(", "));
	}
}
