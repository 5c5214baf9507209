/*
 * Writes a comma-separated die list as an STDF V4 file, then reads that file back with StdfReader.
 * The header row must name X, Y and BIN in any case; every other non-blank cell of a die row
 * becomes a test result. Records go FAR, then MIR, then a PIR, its PTRs and a PRR for each die,
 * then MRR.
 */
package spry.ext.tdkinvensense;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

import spry.input.DataFile;
import spry.model.DataStore;
import spry.stdf.StdfReader;
import spry.util.Pair;

/**
 * Converts a WAF file (CSV: X, Y, BIN and a column for each test, a line for each die) to STDF V4.
 */
public class WafFileReader {

	/**
	 * apply(wafFile, stdfFile) writes stdfFile, or a .stdf beside wafFile when null; returns DataFile and DataStore.
	 */
	public BiFunction<File, File, Object> getConverter(){
		// Wraps the checked IOException so the converter fits BiFunction; the message carries the
		// WAF path.
		return (wafFile, stdfFile) -> {
			try {
				return convert(wafFile, stdfFile);
			} catch (IOException e){
				throw new UncheckedIOException("Cannot convert " + wafFile + ": " + e.getMessage(), e);
			}
		};
	}

	private Pair<DataFile, DataStore> convert(File wafFile, File stdfFile) throws IOException {
		// The lot id is the file name less its last extension: "a.b.waf" gives "a.b".
		String lotId = wafFile.getName().replaceFirst("\\.[^.]*$", "");
		if (stdfFile == null){
			stdfFile = new File(wafFile.getParentFile(), lotId + ".stdf");
		}
		List<String> lines = Files.readAllLines(wafFile.toPath());
		List<String> columns = Arrays.asList((lines.isEmpty() ? "" : lines.get(0)).toUpperCase().split(","));
		int x = columns.indexOf("X"), y = columns.indexOf("Y"), bin = columns.indexOf("BIN");
		if ((x < 0) || (y < 0) || (bin < 0)){
			throw new IOException("no X, Y or BIN column");
		}
		String[] names = lines.get(0).split(",");
		int now = (int) (System.currentTimeMillis() / 1000);
		// Each record's fields are put into this one buffer, then write frames and clears it.
		// Little-endian, which the FAR's CPU_TYPE 2 signals to StdfReader.
		ByteBuffer rec = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, rec.put((byte) 2).put((byte) 4), 0, 10); // FAR
		rec.putInt(now).putInt(now).put((byte) 0).put("   ".getBytes()).putShort((short) 0).put((byte) ' ');
		// LOT_ID sits at offset 15, where StdfReader reads it.
		write(out, cn(rec, lotId).put(new byte[4]), 1, 10); // MIR
		for (String line : lines.subList(1, lines.size())){
			if (line.isBlank()){
				continue;
			}
			// The -1 limit keeps trailing empty cells, so "3,4,2," still has a blank Vdd cell, and
			// that cell gets no PTR.
			String[] cells = line.split(",", -1);
			write(out, rec.put((byte) 1).put((byte) 1), 5, 10); // PIR
			short tests = 0;
			for (int c = 0; c < cells.length; c++){
				if ((c != x) && (c != y) && (c != bin) && !cells[c].isBlank()){
					// The test number is the 1-based column, so Vdd in column 3 becomes test 4; a
					// non-numeric cell throws NumberFormatException.
					rec.putInt(c + 1).put((byte) 1).put((byte) 1).putShort((short) 0).putFloat(Float.parseFloat(cells[c]));
					write(out, cn(rec, names[c]), 15, 10); // PTR
					tests++;
				}
			}
			short binNumber = Short.parseShort(cells[bin]);
			// Both hard and soft bin take BIN; bin, X and Y must parse as shorts.
			rec.put((byte) 1).put((byte) 1).put((byte) 0).putShort(tests).putShort(binNumber).putShort(binNumber);
			write(out, rec.putShort(Short.parseShort(cells[x])).putShort(Short.parseShort(cells[y])), 5, 20); // PRR
		}
		write(out, rec.putInt(now), 1, 20); // MRR
		Files.write(stdfFile.toPath(), out.toByteArray());
		DataFile dataFile = new DataFile(stdfFile);
		return new Pair<>(dataFile, StdfReader.read(dataFile));
	}

	private static ByteBuffer cn(ByteBuffer rec, String text){
		byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		int length = Math.min(bytes.length, 255);
		return rec.put((byte) length).put(bytes, 0, length);
	}

	private static void write(ByteArrayOutputStream out, ByteBuffer rec, int type, int sub){
		// The record length goes first as two little-endian bytes, then the type and subtype.
		out.writeBytes(new byte[] {(byte) rec.position(), (byte) (rec.position() >> 8), (byte) type, (byte) sub});
		out.write(rec.array(), 0, rec.position());
		rec.clear();
	}
}
