package com.zaldavan.style;

/**
 * Provides an object model to represent the MERGESEQ field.
 */
public class MergeSequenceElement extends FieldBase {
    /**
     * Creates result renderer for the MERGESEQ field.
     *
     * @return MERGESEQ output renderer.
     * @throws Exception An unexpected error occurred.
     */
    @Override
    FieldResult resolveResult() throws Exception {
        // With no evaluated value, a fixed message is shown instead of the sequence number.
        FormatBase timeNode = getTreeCompiler().getDispatch().findResolution(this);
        if (timeNode == null) {
            return RenderUtil.createExportJob(this, "«Merge Sequence #»");
        }
        RenderUtil.applyFlags(this);
        return new TextFieldResult(this, timeNode);
    }
}
