package tanu.anime.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import enums.WallpaperTarget;
import imageserver.Catalogue;
import imageserver.ImageServer;

import tanu.anime.wallpaper.activities.MainActivity;

/**
 * Download, set as wallpaper, share and copy link, each from MainActivity's public entry point
 * (where the detail screen's buttons land after the reward-ad step) through the download, the
 * activity's broadcast receiver and on to the end of the job. Images come from the image server
 * stand-in on loopback; image 1 is served as a 360 x 720 PNG.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ImageActionsTest {

    private ImageServer server;
    private MainActivity activity;
    private String url;

    @Before
    public void setUp() throws Exception {
        server = new ImageServer(0);
        server.start();
        url = server.baseUrl() + Catalogue.link(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // FileProvider keeps its roots in a static map, which would outlive this test's data dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadSavesToPicturesAndToasts() throws Exception {
        activity.startDownloadFlow(url);

        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.download_success_txt)));
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
    }

    @Test
    public void setAsWallpaperCropsAndAppliesToChosenScreen() throws Exception {
        ShadowActivity shadowActivity = shadowOf(activity);
        activity.setAsWallpaper(url, WallpaperTarget.KEY_LOCK_SCREEN);

        waitFor(() -> shadowActivity.peekNextStartedActivityForResult() != null);
        Intent crop = shadowActivity.peekNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri input = crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        assertEquals("tanu.anime.wallpaper.provider", input.getAuthority());

        // Stands in for UCropActivity: the crop keeps the whole image and writes it to the output.
        Files.copy(new File(activity.getFilesDir(), input.getLastPathSegment()).toPath(),
                new File(output.getPath()).toPath());
        shadowActivity.receiveResult(crop, Activity.RESULT_OK, new Intent()
                .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, 360)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, 720));
        shadowOf(Looper.getMainLooper()).idle();

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        Bitmap lock = shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_LOCK);
        assertNotNull(lock);
        assertEquals(360, lock.getWidth());
        assertEquals(720, lock.getHeight());
        assertNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.set_wallpaper_success)));
    }

    @Test
    public void shareOpensChooserWithImage() throws Exception {
        activity.shareWallpaper(url);

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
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
        activity.handleImageAction(url);
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.link_copied_txt)));
    }

    @Test
    public void failedDownloadShowsFailureMessage() throws Exception {
        // The stand-in has no image 999 and answers 404.
        activity.startDownloadFlow(server.baseUrl() + "images/999.png");

        // Checked right after the receiver runs: its showButtonsAsync task, queued behind it,
        // puts the pull text in when the status view was hidden.
        String failed = activity.getString(R.string.download_failed_txt);
        waitFor(() -> failed.contentEquals(activity.binding.actionButtons.statusText.getText()));
    }

    /**
     * Runs main-looper tasks one at a time, waiting while the download runs on OkHttp's thread,
     * until done holds (five seconds at most).
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
