/*
 * A property whose text comes from an Aggregator evaluated at each write, not at construction, and
 * formatted with a format built once from the given string; the overwrite flag goes to the printer
 * along with the entry.
 */
package imaging;

import java.util.Map;

class ReferenceWriter extends Property
{
  private boolean overwrite;
  private Object key2;
  private Aggregator owner;

  ReferenceWriter(Object pathKey, Object propertyValue, Aggregator rawNode, String sFormat, boolean overwritePrevAllowed)
  {
    super(pathKey, propertyValue);
    this.owner = rawNode;
    this.key2 = FormatUtils.createFormat(sFormat);
    this.overwrite = overwritePrevAllowed;
  }

  @Override
  protected void write(Printer s, Object currentPath, Object currentVal, Map context) throws Exception
  {
    Object value = owner.evaluate();
    String writtenValue = FormatUtils.format(value, this.key2);
    s.writeEntry(currentPath, currentVal, writtenValue, overwrite);
  }
}
