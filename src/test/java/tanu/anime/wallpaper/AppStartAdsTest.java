/*
 * Drives the app's start-up paths under Robolectric: notification clicks, the rewarded-ad gate in
 * front of user actions, the update dialogs fed by remote config, the review fallback and the
 * menu's email and rate buttons. setUp starts an ImageServer whose remote config merges
 * configOverrides over its own values, then points FirebaseRemoteConfig at it through a system
 * property. Each test builds a fresh MainActivity through startMain, and fills configOverrides
 * before that call so the values are already in place when the activity's config is fetched.
 * tearDown resets the static RewardedAd flag, stops the server and clears the property, so no
 * state carries into the next test.
 */
package tanu.anime.wallpaper;

import static tanu.anime.wallpaper.AppHarness.waitForEachTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.onesignal.OneSignal;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import callback.ActionCallback;
import imageserver.ImageServer;

import tanu.anime.wallpaper.activities.MainActivity;
import tanu.anime.wallpaper.data.InAppReviewPrefs;
import tanu.anime.wallpaper.data.RewardedAdStore;
import tanu.anime.wallpaper.fragment.DialogRewardAdFragment;
import tanu.anime.wallpaper.fragment.MenuFragment;

/**
 * App start and notification clicks, the rewarded-ad step, the update and review dialogs and the
 * menu's email and rate buttons. Ads and consent are stand-ins that always fill and allow; remote
 * config comes from the image server stand-in on loopback, with per-test overrides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppStartAdsTest {

    /**
     * Per-test remote config values, empty at the start of each test; the overriding
     * remoteConfig() below merges this map each time it is called, so entries added before
     * startMain replace the server's values key by key.
     */
    private final Map<String, Object> configOverrides = new HashMap<>();
    private ImageServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed to ImageServer, and the tests never assume a fixed port: the config URL
        // is always read back from server.remoteConfigUrl().
        server = new ImageServer(0) {
            @Override
            public Map<String, Object> remoteConfig() {
                // The override map is laid over the server's own map, so a key in configOverrides
                // replaces that value and every other key stays as the server serves it.
                Map<String, Object> config = super.remoteConfig();
                config.putAll(configOverrides);
                return config;
            }
        };
        server.start();
        // Set only after start, so that remoteConfigUrl() already carries the port the server is
        // listening on.
        System.setProperty(FirebaseRemoteConfig.URL_PROPERTY, server.remoteConfigUrl());
        // The singletons keep the first context they get; this test's context is new.
        AppHarness.forgetStatics();
    }

    @After
    public void tearDown() {
        // closedBeforeReward is static, so if one test leaves it true, every rewarded ad in later
        // tests would close before its reward.
        RewardedAd.closedBeforeReward = false;
        server.stop();
        System.clearProperty(FirebaseRemoteConfig.URL_PROPERTY);
    }

    @Test
    public void notificationWithLaunchUrlOpensIt() {
        // A click that carries a launch URL must start a VIEW intent for exactly that URL, not one
        // of the app's activities.
        OneSignal.simulateNotificationClick("https://example.com/news", null);

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/news", intent.getDataString());
    }

    @Test
    public void notificationWithDataOnlyOpensMainActivity() throws Exception {
        // With no launch URL and only a data payload, the click falls through to starting
        // MainActivity.
        OneSignal.simulateNotificationClick(null, new JSONObject().put("image", "img1"));

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void fourthActionOffersRewardedAdAndActionRunsAfterReward() {
        MainActivity activity = startMain();
        AtomicInteger runs = new AtomicInteger();
        List<Object> results = new ArrayList<>();
        // Both callbacks bump runs, so the counter shows whether the action ran at all; only
        // onSuccess records its result, which the asserts below show is true for a granted reward
        // and false for an ad closed early.
        ActionCallback<Object> action = new ActionCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                runs.incrementAndGet();
                results.add(result);
            }

            @Override
            public void onError(String error) {
                runs.incrementAndGet();
            }
        };
        String tag = DialogRewardAdFragment.class.getSimpleName();

        // The first three calls are below the reward-ad threshold: each one runs the action at
        // once, so runs reaches 3 and no DialogRewardAdFragment is added.
        for (int i = 0; i < 3; i++) {
            activity.setRewardAdListener(action);
        }
        idle();
        assertEquals(3, runs.get());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(tag));

        // The fourth call reaches the threshold: instead of running the action it shows the reward
        // dialog, so runs stays at 3 until the countdown ends.
        activity.setRewardAdListener(action);
        idle();
        DialogRewardAdFragment dialog =
                (DialogRewardAdFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(3, runs.get());

        // The countdown runs out: the ad is shown, grants the reward and closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(4, runs.get());
        assertEquals(Arrays.asList(true), results);
        // After a granted reward the store's count is back to 0, so the next three calls once more
        // run the action at once.
        assertEquals(0, RewardedAdStore.getInstance(activity).getRewardedAdCount());

        // The next time round the user closes the ad before its reward: the result says so.
        RewardedAd.closedBeforeReward = true;
        // Four calls again: three run at once, which brings runs from 4 to 7, and the fourth shows
        // the dialog; because the ad closes early, the action still runs, this time with false.
        for (int i = 0; i < 4; i++) {
            activity.setRewardAdListener(action);
        }
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Arrays.asList(true, false), results);
        // An ad closed before its reward does not reset the count, so it stays at 4 after the four
        // calls.
        assertEquals(4, RewardedAdStore.getInstance(activity).getRewardedAdCount());
    }

    @Test
    public void newerServerVersionAsksForUpdate() throws Exception {
        // The test expects this server version to be newer than the installed one, which leads to
        // the update-required dialog.
        configOverrides.put("version_server_tanu_anime_wallpaper", "22");
        MainActivity activity = startMain();

        String title = activity.getString(R.string.update_required);
        // The dialog only appears after the config fetch has finished, so the test polls with
        // waitForEachTask instead of asserting right after start.
        assertTrue(waitForEachTask(() -> shownDialog(title) != null));
        shownDialog(title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The positive button both opens the app's own store page and finishes the activity.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=tanu.anime.wallpaper", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherPackageOffersStoreUpdate() throws Exception {
        // When config names a different package, the app offers that package's store page instead
        // of its own.
        configOverrides.put("package_tanu_anime_wallpaper", "com.example.other");
        MainActivity activity = startMain();

        String message = activity.getString(R.string.new_version_available);
        assertTrue(waitForEachTask(() -> shownDialog(message) != null));
        shownDialog(message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.other", store.getDataString());
    }

    @Test
    public void reviewFallbackShowsFromThirteenthCount() {
        MainActivity activity = startMain();
        InAppReviewPrefs prefs = InAppReviewPrefs.getInstance(activity);
        // The fallback dialog is recognised by its positive button reading later_button's text.
        String rate = activity.getString(R.string.later_button);

        // Twelve increments leave the count below the fallback's threshold, so requestReview shows
        // nothing; the thirteenth increment below makes the fallback appear.
        for (int i = 0; i < 12; i++) {
            prefs.incrementReviewCount();
        }
        activity.requestReview();
        idle();
        assertNull(shownDialogWithPositive(rate));

        // No Play Store under Robolectric: the review flow fails and the fallback dialog shows.
        prefs.incrementReviewCount();
        activity.requestReview();
        idle();
        assertNotNull(shownDialogWithPositive(rate));
    }

    @Test
    public void menuEmailOpensMailComposer() {
        // MenuFragment is added straight to the activity's content view instead of being reached
        // through navigation.
        MenuFragment menu = startMenu(startMain());

        // The email button first opens a dialog, and its negative button is the one that goes on
        // to the mail composer.
        menu.binding.emailButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The mail intent arrives wrapped in a chooser, so the SENDTO intent is read from the
        // chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void menuRateOpensStorePage() {
        MenuFragment menu = startMenu(startMain());

        // As with email, the rate button's dialog leads on through its negative button.
        menu.binding.rateButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=tanu.anime.wallpaper", store.getDataString());
    }

    private static MainActivity startMain() {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views and fragments exist by the time it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static MenuFragment startMenu(MainActivity activity) {
        MenuFragment menu = new MenuFragment();
        // commitNow adds the fragment synchronously, so its binding is already set when startMenu
        // returns.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, menu).commitNow();
        return menu;
    }

    private static void idle() {
        // Runs only the tasks that are due on the main looper; delayed tasks stay queued, which is
        // why the countdown test uses idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A showing dialog whose title or message is text, or null. */
    private static AlertDialog shownDialog(String text) {
        // Checks the title view first and then the message view, so one helper finds both the
        // update dialog by its title and the store dialog by its message.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                for (int id : new int[]{androidx.appcompat.R.id.alertTitle, android.R.id.message}) {
                    TextView view = dialog.findViewById(id);
                    if (view != null && text.contentEquals(view.getText())) {
                        return (AlertDialog) dialog;
                    }
                }
            }
        }
        return null;
    }

    /** A showing dialog whose positive button reads text, or null. */
    private static AlertDialog shownDialogWithPositive(String text) {
        // Only AlertDialogs that are still showing are counted, so a dialog dismissed earlier in
        // the test is not matched again.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && text.contentEquals(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }
}
