package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.PackedDimension;

/**
 * Class to process group frames draw:g on import.
 */
class GroupShapeWriter {
	
	/**
	 *  Recognized attribute names of draw:g
	 */
	private static final AttributeIndex ATTRIBUTE_NAMES = new AttributeIndex(
		"z-index", //$NON-NLS-1$
		"caption-id", //$NON-NLS-1$
		"class-names", //$NON-NLS-1$
		"id", //$NON-NLS-1$
		"name", //$NON-NLS-1$
		"style-name", //$NON-NLS-1$
		"y", //$NON-NLS-1$
		"end-cell-address", //$NON-NLS-1$
		"end-x", //$NON-NLS-1$
		"end-y", //$NON-NLS-1$
		"table-background", //$NON-NLS-1$	
		"anchor-page-number" ); //$NON-NLS-1$
	
	
	/**
	 * Reads a draw:g group with its children and adds it to the parent.
	 */
	static void write(OdfImportContext context, BookmarkSource parent, BorderProperties defaultBorders) throws Exception {
		Columns group = new Columns(context.getDocument());
		// Attributes must be read before the children, because the reader is positioned on the
		// draw:g start tag.
		processDrawAttributes( context, group );
		GraphicStyle graphicStyle = (GraphicStyle)context.getStyles().find(context.getElementName(), "graphic", context.isInTable(), true );
		if ( graphicStyle != null && graphicStyle.getFill() != null )
			graphicStyle.getFill().copyTo( group.getAttributes() );  // Read fill properties from style
		if ( defaultBorders != null )
			defaultBorders.copyTo( group.getBorderProperties() );        	
		processChildren(context, group, defaultBorders);
		// An empty group is dropped only when nested in another group. At top level it is still
		// added, with no bounds computed.
		if (group.getChildren().size() > 0 || ! (parent instanceof Columns)) {
			computeBounds( group );
			parent.appendChild( group );
		}
	};	
	
	private static void computeBounds(Container group) throws Exception {
		double left = Double.MAX_VALUE;
		double top = Double.MAX_VALUE;
		double right = -Double.MAX_VALUE;
		double bottom = -Double.MAX_VALUE;
		// Without children the extremes stay at plus or minus MAX_VALUE, so it returns before
		// using them.
		if ( group.getChildren().size() <= 0 )
			return;
		for( Container child : group.getChildren() ) {
			left = Math.min(child.getLeft(), left);
			top  = Math.min(child.getTop(), top);
			right  = Math.max(child.getRight(), right);
			bottom = Math.max(child.getBottom(), bottom);
		}
		// Extents are truncated to int. The size is applied only when both packed dimensions are
		// positive, while the position is always set.
		long packedSize = PackedDimension.pack( (int)(right - left), (int)(bottom - top) );
		if ( PackedDimension.getHeight( packedSize ) > 0 && PackedDimension.getWidth( packedSize ) > 0 )  {
			group.setCoordinateSize( packedSize );
			group.setWidth( PackedDimension.getWidth( packedSize ) );
			group.setHeight( PackedDimension.getHeight( packedSize ) );
		}
		// The origin is the top-left corner over all children, for example children at x 10 and 40
		// give x 10.
		group.setOriginX( (int)left );
		group.setOriginY( (int)top );

		group.setBoundsWidth( group.getNaturalWidth() );
		group.setBoundsHeight( group.getNaturalHeight() );

	}	
	
	/**
	 * Process the ODF attributes of this group.
	 */
	private static void processDrawAttributes( OdfImportContext context, Container group) {
		SvgPathReader reader = context.getXmlReader();
		while (reader.hasAttributesExcludingXmlns())
		{   	
			// Unrecognized attributes are flagged as errors
			if (context.importCommonAttribute(reader))
				continue;
			// Anchor attributes are handled ahead of the name lookup, so they never reach the
			// unexpected-tag report.
			if ( context.importAnchorType(context, group.getAttributes(), "draw:g") )
				continue;
			int i = ATTRIBUTE_NAMES.indexOf( reader.getName() ); 
			switch (i)
			{
			case 0:  // z-index 
				group.getAttributes().put( 4154, reader.getValueAsInt() );
				break;
			
			case 1:  // caption-id
			case 2:  // class-names 
			case 3:  // id 
			case 4:  // name
			case 5:  // style-name 
			case 6:  // y
			case 7:  // end-cell-address 
			case 8:  // end-x 
			case 9:  // end-y 
			case 10: // table-background
			case 11: // anchor-page-number  
				// Recognized draw:g attributes other than z-index are reported as unsupported and
				// otherwise ignored.
				context.reportUnsupportedToken(256, false, "g");		
				break;   	        
			
			default:
				context.reportUnexpectedTag("g", reader.getName());
				break;
			}
		}
	}

	/**
	 * Go through the child elements of the group and process them.
	 */
	private static void processChildren(OdfImportContext context, Container group, BorderProperties 
			defaultBorders) throws Exception
	{
		SvgPathReader reader = context.getXmlReader();
		while (reader.seekElement("g", 7))  // Loops through the child elements
		{
			if ( OdfImportContext.importElement( context, group, defaultBorders, null, "g" ))
			{
				// After any child element is imported, the context stays marked as in a table,
				// which affects later style lookups.
				context.setInTable(true);
				continue;
			}
			if (! context.importDescription( group.getAttributes() ) && OdfImportContext.isPreservedAttribute( reader.getName()) )
				context.reportUnsupportedToken(1, true, "g");
		}
		
	}
}
