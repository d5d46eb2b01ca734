/*
 * Picture handler that owns a new shape; when a code 99 group ends it makes the shape inline and
 * adds it to the shapes collection before the base handling.
 */
package com.zaldavan.style;

class RtfShapePictureHandler extends RtfPictureHandler {
    public RtfShapePictureHandler(RtfReaderContext context) {
        super(context, new Block(context.getDocument(), 75));
    }

    @Override
    void endControl() throws Exception {
        if (currentKeyword().getCode() == 99) {
            super.getShape().setWrapType(WrapType.INLINE);
            getProperties().getShapes().add(super.getShape());
        }
        super.endControl();
    }
}
