package com.zaldavan.style;

import imaging.ByteSink;
import imaging.Document2;
import imaging.OleStorage;
import java.util.Map;

/**
 * Reads back and checks the XML signatures of a binary document: each stream of its
 * _xmlsignatures storage, against the document's own streams.
 */
class SignatureValidator
{
	static void validateAll(Document2 document, NamedItemCollection signatures, ChangeListener warnings) throws Exception
	{
		OleStorage storage = document.getRoot().getStorage("_xmlsignatures");
		// With no signature storage, nothing is read and no warning is added.
		if (storage == null)
			return;
		for (Map.Entry entry : (Iterable<Map.Entry>)storage)
		{
			// Only stream entries are read; sub-storages are skipped.
			if (!(entry.getValue() instanceof ByteSink))
				continue;
			ByteSink stream = (ByteSink)entry.getValue();
			// Rewound so that reading starts at the stream's first byte.
			stream.setPosition(0L);
			SignatureReader2.readSignatures(stream, new StoragePathResolver(document), signatures, warnings);
		}
	}
}
