/*
 * Maps the int that marks a name as album or tag kind to an enum and back.
 */
package qf;

/**
 * Whether a name is an album or a tag. The value travels as the "_is_alb_tg" navigation argument
 * and as the server's "i_alb_tag" field.
 */
public enum AlbumTagType {
    NONE(0),
    ALB(1),
    TAG_SPECIAL(2),
    TAG_NORMAL(3);

    private final int value;

    AlbumTagType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value, such as a missing argument's 0, gives NONE.
     */
    public static AlbumTagType fromValue(int value) {
        // Linear scan over the four constants; any unmatched int, such as 9, ends in NONE.
        for (AlbumTagType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NONE;
    }
}
