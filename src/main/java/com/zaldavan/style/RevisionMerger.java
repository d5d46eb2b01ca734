/*
 * Compares the property sets of a source element and its matching target. When they differ, it
 * copies properties across and records a revision on the source that carries the author and date
 * from the options' context. Fields, paragraphs, text boxes, nodes, tables and rows each take
 * their own sets. Most pairs are compared while ignoring ignoredIds, and text boxes and nodes
 * ignore ignoredChildIds instead.
 */
package com.zaldavan.style;

class RevisionMerger {
    /**
     * Property keys that ignoredIds tells the equality checks to skip, so a difference only in
     * these keys never creates a revision.
     */
    private static int[] ignoredIds;
    /**
     * The wider skip list used for text boxes and generic nodes.
     */
    private static int[] ignoredChildIds;

    static {
        RevisionMerger.ignoredIds = new int[] { 30, 40, 1580, 2250, 10010 };
        RevisionMerger.ignoredChildIds = new int[] { 3900, 4400, 5100, 5101, 5102, 5103, 5106, 5107, 5104, 4251, 5105 };
    }

    /**
     * Run 81 on the source is paired with run 65 on the target, and border 41 with border 33. Only
     * the target's style index, and its left indent when it is nonzero, are translated through the
     * options before comparing.
     */
    static void mergeCharacterRuns(final Document3 source, final Document3 target, final RevisionOptions options) throws Exception {
        // Extract processed property collections.
        CharacterRun sourceRun = source.getRun(81);
        sourceRun.setStyleIndex(sourceRun.getStyleIndex());
        CharacterRun targetRun = target.getRun(65);
        targetRun.setStyleIndex(options.adjust(targetRun.getStyleIndex()));
        if (targetRun.getLeftIndent() != 0) {
            targetRun.setLeftIndent(options.adjustExtra(targetRun.getLeftIndent()));
        }

        // Merge character runs.
        if (!sourceRun.isEqualIgnoring(targetRun, RevisionMerger.ignoredIds)) {
            // The revision is stored on the source's paragraph format. It is built from the target
            // after the source's properties have been copied into it.
            mergeWithMarks(source.getParagraphFormat(), sourceRun, targetRun, options);
        }

        BorderProperties sourceBorder = source.getBorder(41);
        sourceBorder.setStyleIndex(sourceBorder.getStyleIndex());
        BorderProperties targetBorder = target.getBorder(33);
        targetBorder.setStyleIndex(options.adjust(targetBorder.getStyleIndex()));

        // Merge character run's border properties.
        if (!sourceBorder.isEqualIgnoring(targetBorder, RevisionMerger.ignoredIds)) {
            // The border revision goes on the break font, following the same pattern as the run
            // merge.
            mergeWithMarks(source.getBreakFont(), sourceBorder, targetBorder, options);
        }
    }

    static void mergeParagraphRuns(final ElementWrapper source, final ElementWrapper target, final RevisionOptions options) throws Exception {
        // Both elements are snapshotted with their defaults filled in, so a value set on one side
        // that equals the other's default does not count as a difference.
        DataStyle sourceStyle = new DataStyle();
        source.getProperties().copyWithDefaults(sourceStyle, true);
        DataStyle targetStyle = new DataStyle();
        target.getProperties().copyWithDefaults(targetStyle, true);

        // Merge paragraph runs on style level.
        if (!sourceStyle.isEqualIgnoring(targetStyle, RevisionMerger.ignoredIds)) {
            mergeWithMarks(source.getProperties(), sourceStyle, targetStyle, options);
        }
    }

    static void mergeTextBoxes(final FieldNode3 source, final FieldNode3 target, final RevisionOptions options) throws Exception {
        // Save source style and reset revision type.
        TableStyle sourceSettings = new TableStyle();
        // Each side is copied with defaults and the copy is handed back to the element. Key 5100
        // is then removed from the copy before the comparison.
        source.getProperties().copyWithDefaults(sourceSettings, true);
        source.getProperties().setProperties((PropertyCollection)sourceSettings);
        sourceSettings.removeValue(5100);

        // Save target style and reset revision type.
        TableStyle targetSettings = new TableStyle();
        target.getProperties().copyWithDefaults(targetSettings, true);
        target.getProperties().setProperties((PropertyCollection)targetSettings);
        targetSettings.removeValue(5100);

        // Merge text box runs on style level.
        if (!sourceSettings.isEqualIgnoring(targetSettings, RevisionMerger.ignoredChildIds)) {
            // The target settings take the source's values except key 4400. The source's revision
            // is then built from the result.
            targetSettings.mergeExcept(sourceSettings, 4400);
            source.getProperties().setRevisionProps(createRevisionInfo(targetSettings, options));
        }
    }

    static void mergeNodes(final StyledNode source, final StyledNode target, final RevisionOptions options) throws Exception {
        // Merge node properties.
        if (!source.getProperties().isEqualIgnoring(target.getProperties(), RevisionMerger.ignoredChildIds)) {
            // The revision is built from the target's root settings, not from its own collection.
            Settings properties = target.getProperties().getRoot();
            source.getProperties().setRevisionProps(createRevisionInfo(properties, options));
        }
    }

    static void mergeTables(final ListNode2 source, final ListNode2 target, final RevisionOptions options) throws Exception {
        // Tables of type 3, and those with built-in index 65, get no revision at all.
        if (source.getType() == 3) {
            return;
        }
        if (source.getBuiltinIndex() == 65) {
            return;
        }
        BorderProperties sourceBorderProps = source.getCharPropsFor(41);
        sourceBorderProps.setPropertyValue(50);
        BorderProperties targetBorderProps = target.getCharPropsFor(33);
        targetBorderProps.setPropertyValue(50);
        if (!sourceBorderProps.isEqualIgnoring(targetBorderProps, RevisionMerger.ignoredIds)) {
            mergeWithMarks(source.getCharProps(), sourceBorderProps, targetBorderProps, options);
        }
        // Type 2 tables only merge their character sets. The paragraph sets are compared for every
        // other type.
        if (source.getType() != 2) {
            CharacterRun sourceCharProps = source.getParagraphPropsFor(81);
            sourceCharProps.setPropertyValue(1000);
            CharacterRun targetCharProps = target.getParagraphPropsFor(65);
            targetCharProps.setPropertyValue(1000);
            if (!sourceCharProps.isEqualIgnoring(targetCharProps, RevisionMerger.ignoredIds)) {
                mergeWithMarks(source.getParagraphProps(), sourceCharProps, targetCharProps, options);
            }
        }
    }

    /**
     * Returns the target border after the source has been copied into it when the two differ
     * ignoring ignoredIds, or null when they match. No revision is recorded here.
     */
    static BorderProperties mergeProperties(final TextElement2 source, final TextElement2 target, final RevisionOptions options) throws Exception {
        BorderProperties sourceBorder = (BorderProperties) source.getProperty(41);
        sourceBorder.setStyleIndex(sourceBorder.getStyleIndex());
        BorderProperties targetBorder = (BorderProperties) target.getProperty(33);
        targetBorder.setStyleIndex(options.adjust(targetBorder.getStyleIndex()));
        if (!sourceBorder.isEqualIgnoring(targetBorder, RevisionMerger.ignoredIds)) {
            sourceBorder.copyTo(targetBorder);
            return targetBorder;
        }
        return null;
    }

    /**
     * Records a revision on dest at once, without any comparison or copy.
     */
    static void appendRevisionMark(final ElementContainer dest, final ElementContainer source, final RevisionOptions options) {
        dest.setRevisionProps(createRevisionInfo(source, options));
    }

    /**
     * The order matters: source1 is copied into source2 first, so the revision captures the merged
     * set, not the original target.
     */
    private static void mergeWithMarks(final ElementContainer dest, final ElementContainer source1, final ElementContainer source2, final RevisionOptions options) throws Exception {
        source2.copyPropertiesFrom((PropertyCollection)source1);
        dest.setRevisionProps(createRevisionInfo(source2, options));
    }

    private static RevisionProperties createRevisionInfo(final ElementContainer revision, final RevisionOptions options) {
        return new RevisionProperties(revision, options.getContext().getAuthor(), options.getContext().getDate());
    }
}
