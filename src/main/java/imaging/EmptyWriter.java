/*
 * A node that writes nothing of its own: writing it evaluates its children against the printer
 * with no value, then finishes the printer.
 */
package imaging;

import java.util.Map;

class EmptyWriter extends ParentTerm implements WritableNode
{
  EmptyWriter()
  {
    super(null);
  }
  
  @Override
  protected void write(Printer s, Object currentPath, Object currentVal, Map context)  { }
  
  @Override
  public void write(Printer s) throws Exception
  {
    this.evaluateChildren(s, null);
    s.finish();
  }
}
