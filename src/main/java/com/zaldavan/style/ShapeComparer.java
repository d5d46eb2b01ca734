/*
 * Decides whether two paired shape nodes are equal during a revision comparison, and replaces the
 * first with the second when they differ. shapesMatch checks a fixed sequence: markup language,
 * fallbacks, node type, raw image bytes, size within one unit, then all remaining attributes and
 * the text. It logs the first difference found and returns false. applyPair also carries over the
 * fallback of markup-language 0 shapes when one node replaces another.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.Intent;
import imaging.StringUtils2;

class ShapeComparer extends PairCollector {
    /**
     * Attributes compared byte for byte. They are also listed in shapePropertyIds so that the
     * general attribute comparison skips them, along with the width and height ids that are
     * compared with a tolerance.
     */
    private static int[] imageByteIds = {
            4102, 4110, 4111};
    private static int[] shapePropertyIds = {
            128, 138, 4102, 4110, 4111, 4124, 4131, 4132};

    ShapeComparer(RevisionOptions options) {
        super(options);
    }

    @Override
    protected void applyPair(BookmarkElement o1, BookmarkElement o2) throws Exception {
        Container s1 = (Container)o1;
        Container s2 = (Container)o2;
        logMessage(StringUtils2.format("\n{{Shape}} '{0}' -> '{1}'", new Object[]{s1, s2}));
        if (!shapesMatch(s1, s2)) {
            Container paired = (Container)replaceNode(s1, s2);
            // The new node's fallback is handed to applyNode, and the old node's fallback is
            // cleared, so the fallback follows the replacement.
            if (paired.getMarkupLanguage() == 0 && paired.getFallback() != null) {
                applyNode((BookmarkElement)paired.getFallback());
            }
            if (s1.getMarkupLanguage() == 0 && s1.getFallback() != null) {
                clearNode(s1.getFallback());
            }
        }
    }

    protected static boolean shapesMatch(Container s1, Container s2) {
        if (s1.getMarkupLanguage() != s2.getMarkupLanguage()) {
            logMessage("MarkupLanguage difference.");
            return false;
        } else if (s1.getMarkupLanguage() == 0) {
            // For markup language 0, when both fallbacks exist, the answer rests on the fallbacks
            // alone and none of the checks below run for the outer shapes.
            if (Checks.bothPresent(s1.getFallback(), s2.getFallback())) {
                return shapesMatch(s1.getFallback(), s2.getFallback());
            } else if (!Checks.areBothNull(s1.getFallback(), s2.getFallback())) {
                logMessage("Fallback difference.");
                return false;
            }
        }
        if (s1.getNodeType() != s2.getNodeType()) {
            logMessage("NodeType difference.");
            return false;
        }
        AttributeReader a1 = s1.getAttributes();
        AttributeReader a2 = s2.getAttributes();
        int[] ids = imageByteIds;
        for (int id : ids) {
            if (!imageBytesMatch(a1, a2, id)) {
                logMessage("ImageByte difference.");
                return false;
            }
        }
        double w1 = (Double) s1.getAttributes().getObject(4131);
        double h1 = (Double) s1.getAttributes().getObject(4132);
        double w2 = (Double) s2.getAttributes().getObject(4131);
        double h2 = (Double) s2.getAttributes().getObject(4132);
        // A difference of up to 1.0 is tolerated, so widths of 100.0 and 100.8 match while 100.0
        // and 101.5 do not.
        if (Math.abs(w1 - w2) > 1.0d) {
            logMessage(StringUtils2.format("Width difference {0}:{1}.", new Object[]{w1, w2}));
            return false;
        } else if (Math.abs(h1 - h2) > 1.0d) {
            logMessage(StringUtils2.format("Height difference {0}:{1}.", new Object[]{h1, h2}));
            return false;
        } else if (!a1.isEqualIgnoring(a2, shapePropertyIds)) {
            logMessage("ShapePr difference.");
            return false;
        } else if (!StringUtils2.equals(s1.getTextContent(), s2.getTextContent())) {
            logMessage("GetText difference.");
            return false;
        } else {
            return true;
        }
    }

    private static boolean imageBytesMatch(AttributeReader a1, AttributeReader a2, int id) {
        byte[] img1 = (byte[]) a1.getObject(id);
        byte[] img2 = (byte[]) a2.getObject(id);
        // Two absent images count as equal. One absent image or a different length is unequal
        // before any bytes are read.
        if (img1 == null && img2 == null) {
            return true;
        } else if (img1 == null || img2 == null || img1.length != img2.length) {
            return false;
        } else {
            return Intent.bytesEqual(img1, img2, img1.length);
        }
    }
}
