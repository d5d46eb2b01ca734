package com.amazon.yj.w.position;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.g.a.a.d_2;
import org.g.a.b_2;
import org.g.a.f_2;

public class MaxPositionReader {

    private static final String MAX_POSITION_KEY = "maxPosition";

    private static final String METADATA_KEY = "metadata";

    /**
     * Expects a file whose top-level object holds metadata.maxPosition as a two-element array.
     */
    public static Integer[] readMaxPosition(String path) throws IOException, d_2 {
        String metadataContent = FileUtils.readFileToString(new File(path));
        org.g.a.d_2 metadata = (org.g.a.d_2) f_2.b(metadataContent);
        org.g.a.d_2 mt = (org.g.a.d_2) metadata.get(METADATA_KEY);
        b_2 maxPos = (b_2) mt.get(MAX_POSITION_KEY);
        // Both entries are cast to long before narrowing, so values beyond the int range wrap
        // silently; result is {first, second} of the maxPosition array.
        long ch = (long) maxPos.get(0);
        long o = (long) maxPos.get(1);
        return new Integer[]{(int) ch, (int) o};
    }

}
