/*
 * Channel listener that gathers the curves of line segments into a single subpath of the first
 * path.
 */
package com.zaldavan.style;

import imaging.CurveSegment;
import imaging.PathStartOp;

class SubpathCollector extends ChannelBase
{
    private PathStartOp path;
    private int count;
    SubpathCollector()
    {
        initPath();
    }

    @Override
    void onLine(int channel, CurveSegment segment, int total)
    {
        switch (channel)
        {
        case 0:
            {
                // count covers calls on every channel; with total 10, only counts 0, 1, 7, 8 and 9
                // keep their curve.
                if (count < 2 || count >= total - 1 - 2)
                    path.add(segment.getCurve());
                break;
            }
        case 1:
            path.insert(path.size() / 2, segment.getCurve());
            break;
        }
        count++;
    }

    private void initPath()
    {
        path = new PathStartOp();
        getFirstPath().add(path);
    }
}
