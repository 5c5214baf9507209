package spry.stdf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import spry.input.DataFile;
import spry.model.DataStore;

/**
 * Reads the lot id and the parts of an STDF V4 file from its MIR, PIR, PTR and PRR records.
 */
public class StdfReader {

	public static DataStore read(DataFile file) throws IOException {
		ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(file.getSourceFile().toPath()));
		if ((in.limit() < 6) || (in.get(2) != 0) || (in.get(3) != 10)){
			throw new IOException(file.getSourceFile() + " is not an STDF file");
		}
		in.order((in.get(4) == 1) ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
		DataStore store = new DataStore(file);
		// results of the open part, keyed by HEAD_NUM and SITE_NUM read as one short
		Map<Short, Map<Long, Float>> open = new HashMap<>();
		while (in.remaining() >= 4){
			int length = in.getShort() & 0xFFFF;
			int type = (in.get() << 8) | in.get();
			ByteBuffer r = in.slice(in.position(), length).order(in.order());
			in.position(in.position() + length);
			switch (type){
			case 0x010A: // MIR
				store.setLotId(cn(r, 15));
				break;
			case 0x050A: // PIR
				open.put(r.getShort(0), new HashMap<>());
				break;
			case 0x0F0A: // PTR
				long test = r.getInt(0) & 0xFFFFFFFFL;
				store.addTest(test, test + " " + ((length > 12) ? cn(r, 12) : ""));
				open.computeIfAbsent(r.getShort(4), k -> new HashMap<>()).put(test, r.getFloat(8));
				break;
			case 0x0514: // PRR
				store.addPart(file, r.getShort(9), r.getShort(11), r.getShort(5) & 0xFFFF, r.getShort(7) & 0xFFFF,
						Objects.requireNonNullElse(open.remove(r.getShort(0)), Map.of()));
				break;
			}
		}
		return store;
	}

	private static String cn(ByteBuffer r, int index){
		byte[] text = new byte[r.get(index) & 0xFF];
		r.get(index + 1, text);
		return new String(text, StandardCharsets.ISO_8859_1);
	}
}
