package com.zaldavan.style;

/**
 * A chart or axis title as c:title reads it (ChartXmlReader.readTitle): a caption of its host.
 */
class TitleNode extends TitleStyle
{
    TitleNode(Host host, Document2 document)
    {
        // This adds nothing to TitleStyle: host and document are kept as they are there.
        super(host, document);
    }
}
