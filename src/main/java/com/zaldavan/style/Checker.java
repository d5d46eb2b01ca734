/*
 * Chooses an integer break code from 1 to 8 for a span against a maximum size. getBreakType tests
 * its cases in a fixed order and hands spans that fit to getFittingBreakType, which decides by the
 * start item's kind; canSplit and nextSpanMatches supply the splitting and next-sibling tests.
 */
package com.zaldavan.style;

class Checker {
    static int getBreakType(Span span, int maxSize, boolean flag) throws Exception {
        // Attachment to a parent of any type other than 16 wins before size is considered.
        if (span.getParent().getType() != 16 && span.isAttachedTo(span.getParent())) {
            return 6;
        }

        // Uses the larger height: wrap 100, next 80 and maxSize 120 fit, since 100 <= 120.
        if (Math.max(span.getWrapHeight(), span.getNextHeight()) <= maxSize) {
            return getFittingBreakType(span);
        }

        if (span.isEmpty()) {
            return 3;
        }

        if (span.keepsTogether()) {
            return 21779 == span.getEndItem().getKind() ? 3 : 4;
        }

        // Reached only when the span does not fit; splitting also needs its own wrap height above
        // maxSize.
        if (span.getWrapHeight() > maxSize && canSplit((LayoutNode) span, flag)) {
            return 5;
        }

        if (nextSpanMatches(span, false)) {
            return 7;
        }

        if (nextSpanMatches(span, true)) {
            return 8;
        }

        return 3;
    }

    private static int getFittingBreakType(Span span) throws Exception {
        // Cases that break out end at the default result 1; kind 10528 is rejected with an
        // exception.
        switch (span.getStartItem().getKind()) {
            case 10528:
                throw new IllegalStateException();
            case 21537:
                if (span.endsWithBreak() && !span.isContinued()) {
                    return nextSpanMatches(span, false)
                            ? 7
                            : 4;
                }
                break;
            case 21577:
            case 21586:
            case 21595:
            case 21639:
                return 2;
            case 21779:
                if (span.isContinued()) {
                    break;
                }
                return 3;
            case 21788:
                if (span.isContinued()) {
                    break;
                }
                return 4;
            case 21857:
            case 21858:
            case 21859:
            case 21860:
            case 21861:
                if (span.isContinued() && !span.isInline()) {
                    break;
                }
                return 2;
            default:
                break;
        }

        return 1;
    }

    static boolean canSplit(LayoutNode container, boolean flag) throws Exception {
        if (container.getType() == 32) {
            container = ((Span) container).getMetrics();
        }

        // A container that is not the first child can always be split.
        if (!container.isFirstChild()) {
            return true;
        } else if (container.getParent().getType() == 2) {
            FrameItem row = (FrameItem) container.getParent();

            if (!row.hasCells()) {
                return true;
            } else if (!row.isRepeated()) {
                return true;
            } else {
                boolean allEmpty = true;

                // The rows form a ring that leads back to the starting row.
                for (FrameItem current = row.getFirst(); current != row; current = current.getNext()) {
                    if (!current.isEmpty()) {
                        allEmpty = false;
                        break;
                    }
                }

                // If getFirst() is the row itself the loop never runs, allEmpty stays true and the
                // result is false.
                return !allEmpty && !flag;
            }
        } else {
            return !flag;
        }
    }

    private static boolean nextSpanMatches(Span span, boolean flag) throws Exception {
        // Only a following sibling of type 32 counts; flag true tests keepsTogether, false tests
        // isSplittable.
        DocumentPart node = span.getNextSibling();

        if (node == null) {
            return false;
        } else if (node.getType() != 32) {
            return false;
        } else {
            Span next = (Span) node;

            return flag
                ? next.keepsTogether()
                : next.isSplittable();
        }
    }
}
