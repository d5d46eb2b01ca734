/*
 * Replaces each glyph run with the outline paths of its text during simplification. It builds a
 * font face for the run's family and style, and lays the text out at the run's position with a pen
 * and brush in the run's colour. Every drawable from the resulting paths goes into the current
 * segment, which then takes the run colour as stroke and fill and is added to the output before
 * the base class handles the run.
 */
package com.zaldavan.style;

import imaging.ColorBrush;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.Font2;
import imaging.FontFactory;
import imaging.GlyphRun;
import imaging.Path;
import imaging.PathSimplifier;
import imaging.Pen;

class PathDecorator extends PathSimplifier {
    static Descriptor runSimplifier(Descriptor descriptor, boolean textAsPath) throws Exception {
        return new PathDecorator().process(descriptor, textAsPath);
    }

    @Override
    public void visit(GlyphRun glyphRun) throws Exception {
        // Glyph outlines are appended to whatever segment is already in progress; a new Path is
        // made only when none exists.
        if (this.segment == null) {
            this.segment = new Path();
        }
        Font2 face = FontFactory.getInstance().createFace(glyphRun.getFont().getFamilyName(), glyphRun.getFont().getStyle(), null);
        Path[] paths = new TextRunLayout(face, glyphRun.getFont(), new Pen(glyphRun.getColor()), new ColorBrush(glyphRun.getColor()))
                .layoutText(glyphRun.getText(), glyphRun.getPosition(), false);
        // The laid-out paths are flattened, so their pieces are added one by one rather than as
        // nested paths.
        for (int i = 0; i < paths.length; i++) {
            for (int j = 0; j < paths[i].size(); j++) {
                this.segment.add(paths[i].get(j));
            }
        }
        this.segment.setStroke(new Pen(glyphRun.getColor()));
        this.segment.setFill(new ColorBrush(glyphRun.getColor()));
        this.output.add((Drawable) this.segment);
        super.visit(glyphRun);
    }
}
