/*
 * Names the three outcomes a two-button dialog can report: the positive button, the negative
 * button or a cancel.
 */
package enums;

/**
 * Result of a two-button dialog.
 */
public enum DialogButton {
    KEY_POSITIVE_BUTTON,
    KEY_NEGATIVE_BUTTON,
    KEY_CANCEL
}
