/*
 * Emits RTF \object groups for OLE objects and link fields through the context's RtfTokenWriter.
 * writeHyperlinkObject writes the object header for a parsed link command and leaves the \object
 * and \result groups open so the caller can write the result content; closeObjectGroups must be
 * called afterwards to end both groups. writeObject writes a complete object in one call,
 * including the picture inside \result, and closes its own groups. Both rely on writeResultType
 * for the \rslt word and on writeObjectData, which serialises an OLE payload into an \*\objdata
 * group.
 */
package com.zaldavan.style;

import imaging.BinaryWriter;
import imaging.ByteBuffer2;
import imaging.Checks;
import imaging.ImageFormats;
import imaging.OleStorage;
import imaging.Units;

class ObjectWriter {

	static void writeHyperlinkObject(RtfWriterContext context, String data, OleEmbeddingHandler embeddedObjectHandler) throws Exception {
		RtfTokenWriter writer = context.getTokenWriter();
		writer.openGroupWithWord("\\object");

		LinkCommand link = LinkCommand.parse(data);

		writer.writeControlWord(link.isHighlighted() ? "\\objautlink" : "\\objlink");

		// A result type is written when the link has a nonzero height or the field text contains
		// the \p switch; with a height of 0 and \p present, this writes \rsltpict.
		if (link.getHeight() != 0 || Checks.contains(data, " \\p ", false)) {
			writeResultType(writer, link.getHeight());
		}
		writer.writeGroupText("\\*\\objclass", link.getLabel());

		// Object data is emitted only when the handler has a root storage, and the embed object is
		// given no extra bytes here.
		if (embeddedObjectHandler.getRootStorage() != null) {
			writeObjectData(writer, new OleEmbedObject(link.getLabel(), embeddedObjectHandler.getRootStorage(), null));
		}
		writer.openGroupWithWord("\\result");
	}

	static void closeObjectGroups(RtfWriterContext context) throws Exception {
		context.getTokenWriter().endGroup();
		context.getTokenWriter().endGroup();
	}

	static void writeObject(RtfWriterContext context, Block block) throws Exception {

		OleObject objectProps = block.getOleObject();
		RtfTokenWriter writer = context.getTokenWriter();

		writer.openGroupWithWord("\\object");

		// The \objocx check comes first, so an OCX block that is also linked writes \objocx, while
		// the linked test below still adds its result type.
		if (block.isOcx()) {
			writer.writeControlWord("\\objocx");
		} else if (objectProps.isLinked()) {
			writer.writeControlWord(objectProps.isUpdateAutomatically() ? "\\objautlink" : "\\objlink");
		} else {
			writer.writeControlWord("\\objemb");
		}

		if (objectProps.isLinked()) {
			writeResultType(writer, objectProps.getSourceWidth());
		}
		writer.writeControlWithValue("\\objw", Units.toTwips(block.getDisplayWidth()));
		writer.writeControlWithValue("\\objh", Units.toTwips(block.getDisplayHeight()));
		writer.writeGroupText("\\*\\objclass", objectProps.getProgId());

		// Embedded data wins over link data; a block marked unlinked skips the embedded branch and
		// gets link data only if its object is also linked.
		if (objectProps.getEmbeddedObject() != null && !block.isUnlinked()) {

			OleStorage storage = ((OleEmbeddingHandler) objectProps.getEmbeddedObject()).getRootStorage();
			writeObjectData(writer, new OleEmbedObject(objectProps.getProgId(), storage, getObjectBytes(block)));

		} else if (objectProps.isLinked()) {

			writeObjectData(writer, new OleLinkObject(objectProps, getObjectBytes(block)));
		}
		writer.openGroupWithWord("\\result");
		// An extra brace pair keeps the run formatting and picture inside \result; after it
		// closes, the two endGroup calls balance the two openGroupWithWord calls above.
		writer.writeOpenBrace();

		context.getRunPropertyWriter().writeRunContent(block.getBorderProperties(), true);

		new RtfPictureWriter(context, block).write(true, false, 255);

		writer.writeCloseBrace();
		writer.endGroup();
		writer.endGroup();

	}

	private static void writeResultType(RtfTokenWriter writer, int sourceWidth) throws Exception {
		// Any value outside 0 to 4 writes no result word at all.
		switch (sourceWidth) {
			case 0: {
				writer.writeControlWord("\\rsltpict");
				break;
			}
			case 1: {
				writer.writeControlWord("\\rsltbmp");
				break;
			}
			case 2: {
				writer.writeControlWord("\\rslthtml");
				break;
			}
			case 3: {
				writer.writeControlWord("\\rsltrtf");
				break;
			}
			case 4: {
				writer.writeControlWord("\\rslttxt");
				break;
			}
		}
	}

	private static void writeObjectData(RtfTokenWriter writer, OleObject2 oleObject) throws Exception {

		// A null object writes nothing. Otherwise the payload is serialised into an in-memory
		// buffer first and then written as a single byte run, after a space that separates it from
		// the control word.
		if (oleObject != null) {
			writer.openGroupWithWord("\\*\\objdata");
			writer.writeSpace();

			ByteBuffer2 output = new ByteBuffer2();
			oleObject.write(new BinaryWriter(output));

			writer.writeBytes(output.toArray());
			writer.endGroup();
		}
	}

	private static byte[] getObjectBytes(Block block) throws Exception {
		if (block == null) {
			return null;
		}
		StringUtil image = block.getImageData();

		if (image != null && image.hasBytes()) {

			// Only type 3, with its header stripped, and type 2 for a broken link, replaced by a
			// blank bitmap of the image's size, produce bytes; type 2 with an intact link falls
			// out of the switch and returns null like every other case.
			switch (image.getHeight()) {
				case 3: {
					return ImageFormats.stripHeader22(image.getRawBytes());
				}
				case 2: {
					if (block.getOleObject().isBrokenLink()) {
						return ImageFormats.createBlankBmp(image.getSize().getWidth(), image.getSize().getHeight());
					}
				}
			}
		}
		return null;
	}
}
