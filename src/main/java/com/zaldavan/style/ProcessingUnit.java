/*
 * Holds a named item with its data as a ByteSink, an optional BufferedImage, and thumbnail and
 * preview lengths. It builds on ValueBase, passing up the owner context and source details it is
 * constructed with. Stream data and bitmap are separate fields, so setting one leaves the other
 * unchanged.
 */
package com.zaldavan.style;

import imaging.ByteSink;
import java.awt.image.BufferedImage;
import java.io.InputStream;

public class ProcessingUnit extends ValueBase {

        public String getName() {
            return name;
        }

        public void setName(String value) {
            name = value;
        }

        ByteSink getStreamData() {
            return streamData;
        }

        /**
         * Wraps the stored ByteSink as an InputStream on each call; setStream fills that sink.
         */
        public InputStream openStream() {
            return ByteSink.toInputStream(getStreamData());
        }

        void setStreamData(ByteSink value) {
            streamData = value;
        }

        /**
         * Reads the given stream through ByteSink.fromStream and replaces any sink set before.
         */
        public void setStream(InputStream stream) throws Exception {
            setStreamData(ByteSink.fromStream(stream));
        }

        public BufferedImage getBitmap() {
            return bitmap;
        }

        public void setBitmap(BufferedImage value) {
            bitmap = value;
        }

        public Length getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(Length value) {
            thumbnail = value;
        }

        public Length getPreview() {
            return preview;
        }

        public void setPreview(Length value) {
            preview = value;
        }

        private String name;
        private ByteSink streamData;
        private BufferedImage bitmap;
        private Length thumbnail;
        private Length preview;

        /**
         * Passes the first seven arguments to ValueBase and keeps only thumbnail and preview
         * itself.
         */
        ProcessingUnit(Context owner, String name, int format, FieldBase parent,
                       String currentSource, String currentLabel, Object currentSection,
                       Length thumbnail, Length preview) {
            super(owner, name, format, parent, currentSource, currentLabel,
                  currentSection);
            this.thumbnail = thumbnail;
            this.preview = preview;
        }
}
