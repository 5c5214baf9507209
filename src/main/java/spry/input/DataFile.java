package spry.input;

import java.io.File;

/**
 * A data file to be opened, with the description a view shows beside its name.
 */
public class DataFile {

	private final File sourceFile;

	private String description = null;

	public DataFile(File sourceFile){
		this.sourceFile = sourceFile;
	}

	public File getSourceFile(){
		return sourceFile;
	}

	public void setDescription(String description){
		this.description = description;
	}

	@Override
	public String toString(){
		if ((description == null) || description.isEmpty()){
			return sourceFile.getName();
		}
		return sourceFile.getName() + " (" + description + ")";
	}
}
