/*
 * Lists the three requests (download, set as wallpaper, share) that can accompany an image
 * download.
 */
package enums;

/**
 * What the user asked for when an image download was requested.
 */
public enum WallpaperAction {
    KEY_DOWNLOAD_CLICKED,
    KEY_SET_WALLPAPER_CLICKED,
    KEY_SHARE_CLICKED
}
