package com.zaldavan.style;

import java.io.OutputStream;

/**
 * What a ProgressListener is told about one resource (an image or font) being saved beside the
 * document, and where it answers: the stream to write to, the URI to reference it by, whether it is
 * embedded, and its file name.
 */
public class ResourceContext {
	private Context document;
	private String fileName;
	private String uri;
	/**
	 * Tracks whether setUri was called, since the URI may be set to the value it already had or to
	 * null.
	 */
	private boolean uriSet;
	private OutputStream stream;
	private boolean embedded;

	ResourceContext(Context document, String fileName, String uri) {
		this.document = document;
		this.fileName = fileName;
		this.uri = uri;
	}

	public Context getDocument() {
		return document;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
		uriSet = true;
	}

	/**
	 * False until setUri is called, whatever URI the constructor was given.
	 */
	boolean hasUri() {
		return uriSet;
	}

	public OutputStream getStream() {
		// Null until a listener sets a stream.
		return stream;
	}

	public void setStream(OutputStream stream) {
		this.stream = stream;
	}

	public boolean isEmbedded() {
		return embedded;
	}

	public void setEmbedded(boolean embedded) {
		this.embedded = embedded;
	}
}
