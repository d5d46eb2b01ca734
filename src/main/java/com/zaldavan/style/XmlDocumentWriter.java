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
	protected void writeDocumentBody(ImageOptions options, DocumentInfo pageInfo) throws Exception
	{
		XpsSettings settings = ((LayoutSaveOptions)options.saveOptions).createSettings(options.owner);
		
		configure(settings, options.name);

		htmlWriter = new XpsRenderer(options.stream, settings);
	}
	
	@Override
	protected void writeElement(Surface element) throws Exception
	{
		htmlWriter.accept((Drawable)element);
	}

	@Override
	protected Geometry finishXml() throws Exception 
	{
		htmlWriter.finish();

		return new Geometry("application/xml");
	}
}
