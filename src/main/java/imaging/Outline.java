/*
 * A composite of Face children that also files each face given to addSubpath into one of three
 * lists, chosen by the face's index. Traversal wraps the base class's visit in enterGroup and
 * exitGroup calls. sortAlong orders the children by depth relative to a point, then rebuilds the
 * list from a FaceSplitter tree.
 */
package imaging;

import java.util.ArrayList;
import java.util.Collections;

public class Outline extends Composite
{
    private ArrayList outlines;
    private ArrayList fills;
    private ArrayList clips;

    public Outline()
    {
        outlines = new ArrayList();
        fills = new ArrayList();
        clips = new ArrayList();
    }

    public void accept(Visitor2 visitor) throws Exception
    {
        visitor.enterGroup(this);
        super.accept(visitor);
        visitor.exitGroup(this);
    }

    /**
     * Index 1 goes to outlines, 2 to fills and 8 to clips; any other index is filed nowhere. The
     * return value comes from the base class's indexOfChild, not from the side list.
     */
    public int addSubpath(Face f)
    {
        switch (f.getIndex())
        {
            case 1:
                ListUtils.addAndGetIndex(outlines, f);
                break;

            case 2:
                ListUtils.addAndGetIndex(fills, f);
                break;

            case 8:
                ListUtils.addAndGetIndex(clips, f);
                break;

            default:
        }
        return super.indexOfChild(f);
    }

    /**
     * Returns the result for the last face, or -1 when the array is empty.
     */
    public int addAllSubpaths(final Face[] families)
    {
        int index = -1;
        if (families.length > 0)
        {
            for (int i=0; i < families.length; i++)
            {
                index = addSubpath(families[i]);
            }
        }
        return index;
    }

    public Outline copy2()
    {
        return (Outline) super.copy();
    }

    public int subpathCount()
    {
        return super.childCount();
    }

    public Face getSubpath(final int i)
    {
        return (Face) super.getChild(i);
    }

    /**
     * An empty child list returns early. Otherwise the DepthComparator sort fixes the order in
     * which FaceSplitter sees the faces, and the children list is then cleared and refilled from
     * the tree's leaves.
     */
    public void sortAlong(Point3 p)
    {
        if (getChildren().size() == 0)
            return;

        Collections.sort(getChildren(), new DepthComparator(p));

        TreeNode2 root = new TreeNode2();
        FaceSplitter splitter = new FaceSplitter();
        splitter.splitFaces(root, getChildren());
        getChildren().clear();
        splitter.collectLeaves(getChildren(), root);
    }

    public Face[] getOutlines()
    {
        return (Face[])ListUtils.toTypedArray(outlines, Face.class);
    }

    public Face[] getFills()
    {
        return (Face[])ListUtils.toTypedArray(fills, Face.class);
    }

    public Face[] getClips()
    {
        return (Face[])ListUtils.toTypedArray(clips, Face.class);
    }

    public boolean hasOutlines()
    {
        return outlines.size() > 0;
    }

    public boolean hasFills()
    {
        return fills.size() > 0;
    }

    /**
     * Gives the plane of the first face filed as an outline, or null if none has been filed;
     * getFirstFillPoint does the same for fills.
     */
    public Vector3 getFirstOutlinePoint()
    {
        return hasOutlines() ? ((Face)outlines.get(0)).getPlane() : null;
    }

    public Vector3 getFirstFillPoint()
    {
        return hasFills() ? ((Face)fills.get(0)).getPlane() : null;
    }

    /**
     * Narrows the base return types, so callers get a Face or an Outline without casting.
     */
    public Element3 getChild(int i)
    {
        return getSubpath(i);
    }

    public Element3 copy()
    {
        return copy2();
    }
}
