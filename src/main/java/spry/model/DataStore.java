/*
 * Table model over the parts read from STDF files: a row per part, five fixed columns, then a
 * column per test number in the order first seen. StdfReader fills it through addTest and addPart;
 * merge folds in another store and tells its JTables to rebuild their columns.
 */
package spry.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import spry.input.DataFile;

/**
 * The parts read from one or more STDF files, a row each: file, X, Y, bins, then a column for each test.
 */
public class DataStore extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private static final String[] PART_COLUMNS = {"File", "X", "Y", "Hard Bin", "Soft Bin"};

	private record Part(DataFile file, int x, int y, int hardBin, int softBin, Map<Long, Float> results) {
	}

	private final List<DataFile> dataFiles = new ArrayList<>();
	private final List<Long> testNumbers = new ArrayList<>();
	private final Map<Long, String> testNames = new HashMap<>();
	private final List<Part> parts = new ArrayList<>();
	/**
	 * Empty until setLotId is called.
	 */
	private String lotId = "";

	public DataStore(DataFile file){
		dataFiles.add(file);
	}

	public List<DataFile> getDataFiles(){
		return dataFiles;
	}

	public String getLotId(){
		return lotId;
	}

	public void setLotId(String lotId){
		this.lotId = lotId;
	}

	public void addTest(long number, String name){
		// The first name given for a number wins; a repeated number adds no column.
		if (testNames.putIfAbsent(number, name) == null){
			testNumbers.add(number);
		}
	}

	public void addPart(DataFile file, int x, int y, int hardBin, int softBin, Map<Long, Float> results){
		parts.add(new Part(file, x, y, hardBin, softBin, results));
	}

	/**
	 * The other store's parts keep their own DataFile, so the File column still shows where each
	 * part came from; only merge fires a table event.
	 */
	public void merge(DataStore other){
		dataFiles.addAll(other.dataFiles);
		other.testNumbers.forEach(test -> addTest(test, other.testNames.get(test)));
		parts.addAll(other.parts);
		fireTableStructureChanged();
	}

	@Override
	public int getRowCount(){
		return parts.size();
	}

	@Override
	public int getColumnCount(){
		return PART_COLUMNS.length + testNumbers.size();
	}

	@Override
	public String getColumnName(int column){
		return (column < PART_COLUMNS.length) ? PART_COLUMNS[column]
				: testNames.get(testNumbers.get(column - PART_COLUMNS.length));
	}

	@Override
	public Object getValueAt(int row, int column){
		Part part = parts.get(row);
		return switch (column){
		case 0 -> part.file();
		case 1 -> part.x();
		case 2 -> part.y();
		case 3 -> part.hardBin();
		case 4 -> part.softBin();
		// Column 5 maps to testNumbers.get(0); a part without that test gives null, which shows as
		// an empty cell.
		default -> part.results().get(testNumbers.get(column - PART_COLUMNS.length));
		};
	}
}
