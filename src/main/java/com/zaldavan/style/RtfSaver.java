package com.zaldavan.style;

import imaging.ByteBuffer2;

/**
 * Saves a document as RTF. The settings and the body are written first, into a buffer, so that the
 * font, colour, author and rsid tables of the header hold every entry they use; the header then
 * goes out ahead of the buffered text.
 */
class RtfSaver implements DocumentSaver {
	@Override
	public Geometry save(ImageOptions options) throws Exception {
		RtfWriterContext context = new RtfWriterContext(options);
		RtfTokenWriter writer = context.getTokenWriter();

		ByteBuffer2 body = new ByteBuffer2();
		RtfWriter output = writer.getOutput();
		// The settings and body go to a buffer first. The header, written after, can then list
		// every font, colour, author and rsid they used.
		writer.setOutput(new BufferedTextSink(body));
		RtfSettingsWriter.write(context, context.getDocument().getPrintOptions());
		context.getDocument().accept(context.getNodeWriter());
		// Flush before restoring the output, or pending tokens would reach the real stream after
		// the header.
		writer.flush();
		writer.setOutput(output);

		writer.writeOpenBrace();
		RtfHeaderWriter.write(context);
		writer.flush();
		// The buffered body follows the header inside the same outer brace group.
		writer.getOutput().writeRaw(body);
		writer.writeCloseBrace();
		writer.flush();
		return new Geometry("application/rtf");
	}
}
