/*
 * Writes WordML markup on top of XmlWriter: borders and shading as attribute groups, and revisions
 * as aml:annotation elements. writeRange and writeNode leave aml:annotation and aml:content open
 * for the revised content, and writeBody closes both, so each must be followed by writeBody.
 * writeField and writeNodeChildren open and close the annotation in one call.
 */
package com.zaldavan.style;

import imaging.Base64Encoder;
import imaging.ByteSink;
import imaging.DateTimeValue;
import imaging.NumberFormat2;
import imaging.Units;

class WordmlMarkupWriter extends XmlWriter {
	WordmlMarkupWriter(final ByteSink stream, final boolean encode) throws Exception {
		super( stream, new Base64Encoder( false ), encode, true );
	}
	@Override
	protected void writeNested(final String outerTag, final LineFormat2 format) throws Exception {
		// The border width goes out as wx:bdrwidth, after converting the scaled width from points
		// to twips.
		this.writeGroup( outerTag, "w:val", OoxmlEnumMappings.formatBorderStyle( format.getType() ), "w:sz", format.getScale(), "wx:bdrwidth", Units.pointsToTwips( format.getScaledWidth() ), "w:space", format.getDistanceInt(), "w:color", format.getFill(), "w:shadow", boxIfTrue( format.isSmooth() ), "w:frame", boxIfTrue( format.isInverted() ) );
	}
	@Override
	void writeShadingProps(final BackgroundInfo shading) throws Exception {
		// Null or empty shading writes nothing.
		if ( shading == null || shading.isEmpty() ) {
			return;
		}
		this.writeGroup( "w:shd", "w:val", MathJcMapper.shadingPatternName( shading.getPattern(), false ), "w:color", shading.getForegroundColor(), "w:fill", shading.getBackgroundColor() );
	}
	@Override
	void writeRange(final RevisionProperties props, final String tag, final int wrapId) {
		this.writeAnnotationHeader( wrapId, props.getAuthor(), props.getDate(), "Word.Formatting" );
		this.startElement( "aml:content" );
	}
	@Override
	void writeNode(final IndexedClone clip, final int wrapId) {
		final String type = ( clip.getIndex() == 0 ) ? "Word.Insertion" : "Word.Deletion";
		this.writeAnnotationHeader( wrapId, clip.getAuthor(), clip.getDate(), type );
		this.startElement( "aml:content" );
	}
	@Override
	void writeRange(final CloneableNode fragment, final int wrapId) {
		// Unlike IndexedClone, where index 0 marks an insertion, here index 1 does; any other
		// index is written as a deletion.
		final String type = ( fragment.getIndex() == 1 ) ? "Word.Insertion" : "Word.Deletion";
		this.writeAnnotationHeader( wrapId, fragment.getAuthor(), fragment.getDate(), type );
		this.startElement( "aml:content" );
	}
	@Override
	void writeBody() {
		this.closeElement( "aml:content" );
		this.closeElement( "aml:annotation" );
	}
	@Override
	void writeField(final TableStyleState state, final int wrapId) {
		// A state that is not dirty is written as Word.Numbering rather than as an insertion.
		final String type = state.isDirty() ? "Word.Insertion" : "Word.Numbering";
		this.writeAnnotationHeader( wrapId, state.getAuthor(), state.getDate(), type );
		if ( state.needsUpdate() ) {
			// Written before the close, so it lands on the still-open aml:annotation element.
			this.writeAttribute( "w:original", BorderTypeMapper.formatOriginal( state ) );
		}
		this.closeElement( "aml:annotation" );
	}
	@Override
	void writeNodeChildren(final IndexedClone clip, final int wrapId) {
		final String type = ( clip.getIndex() == 0 ) ? "Word.Insertion" : "Word.Deletion";
		this.writeAnnotationHeader( wrapId, clip.getAuthor(), clip.getDate(), type );
		this.closeElement( "aml:annotation" );
	}
	/**
	 * Leaves aml:annotation open for the caller to close. aml:createdate is written only when the
	 * date differs from DateTimeValue.MIN_VALUE.
	 */
	private void writeAnnotationHeader(final int id, final String author, final DateTimeValue date, final String kind) {
		this.startElement( "aml:annotation" );
		this.writeIntAttribute( "aml:id", id );
		this.writeAttribute( "aml:author", author );
		if ( !DateTimeValue.areEqual( date, DateTimeValue.MIN_VALUE ) ) {
			this.writeAttribute( "aml:createdate", NumberFormat2.formatIsoZoned( date ) );
		}
		this.writeAttribute( "w:type", kind );
	}
}
