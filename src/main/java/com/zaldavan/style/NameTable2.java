/*
 * Keeps an ordered list of names addressed by index. The reading constructor fills the list from
 * the stream context's sttbfRMark, while the empty constructor seeds "Unknown" at index 0.
 * indexOfName returns an existing index or appends the name.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ListUtils;

import java.util.ArrayList;

class NameTable2 {
	private ArrayList<String> names = new ArrayList<>();

	NameTable2(StreamContext context, BinaryReader reader) throws Exception {
		StringListWriter.writeStrings(reader, context.sttb.sttbfRMark, this.names);
	}

	NameTable2() {
		ListUtils.addAndGetIndex(this.names, "Unknown");
	}

	int readIndex(BinaryWriter writer) throws Exception {
		return StringListWriter.countItems(writer, this.names);
	}

	String nameAt(int index) {
		// Any index outside the list, such as -1, yields "Unknown".
		return index >= 0 && index < this.names.size()?this.names.get(index):"Unknown";
	}

	int indexOfName(String name) {
		int indexOf = this.names.indexOf(name);
		if(indexOf < 0) {
			indexOf = this.addName(name);
		}

		return indexOf;
	}

	int addName(String name) {
		ListUtils.addAndGetIndex(this.names, name);
		return this.names.size() - 1;
	}
}
