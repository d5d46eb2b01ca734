package com.zaldavan.style;

/**
 * A named range marker in the layout. Its kind tells what the range is: 2 for a bookmark; the
 * field kinds are those MarkerTypes.isFieldMarker accepts.
 */
class BookmarkMarker extends ElementNode2 {
    private final int kind;
    private final String name;

    BookmarkMarker(int kind, String name) {
        super(0);
        this.kind = kind;
        this.name = name;
    }

    /**
     * The kind comes from the constructor, so one class serves bookmarks and field markers.
     */
    @Override
    int getKind() {
        return kind;
    }

    String getName() {
        return name;
    }
}
