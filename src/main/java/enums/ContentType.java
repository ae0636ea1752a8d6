/*
 * Tags each list or pager item with a kind whose int is also its RecyclerView view type, and maps
 * ints back to kinds.
 */
package enums;

/**
 * Kind of a list or pager item. The value doubles as the RecyclerView view type, so getValue and
 * getViewType are the same number and fromValue and fromViewType invert both.
 */
public enum ContentType {
    CONTENT(0),
    AD(1),
    TITLE(2);

    private final int value;

    ContentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getViewType() {
        return value;
    }

    /**
     * An unknown value falls back to CONTENT.
     */
    public static ContentType fromValue(int value) {
        // Linear scan over the three constants; an int such as 7 matches none and falls through to
        // CONTENT.
        for (ContentType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return CONTENT;
    }

    public static ContentType fromViewType(int viewType) {
        // View types and values share one numbering, so the lookup is the same.
        return fromValue(viewType);
    }
}
