/*
 * Brings the whole app up in Robolectric and gives tests handles to drive it. The constructor
 * clears static singletons, starts the image server, points remote config at it and sets up
 * MainActivity from the launcher intent, in that order; stop undoes these in reverse. waitFor and
 * waitForEachTask drive the main looper while background work finishes. nav, current and home
 * locate the fragment a test needs, and openHomeImage uses them to tap an image and reach the
 * detail screen.
 */
package tanu.anime.wallpaper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import imageserver.ImageServer;

import tanu.anime.wallpaper.activities.MainActivity;
import tanu.anime.wallpaper.data.AlbumCache;
import tanu.anime.wallpaper.data.InAppReviewPrefs;
import tanu.anime.wallpaper.data.RandomImageCache;
import tanu.anime.wallpaper.data.RandomImagePrefs;
import tanu.anime.wallpaper.data.RewardedAdStore;
import tanu.anime.wallpaper.data.SearchCache;
import tanu.anime.wallpaper.data.TagImageCache;
import tanu.anime.wallpaper.data.TrendRandomImagePrefs;
import tanu.anime.wallpaper.data.TrendingImageCache;
import tanu.anime.wallpaper.data.room_sqlite.MyRoomDatabase;
import tanu.anime.wallpaper.fragment.DetailListImageHeightFragment;
import tanu.anime.wallpaper.fragment.HomeFragment;
import tanu.anime.wallpaper.models.ImageMGWithAdModel;

/**
 * Starts the app as this host runs it: the image server stand-in on loopback, remote config pointed
 * at it, then MyApplication and MainActivity from the launcher intent. Used by the screen tests and
 * by the README's start command (StartApp).
 */
public final class AppHarness {
    public final ImageServer server;
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public AppHarness() throws Exception {
        // Runs first, so nothing built during this start reuses an object from an earlier test.
        forgetStatics();
        // The port comes from the system property, or 0 when it is unset.
        server = new ImageServer(Integer.getInteger(ImageServer.PORT_PROPERTY, 0));
        server.start();
        // Set before the activity is built, so the app's remote config at startup already points
        // at this server.
        System.setProperty(FirebaseRemoteConfig.URL_PROPERTY, server.remoteConfigUrl());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup drives the activity through create, start and resume and makes it visible, so the
        // first screen is built when this returns.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
    }

    /**
     * Robolectric keeps static state between tests: singletons built on an earlier test's context
     * or server start over, and the view model factory would keep the first test's Application.
     */
    public static void forgetStatics() throws ReflectiveOperationException {
        // The factory's cached singleton is private; clearing it by reflection makes the next
        // factory take the current Application.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        AlbumCache.instance = null;
        SearchCache.instance = null;
        TagImageCache.instance = null;
        RandomImageCache.instance = null;
        TrendingImageCache.instance = null;
        RandomImagePrefs.instance = null;
        TrendRandomImagePrefs.instance = null;
        RewardedAdStore.instance = null;
        InAppReviewPrefs.instance = null;
        // Nulled without closing here; stop closes the database at the end of each test.
        MyRoomDatabase.instance = null;
    }

    /** Runs the main looper until the condition holds; false after about 15 seconds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 300 rounds with a 50 ms sleep each give the roughly 15 seconds, plus the time each idle
        // takes.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Runs main-looper tasks one at a time, waiting while work (a fetch, a download) runs on its own
     * thread, until the condition holds; false after 15 seconds. One at a time, so a state that a
     * later task replaces can still be seen.
     */
    public static boolean waitForEachTask(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // When the looper is idle, sleeps briefly so work on other threads can post to it;
            // otherwise exactly one task runs before the condition is checked again.
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        return true;
    }

    public NavController nav() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    /** The fragment of the current navigation destination. */
    public Fragment current() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        // The NavHostFragment makes the current destination's fragment its primary navigation
        // fragment.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Home, the main screen's first page, once its view is up; null before. */
    public HomeFragment home() {
        Fragment main = current();
        // FragmentStateAdapter tags each page "f" plus its item id, so "f0" is page 0, Home.
        return main == null || main.getView() == null ? null
                : (HomeFragment) main.getChildFragmentManager().findFragmentByTag("f0");
    }

    /** Taps Home's image at the given place (ads not counted) and returns the detail screen once it shows. */
    public DetailListImageHeightFragment openHomeImage(int imagePosition) throws InterruptedException {
        // Throws NullPointerException if Home's view is not up yet, since home() is then null.
        List<?> items = home().adapter.items;
        int position = -1;
        // Ads are items whose imageMGModel is null and are skipped: for [image, ad, image, image]
        // and imagePosition 2, position ends at 3. Too large an imagePosition runs off the list
        // and throws.
        for (int seen = -1; seen < imagePosition; ) {
            if (((ImageMGWithAdModel) items.get(++position)).imageMGModel != null) seen++;
        }
        RecyclerView grid = home().binding.recyclerView;
        grid.scrollToPosition(position);
        // Idling lets the scroll lay out, so a holder for position exists.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        assertNotNull("no item view at " + position, holder);
        holder.itemView.findViewById(R.id.button).performClick();
        // Waits for both the detail destination and its fragment's view, since navigation can
        // finish before the view is created.
        assertTrue(waitFor(() -> nav().getCurrentDestination().getId() == R.id.detailImgItemFragment
                && current() != null && current().getView() != null));
        return (DetailListImageHeightFragment) current();
    }

    public void stop() {
        // The activity is torn down before the database closes and the server stops, so nothing
        // still running uses them.
        controller.pause().stop().destroy();
        if (MyRoomDatabase.instance != null) {
            MyRoomDatabase.instance.close();
            MyRoomDatabase.instance = null;
        }
        server.stop();
        // Cleared so a later test that skips this harness does not inherit the old server's
        // address.
        System.clearProperty(FirebaseRemoteConfig.URL_PROPERTY);
    }
}
