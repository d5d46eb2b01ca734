/*
 * Loads three tables from the plcfGlsy, sttbfGlsy and sttbGlsyStyle ranges of context.sttb; each
 * stays empty when tablesPresent is false or its range length is zero.
 */
package com.zaldavan.style;

import imaging.BinaryReader;

class TableStreams {
	PlcfBase charTable;
	IntCountStringList paraTable;
	ByteCountStringList sectionTable;

	TableStreams(StreamContext context, BinaryReader reader) throws Exception {
		charTable = new PlcfBase(0);
		paraTable = new IntCountStringList();
		sectionTable = new ByteCountStringList();

		if (!context.tablesPresent) {
			return;
		}

		if (context.sttb.plcfGlsy.second > 0) {
			charTable.writeTo(reader, context.sttb.plcfGlsy);
		}

		if (context.sttb.sttbfGlsy.second > 0) {
			paraTable.readEntries(reader, context.sttb.sttbfGlsy.first, context.sttb.sttbfGlsy.second);
		}

		if (context.sttb.sttbGlsyStyle.second > 0) {
			sectionTable.readEntries(reader, context.sttb.sttbGlsyStyle.first, context.sttb.sttbGlsyStyle.second);
		}

	}
}
