/*
 * A base visitor whose callbacks all do nothing, so subclasses such as TreeBuilder override only
 * the events they need.
 */
package imaging;

public class Visitor2
{
  public void enterGroup(Outline gr) throws Exception
  {

  }

  public void exitGroup(Outline gr) throws Exception
  {

  }

  public void visitPath(Face fa) throws Exception
  {

  }

  public void leavePath(Face fa) throws Exception
  {

  }

  public void visitClose(Polygon polygon) throws Exception
  {

  }

  public void leaveClose(Polygon polygon) throws Exception
  {

  }

  public void visitPoint(Point3 point) throws Exception
  {

  }
}
