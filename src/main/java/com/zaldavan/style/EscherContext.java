package com.zaldavan.style;

import imaging.ObjectToIntMap;

/**
 * What an EscherConverter works with: the document the shapes belong to, its blip store, the
 * shape formats of the drawing keyed by shape id, the shape ids and the warning listener.
 */
class EscherContext {
    final Document2 document;
    final BlipList blips;
    final DictionaryAttribute formats;
    /**
     * Null when built without shape ids.
     */
    final ObjectToIntMap shapeMap;
    private final ChangeListener listener;

    EscherContext(Document2 document, BlipList blips, DictionaryAttribute formats, ObjectToIntMap shapeMap, ChangeListener listener) {
        this.document = document;
        this.blips = blips;
        this.formats = formats;
        this.shapeMap = shapeMap;
        this.listener = listener;
    }

    /**
     * For shapes without shape ids: shapeMap is null, and so is the shape map of toDrawingContext.
     */
    EscherContext(Document2 document, BlipList blips, DictionaryAttribute formats, ChangeListener listener) {
        this(document, blips, formats, null, listener);
    }

    /**
     * Every warning is a data-loss warning from the DOC source; with no listener it is dropped.
     */
    void warn(String message) {
        if (this.listener != null) {
            this.listener.onChange(new WarningInfo(WarningType.DATA_LOSS, WarningSource.DOC, message));
        }
    }

    /** The same document, blip store, blip map and listener as the context that shape options are written with. */
    DrawingContext2 toDrawingContext() {
        return new DrawingContext2(this.document, this.blips, null, this.shapeMap, this.listener);
    }
}
