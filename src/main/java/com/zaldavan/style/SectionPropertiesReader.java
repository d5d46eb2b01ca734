/*
 * Reads a section element into the document tree: a section wrapper and a properties range are
 * opened under the root, the element's children are read, then endNode is called with 3 and then
 * 2. sectPr children go to the section-property parser, and all other children go to the body
 * parser.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class SectionPropertiesReader {
	private static final AttributeIndex sectPrKey;
	static void readSectionProperties(final ParseContext context) throws Exception {
		final Context root = (Context) context.getRoot();
		final ElementWrapper section = new ElementWrapper( root );
		context.advanceTo( section );
		final RangeHolder props = new RangeHolder( root );
		context.advanceTo( props );
		readSectionBody( context );
		context.endNode( 3 );
		context.endNode( 2 );
	}
	private static void readSectionBody(final ParseContext context) throws Exception {
		final XmlReader reader = context.getReader();
		reader.hasNext();
		final String outerTag = reader.getName();
		while ( reader.seekElement( outerTag ) ) {
			switch ( SectionPropertiesReader.sectPrKey.indexOf( reader.getName() ) ) {
				case 0: {
					// The cast relies on the properties range being the current node when a sectPr
					// child is met.
					final RangeHolder props = (RangeHolder) context.currentNode();
					writeSectionBreak( context, props );
					SectionParser.readSectionProperties( context, props.getParentSection().getProperties() );
					continue;
				}
				default: {
					BodyReader.parseBodyElement( context );
					continue;
				}
			}
		}
	}
	private static void writeSectionBreak(final ParseContext context, final RangeHolder props) {
		final BookmarkElement breakReference = props.getLastChild();
		// No frame is added when the range has no children or its last child has node type 8.
		if ( breakReference == null || breakReference.getNodeType() == 8 ) {
			return;
		}
		final Document3 frame = new Document3( props.getDocument() );
		context.advanceTo( frame );
		context.flushRunsToCurrent();
		context.endNode( 8 );
	}
	static {
		sectPrKey = new AttributeIndex( "sectPr" );
	}
}
