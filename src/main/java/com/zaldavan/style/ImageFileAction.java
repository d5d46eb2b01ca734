/*
 * Resolves the field to an inline image block built from the file name in argument 0, or to an
 * error text when no image can be used. The switches \c, \d, \x and \y are exposed as a field name
 * and the embedded, scaled and fitted flags. Only \d affects resolution here.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.ImageFormats;
import imaging.ImageFrame;

public class ImageFileAction extends FieldBase implements ResultProvider {
    private static final AttributeIndex keys = new AttributeIndex("\\c", "\\d", "\\x", "\\y"); //$NON-NLS-2$

    @Override
    FieldResult resolveResult() throws Exception {
        // An empty or missing file name fails before any block is created.
        if (!Checks.hasText(getFileName())) {
            return new ValueRenderer(this, "Error! Filename not specified.");
        }

        // The block starts inline at 216 by 216, with the file name as its image description.
        Block block = new Block(getDocument(), 75);
        double size = 216.0;
        block.setWidth(size);
        block.setHeight(size);
        block.setWrapType(WrapType.INLINE);
        block.getImageData().setDescription(getFileName());

        byte[] data = block.getImageData().getBytesInternal();
        // When there are bytes, the block takes the image's own size, and the bytes are set back
        // only when \d is absent. When there are none and \d is absent, the error is returned;
        // with \d, the block keeps its 216 size.
        if (data != null) {
            ImageFrame info = ImageFormats.readInfo(data);
            block.setWidth(info.getWidthInUnits());
            block.setHeight(info.getHeightInUnits());
            if (!isEmbedded()) {
                block.getImageData().setBytes(data);
            }
        } else {
            if (!isEmbedded()) {
                return new ValueRenderer(this, "Error! Filename not specified.");
            }
        }
        return new TextFieldResult(this, new RangeProvider(new ListItemSource(block, block)));
    }

    @Unstable
    @Deprecated
    @Override
    public int classifySwitch(String id) {
        // \c, the text switch, gives 2; the flags \d, \x and \y give 1; anything else gives 0.
        switch (keys.indexOf(id)) {
        case 0:
            return 2;
        case 1:
        case 2:
        case 3:
            return 1;
        }
        return 0;
    }

    @Unstable
    @Deprecated
    @Override
    public int classifyArgument(int align) {
        return 0;
    }

    public String getFileName() throws Exception {
        return getFieldCode().getArgumentText(0);
    }

    public void setFileName(String value) throws Exception {
        getFieldCode().setArgument(0, value);
    }

    public String getFieldName() throws Exception {
        return getFieldCode().getSwitchText("\\c"); //$NON-NLS-1$
    }

    public void setFieldName(String value) throws Exception {
        getFieldCode().setSwitchText("\\c", value); //$NON-NLS-1$
    }

    public boolean isEmbedded() throws Exception {
        return getFieldCode().hasSwitch("\\d"); //$NON-NLS-1$
    }

    public void setEmbedded(boolean value) throws Exception {
        getFieldCode().setSwitchBoolean("\\d", value); //$NON-NLS-1$
    }

    public boolean isScaled() throws Exception {
        return getFieldCode().hasSwitch("\\x"); //$NON-NLS-1$
    }

    public void setScaled(boolean value) throws Exception {
        getFieldCode().setSwitchBoolean("\\x", value); //$NON-NLS-1$
    }

    public boolean isFitted() throws Exception {
        return getFieldCode().hasSwitch("\\y"); //$NON-NLS-1$
    }

    public void setFitted(boolean value) throws Exception {
        getFieldCode().setSwitchBoolean("\\y", value); //$NON-NLS-1$
    }
}
