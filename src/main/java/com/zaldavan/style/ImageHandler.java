/*
 * Writes the xlink attributes that point an element at its image. Embedded bytes become a new
 * package part Pictures/imageN, with an extension from the format registry, plus a manifest entry.
 * An image without bytes but with a source name is linked by its URL resolved against the document
 * base. An image with neither writes nothing, and mode 6 skips images altogether.
 */
package com.zaldavan.style;

import imaging.FormatRegistry;
import imaging.ListUtils;
import imaging.StringUtils2;

class ImageHandler {
	
	private ExportContext context;
	
	ImageHandler(ExportContext context) {
		this.context = context;
	}
	
	void writeImage(String elementName, Block h) throws Exception {
		if (context.getMode() == 6) {
			return;
		}
		writeImageData(elementName, h.getImageData());
	}
	
	private void writeImageData(String elementName, StringUtil t) throws Exception {
		if (t.hasBytes()) {
			byte[] imgData = t.getRawBytes();
			String fileExt = FormatRegistry.getExtension(t.getCount());
			// The counter is raised before formatting, so the first image is Pictures/image1.
			context.setImageCount(context.getImageCount() + 1);
			String imageFile = StringUtils2.format("Pictures/image{0}.{1}", context.getImageCount(), fileExt);
			PackageEntry vx = new PackageEntry(imageFile);
			context.getStyleManager().getEntries().addPart(vx);
			vx.getContent().write(imgData, 0, imgData.length);
			String mimeType = FormatRegistry.getMimeType(t.getCount());
			ManifestEntry vm = new ManifestEntry(mimeType, imageFile, "");
			ListUtils.addAndGetIndex(context.getPictures(), vm);
			writeImageLink(elementName, imageFile);
		} else if (t.hasSourceName()) {
			writeImageLink(elementName, AttributeUtil.resolveHref(t.getSourceUrl(), context.getDocument().getBaseUri(), true));
		}
	}
	
	private void writeImageLink(String elementName, String path) throws Exception {
		XmlWriter2 xh = context.getXmlWriter();
		// List-level image styles get ordinary attributes; every other element gets raw attributes
		// and is closed with '/>', and a background image is also set to stretch.
		if ("text:list-level-style-image".equals(elementName)) {
			xh.writeAttribute("xlink:href", path);
			xh.writeAttribute("xlink:type", "simple");
			xh.writeAttribute("xlink:show", "embed");
			xh.writeAttribute("xlink:actuate", "onLoad");
		} else {
			xh.getNamespacePrefix(elementName);
			xh.writeRawAttribute("xlink:href", path);
			xh.writeRawAttribute("xlink:type", "simple");
			xh.writeRawAttribute("xlink:show", "embed");
			xh.writeRawAttribute("xlink:actuate", "onLoad");
			if ("style:background-image".equals(elementName)) {
				xh.writeRawAttribute("style:repeat", "stretch");
			}
			xh.writeRaw("/>");
		}
	}
}
