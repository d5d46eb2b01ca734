package com.zaldavan.style;

import imaging.Drawable;
import imaging.DocumentInfo;
import imaging.Surface;
import imaging.XpsRenderer;
import imaging.XpsSettings;

class XmlDocumentWriter extends AbstractNodeConverter
{
	private XpsRenderer htmlWriter;
	
	@Override
	protected void begin(ImageOptions options, DocumentInfo pageInfo) throws Exception
	{
		XpsSettings settings = ((LayoutSaveOptions)options.kind).createSettings(options.owner);
		
		configure(settings, options.name);

		htmlWriter = new XpsRenderer(options.stream, settings);
	}
	
	@Override
	protected void writePage(Surface element) throws Exception
	{
		htmlWriter.accept((Drawable)element);
	}

	@Override
	protected Geometry finish() throws Exception 
	{
		htmlWriter.finish();

		return new Geometry("application/xml");
	}
}
