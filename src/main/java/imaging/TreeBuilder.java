/*
 * A visitor that rebuilds an Outline, passing every visited face and point through one Matrix2.
 * enterGroup must run first because it creates the result. Each later point is added to the last
 * polygon of the last face.
 */
package imaging;

public class TreeBuilder extends Visitor2
{
    private Outline result;
    private Matrix2 transform;

    public TreeBuilder(Matrix2 _transform)
    {
        transform = _transform;
    }

    @Override
    public void enterGroup(Outline group) throws Exception
    {
        result = new Outline();
    }

    @Override
    public void visitPath(Face subPath) throws Exception
    {
        // Transforms the visited face in place, then copies its plane, index, order and surface
        // into a new Face.
        subPath.transform(transform);
        result.addSubpath(new Face(subPath.getPlane(), subPath.getIndex(), subPath.getOrder(), subPath.getSurface()));
    }

    @Override
    public void visitClose(Polygon subPath) throws Exception
    {
        // Passes a new Polygon to the last face's indexOfPolygon.
        result.getSubpath(result.childCount() - 1). indexOfPolygon(new Polygon());
    }

    @Override
    public void visitPoint(Point3 point) throws Exception
    {
        Point3 p = transform.transformPoint(point);
        Face path = result.getSubpath(result.childCount() - 1);
        Polygon mutableSubpath = path.getPolygon(path.childCount() - 1);
        mutableSubpath.indexOfPoint(p);
    }

    public Outline getResult()
    {
        return result;
    }
}
