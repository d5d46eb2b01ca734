/*
 * Converts by running a TagNameMapper over the options' owner, stream, name, kind and table state,
 * then reports text/html geometry.
 */
package com.zaldavan.style;

class HtmlHandler implements Converter
{
  public Geometry convert(ImageOptions o) throws Exception
  {
    // o.kind must be a DocumentExportSource, or the cast throws ClassCastException.
    TagNameMapper mapper = new TagNameMapper(
        o.owner,
        o.stream,
        o.name,
        (DocumentExportSource) o.kind,
        o.tableState,
        null,
        null);

    mapper.run();

    return new Geometry("text/html");
  }
}
