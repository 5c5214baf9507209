package spry.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import spry.input.DataFile;

/**
 * An STDF file opened before, with its lot id and the user's comment. The 50 most recent are kept in
 * Preferences as one value, a line each: path, lot id and comment, tab-separated.
 */
public class LotInsertion {

	private static final Preferences prefs = Preferences.userNodeForPackage(LotInsertion.class);

	private static final String KEY = "KnownInsertions";

	private final DataFile sourceFile;
	private final String lotId;
	private String userComment;

	public LotInsertion(DataFile sourceFile, String lotId, String userComment){
		this.sourceFile = sourceFile;
		this.lotId = lotId;
		this.userComment = userComment;
	}

	public DataFile getSourceFile(){
		return sourceFile;
	}

	public String getLotId(){
		return lotId;
	}

	public String getUserComment(){
		return userComment;
	}

	public void setUserComment(String userComment){
		this.userComment = userComment;
	}

	public static List<LotInsertion> getKnownInsertions(){
		List<LotInsertion> known = new ArrayList<>();
		for (String line : prefs.get(KEY, "").split("\n")){
			String[] fields = line.split("\t", -1);
			if (fields.length == 3){
				known.add(new LotInsertion(new DataFile(new File(fields[0])), fields[1], fields[2]));
			}
		}
		return known;
	}

	public static void save(List<LotInsertion> known){
		StringBuilder text = new StringBuilder();
		for (LotInsertion insertion : known.subList(0, Math.min(50, known.size()))){
			String line = insertion.sourceFile.getSourceFile().getAbsolutePath() + "\t" + insertion.lotId + "\t"
					+ insertion.userComment + "\n";
			if (text.length() + line.length() > Preferences.MAX_VALUE_LENGTH){
				break;
			}
			text.append(line);
		}
		prefs.put(KEY, text.toString());
	}

	/**
	 * Makes the file the most recent; an entry for the same path keeps its comment.
	 */
	public static void record(DataFile file, String lotId){
		List<LotInsertion> known = getKnownInsertions();
		LotInsertion latest = new LotInsertion(file, lotId, "");
		String path = file.getSourceFile().getAbsolutePath();
		for (LotInsertion insertion : known){
			if (insertion.sourceFile.getSourceFile().getAbsolutePath().equals(path)){
				latest.userComment = insertion.userComment;
				known.remove(insertion);
				break;
			}
		}
		known.add(0, latest);
		save(known);
	}
}
