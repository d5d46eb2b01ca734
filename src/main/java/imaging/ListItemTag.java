package imaging;

/**
 * The structure tag of a list item; a TagVisitor brackets its content with startListItem and endListItem.
 */
class ListItemTag {
}
