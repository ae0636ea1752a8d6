/*
 * Exercises the detail screen's four action buttons end to end, on a running app built by
 * AppHarness: each tap passes the reward-ad gate, does its work (download, crop and wallpaper,
 * share chooser or clipboard), and is reported by a toast or the status bar. setUp grants the
 * media permissions, empties FileProvider's static cache, waits for Home's grid to fill and opens
 * its first image, keeping that image's catalogue index and URL for later checks. Results are read
 * from shadowed toasts, started activities, files in Pictures or the app's files dir, and
 * WallpaperManager; tearDown stops the harness.
 */
package tanu.anime.wallpaper;

import static tanu.anime.wallpaper.AppHarness.waitForEachTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import imageserver.Catalogue;

import tanu.anime.wallpaper.activities.MainActivity;
import tanu.anime.wallpaper.data.RandomImageCache;
import tanu.anime.wallpaper.data.RewardedAdStore;
import tanu.anime.wallpaper.fragment.DetailListImageHeightFragment;

/**
 * Download, set as wallpaper, share and copy link, each from the detail screen's button
 * through the reward-ad step (below its threshold it runs the action at once), the download,
 * MainActivity's broadcast receiver and on to the end of the job. The app runs from the launcher
 * intent with the image server stand-in on loopback; the detail screen shows Home's first image,
 * which the stand-in serves at half its catalogue size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ImageActionsTest {

    /**
     * The harness that started the app and the server; tearDown stops both through it.
     */
    private AppHarness app;
    private MainActivity activity;
    private DetailListImageHeightFragment detail;
    /**
     * The catalogue index of Home's first image; url is the full address the server serves it
     * from.
     */
    private int image;
    private String url;

    @Before
    public void setUp() throws Exception {
        // Granted before the harness starts, so the app's media permission checks pass without a
        // request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        app = new AppHarness();
        activity = app.activity;
        // FileProvider keeps its roots in a static map, which would outlive this test's data dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();

        // A tap on Home's first image opens the detail screen.
        assertTrue(AppHarness.waitFor(() -> app.home() != null && app.home().adapter.getItemCount() > 0));
        // Home shows RandomImageCache's current page, so entry 0 of that catalogue page is the
        // image at adapter position 0.
        image = Catalogue.randomPage(RandomImageCache.instance.page).get(0);
        url = app.server.baseUrl() + Catalogue.link(image);
        detail = app.openHomeImage(0);
        // imageLink is only set once the detail screen has bound its image, and the buttons work
        // from it.
        assertTrue(AppHarness.waitFor(() -> detail.imageLink != null));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void downloadSavesToPicturesAndToasts() throws Exception {
        detail.binding.btnSave.performClick();

        // The download runs in background work, so the test polls for the success toast instead of
        // asserting right after the click.
        assertTrue(waitForEachTask(() -> ShadowToast.showedToast(activity.getString(R.string.download_success_txt))));
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file means this save wrote a single file, and a non-zero length means its
        // bytes actually arrived.
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the queued work has run, the status bar is hidden again after a success.
        assertEquals(View.INVISIBLE, activity.binding.actionButtons.statusText.getVisibility());

        // Tapped again: with the main looper run between the taps, then with the
        // save's result still queued when Share is tapped. Each file is saved or shared.
        files[0].delete();
        detail.binding.btnSave.performClick();
        // A toast count of 2 means the first save's toast plus this one; files[0] is the same
        // path, now written a second time.
        assertTrue(waitForEachTask(() -> ShadowToast.shownToastCount() == 2 && files[0].length() > 0));
        files[0].delete();
        // Two saves have already been counted, so resetting keeps the next tap from going through
        // the ad dialog.
        RewardedAdStore.getInstance(activity).resetRewardedAdCount(); // below the reward-ad step
        detail.binding.btnSave.performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle(); // the download starts; its written file's result then waits in the queue
        // Sleeps until the file has data and the looper has work queued, at most 300 tries of 50
        // ms (15 seconds), so that Share is tapped while the save's result is still pending.
        for (int i = 0; i < 300 && (files[0].length() == 0 || looper.isIdle()); i++) {
            Thread.sleep(50);
        }
        // Share must still start its chooser while the save's result waits, and the saved file
        // must keep its data.
        detail.binding.btnShare.performClick();
        assertTrue(waitForEachTask(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(files[0].length() > 0);
    }

    @Test
    public void setAsWallpaperCropsAndAppliesToChosenScreen() throws Exception {
        ShadowActivity shadowActivity = shadowOf(activity);
        // btnDownload opens the choice of screen, with Lock on the negative button.
        detail.binding.btnDownload.performClick();
        Button lock = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.lock_txt), lock.getText().toString());
        lock.performClick();

        // The crop is started for a result, so the test waits until that request is recorded.
        assertTrue(waitForEachTask(() -> shadowActivity.peekNextStartedActivityForResult() != null));
        Intent crop = shadowActivity.peekNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri input = crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop input comes through the app's FileProvider, so its file lives in the files dir
        // under the URI's last segment.
        assertEquals("tanu.anime.wallpaper.provider", input.getAuthority());

        // Stands in for UCropActivity: the crop keeps the whole image and writes it to the output.
        int width = Catalogue.width(image) / 2, height = Catalogue.height(image) / 2;
        // Copies the downloaded file from the files dir to the crop's output path, so the output
        // has exactly the uncropped image.
        Files.copy(new File(activity.getFilesDir(), input.getLastPathSegment()).toPath(),
                new File(output.getPath()).toPath());
        // receiveResult hands the result to the activity as if the crop screen had returned
        // RESULT_OK with these extras.
        shadowActivity.receiveResult(crop, Activity.RESULT_OK, new Intent()
                .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, width)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, height));
        shadowOf(Looper.getMainLooper()).idle();

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        // Only the lock screen gets a bitmap, at the cropped size; the system wallpaper stays
        // unset because Lock was chosen.
        Bitmap lockBitmap = shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_LOCK);
        assertNotNull(lockBitmap);
        assertEquals(width, lockBitmap.getWidth());
        assertEquals(height, lockBitmap.getHeight());
        assertNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.set_wallpaper_success)));
    }

    @Test
    public void shareOpensChooserWithImage() throws Exception {
        detail.binding.btnShare.performClick();

        assertTrue(waitForEachTask(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("tanu.anime.wallpaper.provider", stream.getAuthority());
        assertTrue(new File(activity.getFilesDir(), stream.getLastPathSegment()).length() > 0);
    }

    @Test
    public void copyLinkPutsUrlOnClipboard() {
        detail.binding.btnCopyLink.performClick();
        // Runs the queued main-looper work before the clipboard and toast are read.
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The clip holds the full URL including the server's base, not just the catalogue link.
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.link_copied_txt)));
    }

    @Test
    public void failedDownloadLeavesFailureMessageInShownBar() throws Exception {
        // An image the server does not have (404), then the server gone (refused at once).
        detail.imageLink = app.server.baseUrl() + "images/missing.png";
        detail.binding.btnSave.performClick();
        assertFailureShownOnceIdle();

        // Back to Home and the same image again: opening the detail screen hides the status bar.
        activity.onBackPressed();
        assertTrue(AppHarness.waitFor(() -> app.home() != null && app.home().adapter.getItemCount() > 0));
        detail = app.openHomeImage(0);
        assertTrue(AppHarness.waitFor(() -> url.equals(detail.imageLink)));
        assertEquals(View.INVISIBLE, activity.binding.actionButtons.statusText.getVisibility());
        // With the server stopped, the second download fails through a refused connection rather
        // than a 404.
        app.server.stop();
        detail.binding.btnSave.performClick();
        assertFailureShownOnceIdle();
    }

    /** Waits with the main looper run dry each time, so the status bar's queued show has run too. */
    private void assertFailureShownOnceIdle() throws Exception {
        String failed = activity.getString(R.string.download_failed_txt);
        TextView status = activity.binding.actionButtons.statusText;
        assertTrue(AppHarness.waitFor(() -> failed.contentEquals(status.getText())));
        // After a failure the bar stays visible with its message, rather than being hidden as it
        // is after a success.
        assertEquals(View.VISIBLE, status.getVisibility());
    }
}
