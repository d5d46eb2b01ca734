package com.zaldavan.style;

/**
 * Provides an object model to represent the NEXTREC field.
 */
public class NextRecordElement extends FieldBase {
    /**
     * Creates result renderer for the NEXTREC field.
     *
     * @return NEXTREC renderer.
     * @throws Exception An unexpected error occurred.
     */
    @Override
    FieldResult resolveResult() throws Exception {
        // With no evaluated value, a fixed message is shown; otherwise the field advances to the
        // next record and renders nothing.
        FormatBase timeNode = getTreeCompiler().getDispatch().findResolution(this);
        if (timeNode == null) {
            return RenderUtil.createExportJob(this, "«Next Record»");
        }
        RenderUtil.applyFlagsNoMerge(this);
        return null;
    }
}
