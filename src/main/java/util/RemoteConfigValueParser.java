/*
 * Turns a remote config string into a double, with 0 for anything unusable; one lazily built
 * instance is shared.
 */
package util;

/**
 * Reads numbers out of remote config strings.
 */
public class RemoteConfigValueParser {
    public static volatile RemoteConfigValueParser instance;

    public static synchronized RemoteConfigValueParser getInstance() {
        if (instance == null) {
            instance = new RemoteConfigValueParser();
        }
        return instance;
    }

    /** The version number in the value, or 0 when the value is empty or not a number. */
    public double parseVersion(String value) {
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        try {
            // Surrounding spaces are trimmed: " 2.5 " gives 2.5, while "v2" throws and yields 0.
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
