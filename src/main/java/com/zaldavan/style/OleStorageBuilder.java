package com.zaldavan.style;

import imaging.ByteArrayDecoder;
import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.ByteCodec;
import imaging.OleStorage;
import imaging.SortedArrayMap;
import imaging.StringUtils2;
import java.util.Comparator;
import java.util.Map;

class OleStorageBuilder {
	private ByteArrayDecoder storage;
	
	OleStorageBuilder(OleStorage root) throws Exception {
		this.storage = new ByteArrayDecoder();

		copyEntries(root);
		this.storage.finish();
	}
		
	private void copyEntries(OleStorage from) throws Exception {
		writeBytes(from.getClsid().toByteArray());
		
		SortedArrayMap streamCopies = new SortedArrayMap(new NameComparator());
		SortedArrayMap childCopies = new SortedArrayMap(new NameComparator());
		
		for (Map.Entry item : (Iterable<Map.Entry>)from) {
			String key = item.getKey().toString();
			Object value = item.getValue();
			
			if (item.getValue() instanceof ByteSink) {
				if (!"_signatures".equals(key) && !"\tDRMContent".equals(key))
					streamCopies.put(key, value);
			}
			else if (item.getValue() instanceof OleStorage) {
				if (!"\u0006DataSpaces".equals(key) && !"\u0005Bagaaqy23kudbhchAaq5u2chNd".equals(key))
					childCopies.put(key, value);
			}
			else throw new IllegalStateException("Unknown object in memory storage.");
		}
		
		for (Map.Entry entry : (Iterable<Map.Entry>)streamCopies) {
			writeStream((String)entry.getKey());
			
			ByteBuffer2 data = (ByteBuffer2)entry.getValue();
			writeBytesLength(data.toArray(), (int)data.length());
		}

		for (Map.Entry entry : (Iterable<Map.Entry>)childCopies) {
			writeStream((String)entry.getKey());
			copyEntries((OleStorage)entry.getValue());
		}
	}

	private void writeBytes(byte[] data) {
		writeBytesLength(data, data.length);
	}
	
	private void writeBytesLength(byte[] data, int length) {
		storage.write(data, length);
	}
	
	private void writeStream(String name) {
		writeBytes(ByteCodec.getUnicode().encode(name));
	}
	
	private static String stripNonWord(String normalizable) {
		StringBuilder sb = new StringBuilder();
		
		for (int q = 0; q < normalizable.length(); q++) {
			char ch = normalizable.charAt(q);
			
			if (Character.isLetterOrDigit(ch) || ch == '_')
				sb.append(ch);
		}
		
		return sb.toString();
	}
	
	byte[] toBytes() {
		return storage.getOutput();
	}

	static String normalizeName(String flow) {	
		return stripNonWord(flow);
	}
	
	private class NameComparator implements Comparator {
		@Override
		public int compare(Object x, Object y) {
			return StringUtils2.compareOrdinal(normalizeName((String)x), normalizeName((String)y));
		}
	}
}
