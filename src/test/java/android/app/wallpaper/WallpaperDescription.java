// Test-only stand-in for an API 36 framework class that the SDK 35 android-all jar lacks.
// Robolectric 4.18.1's ShadowWallpaperManager names it in method signatures, so without it every
// WallpaperManager call under SDK 35 fails with NoClassDefFoundError (see ImageActionsTest).
package android.app.wallpaper;

/**
 * Needs no members: the shadow only names the type in signatures, so the class just has to load.
 */
public final class WallpaperDescription {
}
