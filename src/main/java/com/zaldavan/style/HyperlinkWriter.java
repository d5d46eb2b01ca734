/*
 * Emits XAML Hyperlink elements for links and checks which link names can be exported. The name is
 * first passed to validateName, which rejects bookmark links and invalid URIs with a warning.
 * mapName returns the name unchanged. onBegin writes that name as NavigateUri, and onEnd closes
 * the element.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.StringUtils2;

class HyperlinkWriter extends LinkWriterBase
	{
		private XmlWriter writer;
		private NodeFilter warnings;
		
		HyperlinkWriter(XmlWriter writer, NodeFilter warnings)
		{
			this.writer = writer;
			this.warnings = warnings;
		}

		@Override
		protected void onBegin(String name, String target, CharacterFormat format)
		{			
			writer.startElement("Hyperlink");
			writer.writeAttribute("NavigateUri", name);
		}

		@Override
		protected void onEnd()
		{
			writer.endElement();			
		}

	    /// <summary>
		/// In XAML, navigation to bookmarks is not supported.
		/// </summary>
		@Override
		protected boolean validateName(String name, boolean isTarget)
		{
			// A leading "#" marks a link to a bookmark inside the document, so "#top" fails here
			// and Checks.tryParseUri is never called for it.
			boolean isUriValid = !name.startsWith("#");

			if (!isUriValid)			
				warnings.report(255, "Bookmarks are not supported in XAML, so hyperlinks to bookmarks will not be exported.");			
			else
			{
				// Names that pass the bookmark check must still parse as a URI; a failed parse
				// means the hyperlink is dropped with a warning.
				isUriValid = Checks.tryParseUri(name) != null;	

				if (!isUriValid)			
					warnings.report(255, StringUtils2.format("Uri {0} is not valid and hyperlink will not be exported.", new Object[] { name }));
			}

			return isUriValid;							
		}			
		
		@Override
		protected String mapName(String name)
		{				
			return name;
		}
	}
