/*
 * Reads a JSON file from a path and returns the first two entries of its metadata.maxPosition
 * array as a two-element Integer array.
 */
package com.amazon.yj.w.position;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.ParseException;

public class MaxPositionReader {

    private static final String MAX_POSITION_KEY = "maxPosition";

    private static final String METADATA_KEY = "metadata";

    public static Integer[] readMaxPosition(String path) throws IOException, ParseException {
        String metadataContent = FileUtils.readFileToString(new File(path));
        JSONObject metadata = (JSONObject) JSONValue.parseWithException(metadataContent);
        JSONObject mt = (JSONObject) metadata.get(METADATA_KEY);
        JSONArray maxPos = (JSONArray) mt.get(MAX_POSITION_KEY);
        // json-simple yields whole numbers as Long, so each entry is unboxed to long and then
        // narrowed to int.
        long ch = (long) maxPos.get(0);
        long o = (long) maxPos.get(1);
        return new Integer[]{(int) ch, (int) o};
    }

}
