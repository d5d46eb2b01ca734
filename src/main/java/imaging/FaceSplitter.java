/*
 * Builds a binary partition of faces around splitting surfaces and reads it back in order.
 * splitFaces takes the first face as the splitter, keeps it and the faces lying on its surface in
 * the node's children, sorts the rest into positive and negative lists, cuts straddling faces in
 * two and recurses, hanging the positive subtree on the parent link and the negative one on the
 * next link. collectLeaves walks the next subtree, then the node's faces, then the parent subtree.
 * Only polygon 0 of each face is used.
 */
package imaging;

import java.util.ArrayList;

public class FaceSplitter {
  /**
   * The list must be non-empty, since its first element is taken unchecked.
   */
  public void splitFaces(TreeNode2 node, ArrayList faces) {
   Face chosenFace = (Face)faces.get(0);
   ListUtils.addAndGetIndex(node.getChildren(), chosenFace);
   ArrayList positiveFaces = new ArrayList();
   ArrayList negativeFaces = new ArrayList();
   for (int i = 1; i < faces.size(); i++) {
    Face currentFace = (Face)faces.get(i);
    switch (classifyFace(chosenFace, currentFace)) {
     case 0:
      ListUtils.addAndGetIndex(node.getChildren(), faces.get(i));
      break;
     case 1:
      ListUtils.addAndGetIndex(positiveFaces, faces.get(i));
      break;
     case 2:
      ListUtils.addAndGetIndex(negativeFaces, faces.get(i));
      break;
     case 3: {
      // Both halves copy the plane, index, order and surface of the original face and differ only
      // in the polygon splitPolygon gives them.
      Face p1 = new Face(currentFace.getPlane(), currentFace.getIndex(), currentFace.getOrder(), currentFace.getSurface());
      Face p2 = new Face(currentFace.getPlane(), currentFace.getIndex(), currentFace.getOrder(), currentFace.getSurface());
      splitPolygon(chosenFace, currentFace, p1, p2);
      ListUtils.addAndGetIndex(negativeFaces, p1);
      ListUtils.addAndGetIndex(positiveFaces, p2);
      break;
     }
     default:
      throw new IllegalStateException("Unknown face/edge location relative to surface.");
    }
   }
   if (positiveFaces.size() > 0) {
    node.setParent(new TreeNode2());
    splitFaces(node.getParent(), positiveFaces);
   }
   if (negativeFaces.size() > 0) {
    node.setNext(new TreeNode2());
    splitFaces(node.getNext(), negativeFaces);
   }
  }

  public void collectLeaves(ArrayList leaves, TreeNode2 tree) {
   appendInOrder(tree, leaves);
  }

  private void appendInOrder(TreeNode2 node, ArrayList acc) {
   if (node.getNext() != null)
    appendInOrder(node.getNext(), acc);
   ListUtils.addAllList(acc, node.getChildren());
   if (node.getParent() != null)
    appendInOrder(node.getParent(), acc);
  }

  private void splitPolygon(Face surfFace, Face faceToSplit, Face faceInFront, Face faceInBack) {
   Polygon frontPoly = new Polygon();
   Polygon backPoly = new Polygon();
   Polygon oldPoly = faceToSplit.getPolygon(0);
   int n = oldPoly.getPointCount();
   int prevEdgeType = classifyPoint(surfFace, oldPoly.getPoint(n - 1));
   // delta is a fraction of the edge's parameter, not a distance: the two clip points sit at t
   // plus and minus 0.03 along the edge.
   double delta = 0.03;
   for (int i = 0; i < oldPoly.getPointCount(); i++) {
    Point3 pCurr = oldPoly.getPoint(i);
    int edgeType = classifyPoint(surfFace, pCurr);
    switch (edgeType) {
     case 0:
      frontPoly.indexOfPoint(pCurr);
      backPoly.indexOfPoint(pCurr);
      prevEdgeType = 0;
      break;
     case 1:
      // An edge crossing the surface gets a point on each side of it
      if (prevEdgeType == 2) {
       // An edge is only clipped on a change of side; the previous point wraps to the last one for
       // the first point. A tolerance point between two sides resets the state and no clip happens.
       Point3 v = oldPoly.getPoint((i + n - 1) % n);
       clipSegment(v, pCurr, surfFace, delta, frontPoly, backPoly);
      }
      frontPoly.indexOfPoint(pCurr);
      prevEdgeType = 1;
      break;
     case 2:
      if (prevEdgeType == 1) {
       Point3 v = oldPoly.getPoint((i + n - 1) % n);
       clipSegment(v, pCurr, surfFace, -delta, frontPoly, backPoly);
      }
      backPoly.indexOfPoint(pCurr);
      prevEdgeType = 2;
      break;
     default:
      throw new IllegalStateException("Unknown point location relative to surface.");
    }
   }
   // faceInFront gets the back polygon and faceInBack the front one, matching splitFaces putting
   // the first into the negative list and the second into the positive list.
   faceInFront.indexOfPolygon(backPoly);
   faceInBack.indexOfPolygon(frontPoly);
  }

  /**
   * In both callers the point for frontPoly lies toward the edge's back-side end and the one for
   * backPoly toward its front-side end, so the two pieces overlap slightly across the surface; a
   * negative t means no crossing and nothing is added.
   */
  private static void clipSegment(Point3 p1, Point3 p2, Face surfFace, double delta, Polygon frontPoly, Polygon backPoly) {
   double t = intersectPlane(p1, p2, surfFace.getPolygon(0).getPoint(0), surfFace.getPlane());
   if (t < 0.0D)
    return;
   Point3 v1 = interpolatePoint(p1, p2, t, -delta);
   Point3 v2 = interpolatePoint(p1, p2, t, delta);
   frontPoly.indexOfPoint(v1);
   backPoly.indexOfPoint(v2);
  }

  private static Point3 interpolatePoint(Point3 p1, Point3 p2, double t, double d) {
   return new Point3(
     (float)((p1.getX() + (t + d) * (p2.getX() - p1.getX()))),
     (float)((p1.getY() + (t + d) * (p2.getY() - p1.getY()))),
     (float)((p1.getZ() + (t + d) * (p2.getZ() - p1.getZ()))));
  }

  // Returns the segment parameter of the plane crossing, or -1 when the segment does not cross it
  private static double intersectPlane(Point3 p1, Point3 p2, Point3 v0, Vector3 plane) {
   // With plane vector n, t = n·(v0 − p1) / n·(p2 − p1); for n = (0,0,1), v0 at z 0 and p1, p2 at
   // z −1 and 1, t = 1 / 2 = 0.5. A zero divisor means the edge is parallel to the surface.
   double divisor = plane.getX() * (p2.getX() - p1.getX()) + plane.getY() * (p2.getY() - p1.getY()) + plane.getZ() * (p2.getZ() - p1.getZ());
   if (divisor == 0.0D)
    return -1.0D;
   double numerator = plane.getX() * v0.getX() + plane.getY() * v0.getY() + plane.getZ() * v0.getZ()
     - plane.getX() * p1.getX() - plane.getY() * p1.getY() - plane.getZ() * p1.getZ();
   double t = numerator / divisor;
   return (t < 0.0D || t > 1.0D) ? -1.0D : t;
  }

  private static int classifyPoint(Face surfFace, Point3 point) {
   float TOLERANCE = 0.1F;
   Polygon surfPoly = surfFace.getPolygon(0);
   // Signed distance along the plane vector from the surface polygon's first point; it is a true
   // distance only when that vector has unit length, and the 0.1 band either side counts as on the
   // surface (0).
   double distance = surfFace.getPlane().getX() * (point.getX() - surfPoly.getPoint(0).getX()) + surfFace
     .getPlane().getY() * (point.getY() - surfPoly.getPoint(0).getY()) + surfFace.getPlane().getZ() * (point
     .getZ() - surfPoly.getPoint(0).getZ());
   if (distance >= TOLERANCE)
    return 1;
   if (distance <= -TOLERANCE)
    return 2;
   return 0;
  }

  private static int classifyFace(Face surfFace, Face testFace) {
   boolean positive = false;
   boolean negative = false;
   Polygon poly = testFace.getPolygon(0);
   for (int i = 0; i < poly.getPointCount(); i++) {
    Point3 v = poly.getPoint(i);
    int classification = classifyPoint(surfFace, v);
    if (classification == 1)
     positive = true;
    if (classification == 2)
     negative = true;
    // A face with points on both sides is split (3) unless its index is 12, in which case it is
    // classed as on the surface (0) and kept whole in the node.
    if (positive && negative)
     return (testFace.getIndex() == 12) ? 0 :
       3;
   }
   // No point outside the tolerance band gives 0; otherwise only one side was seen, positive
   // giving 1 and negative 2.
   if (!positive && !negative)
    return 0;
   return positive ? 1 : 2;
  }
}
