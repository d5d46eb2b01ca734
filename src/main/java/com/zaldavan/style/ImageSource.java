package com.zaldavan.style;

import java.util.ArrayList;

/**
 * Where a VML writer puts the pictures of its shapes: it stores picture bytes and turns them or a
 * link into the id written in the markup, and names the attributes that carry those ids.
 */
interface ImageSource {
	/**
	 * Options that apply to the pictures this source stores.
	 */
	ImageOptions getOptions();

	/**
	 * The name of the attribute that holds a picture id, such as "src".
	 */
	String getSourceAttributeName();

	/**
	 * The name of the attribute that holds a linked picture's address, such as "o:href".
	 */
	String getHrefAttributeName();

	/**
	 * The shape type names written so far.
	 */
	ArrayList getItems();

	/**
	 * The name written for the shape type with the given id.
	 */
	String getShapeName(int id);

	/**
	 * Turns a linked picture's address into what is written for it in the markup.
	 */
	String resolveUrl(String href);

	/**
	 * Stores the picture and returns the id to write for it.
	 */
	String writeImage(byte[] data) throws Exception;

	/**
	 * Whether pictures are written as links rather than as stored bytes.
	 */
	boolean isLinked();

	/**
	 * Whether the VML is written as the legacy form of the shapes beside DrawingML (a package
	 * part), rather than as the only drawing markup of a WordML document.
	 */
	boolean isLegacy();

	/**
	 * The document whose shapes are written.
	 */
	Context getDocument();
}
