package imaging;

/**
 * The structure tag of the body of a list item; a TagVisitor brackets its content with startListBody and endListBody.
 */
class ListBodyTag {
}
