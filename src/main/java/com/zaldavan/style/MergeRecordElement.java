package com.zaldavan.style;

/**
 * Provides an object model to represent the MERGEREC field.
 */
public class MergeRecordElement extends FieldBase {
    /**
     * Creates result renderer for the MERGEREC field.
     *
     * @return MERGEREC output renderer.
     * @throws Exception An unexpected error occurred.
     */
    @Override
    FieldResult resolveResult() throws Exception {
        // With no evaluated value, a fixed message is shown instead of the record number.
        FormatBase timeNode = getTreeCompiler().getDispatch().findResolution(this);
        if (timeNode == null) {
            return RenderUtil.createExportJob(this, "«Merge Record #»");
        }
        RenderUtil.applyFlags(this);
        return new TextFieldResult(this, timeNode);
    }
}
