package imaging;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * OLE compound file: reads a file's directory tree into an OleStorage of streams and storages,
 * and writes a storage back as a version 3 compound file (512-byte sectors, streams under 4096
 * bytes in the 64-byte mini stream).
 */
public class Document2
{
	private static final byte[] SIGNATURE = {(byte)0xD0, (byte)0xCF, 0x11, (byte)0xE0, (byte)0xA1, (byte)0xB1, 0x1A, (byte)0xE1};
	private static final int FREE = -1, END_OF_CHAIN = -2, FAT_SECTOR = -3, DIFAT_SECTOR = -4, NO_STREAM = -1;
	private static final int MINI_CUTOFF = 4096;

	private final OleStorage root;

	public Document2(OleStorage root)
	{
		this.root = root;
	}

	public Document2(ByteEncoder clsid)
	{
		this(new OleStorage(clsid));
	}

	public Document2(ByteSink stream) throws Exception
	{
		byte[] data = new byte[(int)stream.length()];
		stream.setPosition(0L);
		for (int n = 0, r; n < data.length && (r = stream.read(data, n, data.length - n)) > 0; n += r) { }
		this.root = read(data);
	}

	/** True when the data starts with the first {@code count} bytes of the compound file signature. */
	public static boolean isDocument(byte[] data, int count)
	{
		if (data == null || data.length < count)
			return false;
		for (int i = 0; i < count && i < SIGNATURE.length; i++)
			if (data[i] != SIGNATURE[i])
				return false;
		return true;
	}

	public OleStorage getRoot()
	{
		return this.root;
	}

	/** True when the root holds an entry of the name, a stream or a storage. */
	public boolean hasStream(String name)
	{
		return this.root.get(name) != null;
	}

	public ByteBuffer2 openStream(String name) throws Exception
	{
		return this.root.getRequiredStream(name);
	}

	public void save(ByteSink stream) throws Exception
	{
		byte[] data = write(this.root);
		stream.write(data, 0, data.length);
	}

	private static OleStorage read(byte[] data)
	{
		if (!isDocument(data, 8))
			throw new IllegalStateException("The stream is not an OLE compound file.");
		ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		int sectorSize = 1 << bb.getShort(30), miniSize = 1 << bb.getShort(32);
		int fatCount = bb.getInt(44), firstDir = bb.getInt(48), cutoff = bb.getInt(56);
		int firstMiniFat = bb.getInt(60), difat = bb.getInt(68), difatCount = bb.getInt(72);
		List<Integer> fatSectors = new ArrayList<Integer>();
		for (int i = 0; i < 109 && fatSectors.size() < fatCount; i++)
			fatSectors.add(bb.getInt(76 + 4 * i));
		for (int i = 0; i < difatCount && difat >= 0 && fatSectors.size() < fatCount; i++)
		{
			int off = (difat + 1) * sectorSize;
			for (int j = 0; j < sectorSize / 4 - 1 && fatSectors.size() < fatCount; j++)
				fatSectors.add(bb.getInt(off + 4 * j));
			difat = bb.getInt(off + sectorSize - 4);
		}
		int perSector = sectorSize / 4;
		int[] fat = new int[fatSectors.size() * perSector];
		for (int i = 0; i < fatSectors.size(); i++)
			for (int j = 0; j < perSector; j++)
				fat[i * perSector + j] = bb.getInt((fatSectors.get(i) + 1) * sectorSize + 4 * j);
		byte[] dir = chain(data, fat, firstDir, sectorSize, -1);
		int[] miniFat = toInts(chain(data, fat, firstMiniFat, sectorSize, -1));
		ByteBuffer d = ByteBuffer.wrap(dir).order(ByteOrder.LITTLE_ENDIAN);
		byte[] miniStream = chain(data, fat, d.getInt(116), sectorSize, d.getInt(120));
		OleStorage ret = new OleStorage(clsidAt(dir, 0));
		readChildren(data, dir, d.getInt(76), ret, fat, miniFat, miniStream, sectorSize, miniSize, cutoff);
		return ret;
	}

	private static void readChildren(byte[] data, byte[] dir, int index, OleStorage parent, int[] fat, int[] miniFat, byte[] miniStream, int sectorSize, int miniSize, int cutoff)
	{
		if (index < 0 || index * 128 + 128 > dir.length)
			return;
		ByteBuffer d = ByteBuffer.wrap(dir).order(ByteOrder.LITTLE_ENDIAN);
		int off = index * 128;
		int nameLength = Math.max(0, d.getShort(off + 64) - 2);
		String name = new String(dir, off, Math.min(nameLength, 62), StandardCharsets.UTF_16LE);
		int type = dir[off + 66];
		readChildren(data, dir, d.getInt(off + 68), parent, fat, miniFat, miniStream, sectorSize, miniSize, cutoff);
		if (type == 1)
		{
			OleStorage storage = new OleStorage(clsidAt(dir, off));
			readChildren(data, dir, d.getInt(off + 76), storage, fat, miniFat, miniStream, sectorSize, miniSize, cutoff);
			parent.addStorage(name, storage);
		}
		else if (type == 2)
		{
			int start = d.getInt(off + 116), size = d.getInt(off + 120);
			byte[] content = size < cutoff ? chain(miniStream, miniFat, start, miniSize, size) : chain(data, fat, start, sectorSize, size);
			parent.addStream(name, new ByteBuffer2(content));
		}
		readChildren(data, dir, d.getInt(off + 72), parent, fat, miniFat, miniStream, sectorSize, miniSize, cutoff);
	}

	/** Follows a sector chain; a size of -1 reads whole sectors up to the end of the chain. */
	private static byte[] chain(byte[] data, int[] table, int start, int sectorSize, int size)
	{
		// Regular sectors start after the 512-byte header; mini sectors at the start of the mini stream.
		int base = table.length > 0 && data.length > 0 && sectorSize >= 512 ? sectorSize : 0;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int s = start, guard = 0; s >= 0 && s < table.length && guard <= table.length; s = table[s], guard++)
		{
			int off = base + s * sectorSize;
			out.write(data, off, Math.max(0, Math.min(sectorSize, data.length - off)));
		}
		byte[] ret = out.toByteArray();
		return size >= 0 && size < ret.length ? java.util.Arrays.copyOf(ret, size) : ret;
	}

	private static int[] toInts(byte[] bytes)
	{
		int[] ret = new int[bytes.length / 4];
		ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(ret);
		return ret;
	}

	private static ByteEncoder clsidAt(byte[] dir, int off)
	{
		return new ByteEncoder(java.util.Arrays.copyOfRange(dir, off + 80, off + 96));
	}

	private static byte[] write(OleStorage root) throws Exception
	{
		// Directory entries in order, root first; each storage's children form a balanced tree.
		List<Object[]> entries = new ArrayList<Object[]>();
		List<int[]> links = new ArrayList<int[]>();
		entries.add(new Object[]{"Root Entry", root});
		links.add(new int[]{NO_STREAM, NO_STREAM, NO_STREAM, 0, 0});
		for (int i = 0; i < entries.size(); i++)
			if (entries.get(i)[1] instanceof OleStorage)
			{
				OleStorage storage = (OleStorage)entries.get(i)[1];
				int first = entries.size();
				for (Map.Entry<Object, Object> e : (Iterable<Map.Entry<Object, Object>>)(Iterable)storage)
				{
					entries.add(new Object[]{e.getKey(), e.getValue()});
					links.add(new int[]{NO_STREAM, NO_STREAM, NO_STREAM, 0, 0});
				}
				links.get(i)[2] = balance(links, first, entries.size() - 1);
			}
		ByteArrayOutputStream mini = new ByteArrayOutputStream(), big = new ByteArrayOutputStream();
		List<Integer> miniFat = new ArrayList<Integer>(), fat = new ArrayList<Integer>();
		for (int i = 1; i < entries.size(); i++)
			if (entries.get(i)[1] instanceof ByteBuffer2)
			{
				byte[] content = ((ByteBuffer2)entries.get(i)[1]).toArray();
				links.get(i)[4] = content.length;
				if (content.length == 0)
					links.get(i)[3] = END_OF_CHAIN;
				else if (content.length < MINI_CUTOFF)
					links.get(i)[3] = append(mini, miniFat, content, 64);
				else
					links.get(i)[3] = append(big, fat, content, 512);
			}
		byte[] miniData = mini.toByteArray();
		links.get(0)[4] = miniData.length;
		links.get(0)[3] = miniData.length == 0 ? END_OF_CHAIN : append(big, fat, miniData, 512);
		ByteBuffer dir = ByteBuffer.allocate(((entries.size() + 3) / 4) * 512).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < entries.size(); i++)
		{
			int off = i * 128;
			byte[] name = ((String)entries.get(i)[0]).getBytes(StandardCharsets.UTF_16LE);
			int length = Math.min(name.length, 62);
			System.arraycopy(name, 0, dir.array(), off, length);
			dir.putShort(off + 64, (short)(length + 2));
			Object value = entries.get(i)[1];
			dir.put(off + 66, (byte)(i == 0 ? 5 : value instanceof OleStorage ? 1 : 2));
			dir.put(off + 67, (byte)1);
			int[] link = links.get(i);
			dir.putInt(off + 68, link[0]).putInt(off + 72, link[1]).putInt(off + 76, link[2]);
			if (value instanceof OleStorage)
				System.arraycopy(((OleStorage)value).getClsid().toByteArray(), 0, dir.array(), off + 80, 16);
			dir.putInt(off + 116, value instanceof OleStorage && i != 0 ? 0 : link[3]).putInt(off + 120, value instanceof OleStorage && i != 0 ? 0 : link[4]);
		}
		for (int i = entries.size(); i < dir.capacity() / 128; i++)
			dir.putInt(i * 128 + 68, NO_STREAM).putInt(i * 128 + 72, NO_STREAM).putInt(i * 128 + 76, NO_STREAM);
		int firstDir = append(big, fat, dir.array(), 512);
		int firstMiniFat = END_OF_CHAIN, miniFatSectors = 0;
		if (!miniFat.isEmpty())
		{
			ByteBuffer mf = ByteBuffer.allocate(((miniFat.size() + 127) / 128) * 512).order(ByteOrder.LITTLE_ENDIAN);
			for (int i = 0; i < mf.capacity() / 4; i++)
				mf.putInt(i < miniFat.size() ? miniFat.get(i) : FREE);
			miniFatSectors = mf.capacity() / 512;
			firstMiniFat = append(big, fat, mf.array(), 512);
		}
		// The FAT must also cover its own sectors and the DIFAT sectors.
		int used = fat.size(), fatCount = 0, difatCount = 0;
		while (fatCount * 128 < used + fatCount + difatCount)
		{
			fatCount++;
			difatCount = fatCount > 109 ? (fatCount - 109 + 126) / 127 : 0;
		}
		for (int i = 0; i < fatCount; i++)
			fat.add(FAT_SECTOR);
		for (int i = 0; i < difatCount; i++)
			fat.add(DIFAT_SECTOR);
		ByteBuffer table = ByteBuffer.allocate(fatCount * 512 + difatCount * 512).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < fatCount * 128; i++)
			table.putInt(i < fat.size() ? fat.get(i) : FREE);
		for (int i = 0; i < difatCount; i++)
		{
			for (int j = 0; j < 127; j++)
			{
				int n = 109 + i * 127 + j;
				table.putInt(n < fatCount ? used + n : FREE);
			}
			table.putInt(i + 1 < difatCount ? used + fatCount + i + 1 : END_OF_CHAIN);
		}
		ByteBuffer header = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
		header.put(SIGNATURE).position(24);
		header.putShort((short)0x3E).putShort((short)3).putShort((short)0xFFFE).putShort((short)9).putShort((short)6);
		header.position(44);
		header.putInt(fatCount).putInt(firstDir).putInt(0).putInt(MINI_CUTOFF).putInt(firstMiniFat).putInt(miniFatSectors);
		header.putInt(difatCount == 0 ? END_OF_CHAIN : used + fatCount).putInt(difatCount);
		for (int i = 0; i < 109; i++)
			header.putInt(i < fatCount ? used + i : FREE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(header.array());
		out.write(big.toByteArray());
		out.write(table.array());
		return out.toByteArray();
	}

	/** Links entries first..last (sorted) as a binary tree and returns the index of its root. */
	private static int balance(List<int[]> links, int first, int last)
	{
		if (first > last)
			return NO_STREAM;
		int middle = (first + last) >>> 1;
		links.get(middle)[0] = balance(links, first, middle - 1);
		links.get(middle)[1] = balance(links, middle + 1, last);
		return middle;
	}

	/** Appends content padded to whole sectors, chains them in the table and returns the first sector. */
	private static int append(ByteArrayOutputStream out, List<Integer> table, byte[] content, int sectorSize)
	{
		int first = table.size(), count = (content.length + sectorSize - 1) / sectorSize;
		out.write(content, 0, content.length);
		out.write(new byte[count * sectorSize - content.length], 0, count * sectorSize - content.length);
		for (int i = 0; i < count; i++)
			table.add(i + 1 < count ? first + i + 1 : END_OF_CHAIN);
		return first;
	}
}
