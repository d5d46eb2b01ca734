package imaging;

/**
 * The structure tag of the label (bullet or number) of a list item; a TagVisitor brackets its content with startLabel and endLabel.
 */
class LabelTag {
}
