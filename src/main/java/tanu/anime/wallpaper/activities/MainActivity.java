/*
 * Hosts the app's navigation and runs the wallpaper actions that its fragments start. A download,
 * set-as-wallpaper or share request is sent out through a sender helper, and its outcome comes
 * back as a broadcast that wallpaperReceiver turns into a status message, a crop, a share sheet or
 * a toast. For set-as-wallpaper the chain runs from startCrop through cropLauncher and
 * onCropResult to applyWallpaper, which uses the screen size captured in onWindowInsets and the
 * target stored by setAsWallpaper, and falls back to openWithChooser. onCreate starts remote
 * config and consent: a successful fetch checks for updates and loads albums and images into the
 * shared BookmarkViewModel, and consent that allows ads initializes Mobile Ads once, which loads a
 * rewarded ad and starts the reward timer. setRewardAdListener counts requests and, past a
 * configured maximum, offers the rewarded ad and reports whether the reward was earned.
 */
package tanu.anime.wallpaper.activities;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.FormError;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import callback.ActionCallback;
import rf.ResultCallback;

import databinding.ActionButtonsBinding;
import databinding.ActivityMainBinding;

import enums.DialogButton;
import enums.WallpaperAction;
import enums.WallpaperTarget;

import tanu.anime.wallpaper.R;
import tanu.anime.wallpaper.data.AlbumCache;
import tanu.anime.wallpaper.data.InAppReviewPrefs;
import tanu.anime.wallpaper.data.RandomImageCache;
import tanu.anime.wallpaper.data.RewardedAdStore;
import tanu.anime.wallpaper.data.TrendingImageCache;
import tanu.anime.wallpaper.fragment.DialogRewardAdFragment;
import tanu.anime.wallpaper.models.AlbAndCountSQLModel;
import tanu.anime.wallpaper.models.AlbumMGModel;
import tanu.anime.wallpaper.models.ImgAndCountSQLModel;

import sf.AppHelper;
import sf.AppLogger;
import utils.ColorCache;
import util.ConsentManager;
import util.DownloadActionSender;
import util.ExitHelper;
import sf.ImageCacheManager;
import util.MimeTypeHelper;
import util.PermissionHelper;
import util.RemoteConfigValueParser;
import util.RewardTimer;
import util.ShareHelper;
import util.WallpaperActionSender;

import viewmodels.BookmarkViewModel;

/**
 * MainActivity
 * ============
 * Host activity of the app.
 * Manages:
 *  - Window insets and screen size capture
 *  - Remote config fetch, update dialogs and initial data loading
 *  - Consent, Mobile Ads initialization and the rewarded ad flow
 *  - Download / set-as-wallpaper / share actions and their broadcast results
 *  - Storage permission requests
 *  - Cropping with UCrop and applying the wallpaper
 *  - In-app review prompt
 */

public class MainActivity extends AppCompatActivity {

    // ==========================================
    // CONSTANTS
    // ==========================================

    public final int defaultWidth = 1024;
    /**
     * Fallback screen size used until onWindowInsets measures the screen, and used again by
     * startCrop when a measured side is below 1.
     */
    public final int defaultHeight = 1920;

    // ==========================================
    // AD
    // ==========================================

    /** Rewarded ad; null until loaded / after use. */
    public RewardedAd rewardedAd;

    /** Whether the user earned the reward of the rewarded ad shown last. */
    public boolean rewardEarned;

    /**
     * Created by initRewardTimer once Mobile Ads is initialized; addNativeAd reads its last ad,
     * and the field is set to null on release, after which late callbacks add nothing.
     */
    public RewardTimer rewardTimer;

    /** Callback that receives the rewarded ad result or messages. */
    public ActionCallback rewardAdListener;

    /** Native ads loaded by the reward timer; destroyed on release. */
    public List<NativeAd> nativeAds;

    /** Guards against calling MobileAds.initialize() more than once. */
    public final AtomicBoolean adsInitialized = new AtomicBoolean(false);

    // ==========================================
    // IMAGE & SCREEN
    // ==========================================

    /** Url of the currently selected wallpaper image. */
    public String imagePath = "";

    /** Actual screen width in pixels; used for cropping and wallpaper sizing. */
    public int screenWidth = defaultWidth;

    /** Actual screen height in pixels; used for cropping and wallpaper sizing. */
    public int screenHeight = defaultHeight;

    /** Target surface for wallpaper application: HOME, LOCK, or BOTH. */
    public WallpaperTarget wallpaperTarget = WallpaperTarget.KEY_HOME_AND_LOCK_SCREEN;

    // ==========================================
    // IN-APP REVIEW
    // ==========================================

    /** Google Play In-App Review manager; null until initialized. */
    public ReviewManager reviewManager;

    // ==========================================
    // REACTIVE STREAMS
    // ==========================================

    /** Holds all subscriptions; disposed in releaseResources(). */
    public final CompositeDisposable disposables = new CompositeDisposable();

    // ==========================================
    // CONSENT
    // ==========================================

    /** Manages consent state and ad request eligibility. */
    public ConsentManager consentManager;

    /** Binding for the activity layout. */
    public ActivityMainBinding binding;

    /** View model shared between fragments in this activity. */
    public BookmarkViewModel viewModel;

    // ==========================================
    // CURRENT DIALOG STATE
    // ==========================================

    /** Callback registered while a 2-button dialog is active. */
    public ActionCallback dialogCallback;

    /** Callback registered while the screen-choice dialog is active. */
    public ActionCallback screenChoiceCallback;

    // ==========================================
    // ACTIVITY RESULT LAUNCHERS
    // ==========================================

    public final ActivityResultLauncher<Intent> chooserLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onChooserResult
            );

    /**
     * Runs after the system permission prompt opened by checkStoragePermission; the callback has
     * no url parameter, so it downloads the imagePath that startDownloadFlow stored before asking.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    new ActivityResultCallback<Map<String, Boolean>>() {
                        // Kept across results but set back to true at the start of each one, so an
                        // earlier denial does not carry into the next request.
                        public boolean isGranted = true;

                        @Override
                        public void onActivityResult(Map<String, Boolean> result) {
                            isGranted = true;
                            // Any explicit false makes the whole request count as denied; an empty
                            // result map keeps the value true and leads to a download.
                            for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                                // a null value is not treated as a denial
                                if (entry.getValue() != null && !entry.getValue()) {
                                    isGranted = false;
                                }
                            }

                            if (isGranted) {
                                downloadWallpaper(imagePath);
                            } else {
                                // A denial leads to the settings dialog rather than a second
                                // prompt.
                                openSettingsDialog();
                            }
                        }
                    }
            );

    /**
     * Launched by startCrop with the UCrop intent; onCropResult receives the cropped file.
     */
    public final ActivityResultLauncher<Intent> cropLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onCropResult
            );

    /**
     * Receives the results of download / set-as-wallpaper / share actions.
     */
    public final BroadcastReceiver wallpaperReceiver = new BroadcastReceiver() {

        // Registered in initAds for four action strings and unregistered in releaseResources.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            // A broadcast without an action, or with an empty one, is ignored.
            if (action == null || action.isEmpty()) {
                return;
            }

            switch (action) {

                // Shows the download-succeeded text and brings the status area back; like every UI
                // step in this receiver, it is skipped once the activity is destroyed, because
                // broadcasts can still arrive during teardown.
                case "tanu.anime.wallpapercl1":
                    if (!isDestroyed()) {
                        showStatusMessage(getString(R.string.download_succeed_txt));
                        showButtonsAsync();
                    }
                    break;

                // Shows the text carried in the dm_2 extra as the status message after scheduling
                // the status area to reappear.
                case "tanu.anime.wallpapercl2":
                    if (!isDestroyed()) {
                        String dmValue = intent.getStringExtra("dm_2");
                        showButtonsAsync();
                        showStatusMessage(dmValue);
                    }
                    break;

                case "tanu.anime.wallpaperImage_DM_FileDir_Utils":
                    String pathFileDownload =
                            intent.getStringExtra("VALUE_STR_PATH_FILE_DOWNLOAD_COMPLETED");

                    // An empty or missing path counts as a failed download: the status area is
                    // shown with the failure text and the pending action is not run.
                    if (pathFileDownload == null || pathFileDownload.isEmpty()) {

                        if (!isDestroyed()) {
                            showButtonsAsync();
                            showStatusMessage(getString(R.string.download_failed_txt));
                        }

                        break;
                    }

                    // ImageCacheManager holds the action that started this download, so the same
                    // broadcast can lead to a crop or to a share sheet; any other action only
                    // hides the buttons.
                    WallpaperAction fileAction = ImageCacheManager.getInstance().getPendingAction();

                    if (fileAction == WallpaperAction.KEY_SET_WALLPAPER_CLICKED) {
                        File file = new File(pathFileDownload);
                        // The FileProvider authority is built from the running package name plus
                        // .provider.
                        String authority = context.getPackageName() + ".provider";
                        Uri fileUri = FileProvider.getUriForFile(context, authority, file);

                        if (fileUri == null) {

                            if (!isDestroyed()) {
                                showButtonsAsync();
                                showStatusMessage(getString(R.string.download_failed_txt));
                            }

                            // This branch returns instead of breaking, so the buttons stay visible
                            // with the failure text rather than being hidden below.
                            return;
                        }

                        // Cropping is the next step of set-as-wallpaper; applyWallpaper runs only
                        // after cropLauncher returns a result.
                        startCrop(fileUri);

                    } else if (fileAction == WallpaperAction.KEY_SHARE_CLICKED) {
                        if (!isDestroyed()) {
                            // Sharing parses the raw file path into a Uri rather than going
                            // through FileProvider.
                            ShareHelper.getInstance().shareImage(MainActivity.this,
                                    Uri.parse(pathFileDownload), getString(R.string.share_via_txt));
                        }
                    }

                    // Reached after a crop launch, a share or any other pending action, so the
                    // status area hides once the file has been handed on.
                    hideButtonsAsync();
                    break;

                case "tanu.anime.wallpaperImage_DM_PublicDir_Utils":
                    WallpaperAction publicFileAction = ImageCacheManager.getInstance().getPendingAction();
                    // Only a pending download gets a toast here, while every action in this case
                    // hides the buttons.
                    if (publicFileAction == WallpaperAction.KEY_DOWNLOAD_CLICKED) {
                        if (!isDestroyed()) {
                            AppHelper.getInstance().showToast(MainActivity.this,
                                    getString(R.string.download_success_txt));
                        }
                    }
                    hideButtonsAsync();
                    break;
            }
        }
    };

    // ==========================================
    // LAYOUT + INSETS
    // ==========================================

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Wire up window inset listener
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), this::onWindowInsets);

        // The theme is applied before super.onCreate and inflation, so the views are created with
        // it.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);

        // inflate
        binding = ActivityMainBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());
        // The loaders below publish albums and images into this instance, and onWindowInsets
        // passes the status bar height to it.
        viewModel = new ViewModelProvider(this).get(BookmarkViewModel.class);

        // initAds runs first, so remote config defaults are requested and the broadcast receiver
        // is registered before initReviewManager starts the fetch whose success loads data.
        initAds();


        initReviewManager();
    }


    @Override
    public void onDestroy() {
        // Log event
        AppLogger.getInstance().logEvent("Destroy Activity: " + getClass().getSimpleName());
        // Resources are released before super.onDestroy, while the activity and its binding can
        // still be used.
        releaseResources();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Delegates Up navigation to the NavController of nav_host_fragment.
        return Navigation.findNavController(MainActivity.this, R.id.nav_host_fragment).navigateUp();
    }

    /**
     * Captures the screen size for wallpaper sizing, passes the top inset to the
     * view model and pads the root view by the bottom inset.
     */
    private WindowInsetsCompat onWindowInsets(View view, WindowInsetsCompat windowInsets) {
        // From API 28 the window may draw past the screen limits and into the short-edge display
        // cutout.
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // From API 30 the status and navigation bars are kept shown and the size is read from the
        // current window bounds; if the view has no insets controller, the previous screen size is
        // kept.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController windowsInsetsController = view.getWindowInsetsController();
            if (windowsInsetsController != null) {
                windowsInsetsController.show(WindowInsetsCompat.Type.statusBars());
                windowsInsetsController.show(WindowInsetsCompat.Type.navigationBars());

                // window bounds give the full screen size
                Rect windowBounds = getWindowManager().getCurrentWindowMetrics().getBounds();
                screenWidth = windowBounds.width();
                screenHeight = windowBounds.height();
            }
        } else {
            // Before API 30 the app-area height may leave out the navigation bar, so the real
            // display height wins when it is larger: with 2200 usable and 2340 real pixels,
            // screenHeight becomes 2340. The width is read after getRealMetrics has filled dm, so
            // it is the real width as well.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            final int height = dm.heightPixels;
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            final int realHeight = dm.heightPixels;
            screenHeight = height + ((realHeight > height) ? (realHeight - height) : 0);
            screenWidth = dm.widthPixels;
        }

        // The navigation bar inset counts only while the bar is visible, while the status bar
        // height below ignores visibility, so a hidden bar still reports its size.
        int navBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;

        int statusBarHeight = windowInsets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars()).top;


        // A zero height is not passed on, so the view model keeps its last positive value.
        if (statusBarHeight > 0) {
            if (viewModel != null) {
                viewModel.setStatusBarHeight(statusBarHeight);
            }
        }

        // Padding is set only for a positive inset, so when the bar reports zero the earlier
        // bottom padding stays on the root view.
        if (navBarHeight > 0) {
            view.setPadding(0, 0, 0, navBarHeight);
        }

        // Hands the insets to the view's default handling and returns what that leaves.
        return ViewCompat.onApplyWindowInsets(view, windowInsets);
    }

    // ==========================================
    // CONSENT
    // ==========================================

    public void requestConsentForm() {
        // Reopens the consent privacy options; an error from the form is only logged, through
        // logConsentResult.
        consentManager.showPrivacyOptionsForm(MainActivity.this,
                MainActivity::logConsentResult);
    }

    /**
     * Initializes ads once consent allows ad requests.
     * @param formError Error from consent form load or null
     */
    private void onConsentResult(FormError formError) {
        // A form error is only logged; ads may still start below if consent from before allows
        // requests.
        if (formError != null) {
            AppLogger.getInstance().log("Consent not obtained in current session:"
                    + String.format("%s: %s", formError.getErrorCode(),
                    formError.getMessage()));
        }
        // initMobileAds ignores repeat calls, so this can run even though initAds also checks
        // consent right after calling gatherConsent.
        if (consentManager.canRequestAds()) {
            initMobileAds();
        }
    }

    /**
     * Errors and the no-ad case both reach the listener through onError; nothing is sent when no
     * listener is registered.
     */
    public void sendRewardMessage(String msg) {
        if (rewardAdListener != null) {
            rewardAdListener.onError(msg);
        }
    }

    // ==========================================
    // REWARD AD LISTENER
    // ==========================================

    /**
     * Registers the reward listener and offers a rewarded ad once the
     * counted requests reach the configured maximum.
     */
    public void setRewardAdListener(final ActionCallback rewardAdListener) {
        // A null listener returns before the count is raised, so it does not advance the
        // rewarded-ad count.
        if (rewardAdListener == null) {
            return;
        }
        // Replaces any earlier listener, so only the latest caller receives ad results and
        // messages.
        this.rewardAdListener = rewardAdListener;

        // The count is read before it is incremented, so the check below sees the old value. With
        // maxAd 3 the counts seen are 0, 1, 2, 3, and the dialog can first appear on the fourth
        // call. The count keeps growing while no ad is loaded and is reset only in
        // onUserEarnedReward.
        int rewardCount = RewardedAdStore.getInstance(MainActivity.this).getRewardedAdCount();
        double configuredMax = FirebaseRemoteConfig.getInstance()
                .getDouble("key_max_rewarded_ad_show");

        // Remote values of 1 or less keep the default 3, including the 0 that getDouble returns
        // for an unset key; a value of 5.7 becomes 5 by truncation.
        int maxAd = 3;
        if (configuredMax > 1) {
            maxAd = (int) configuredMax;
        }

        RewardedAdStore.getInstance(MainActivity.this).incrementRewardedAdCount();

        // Both conditions must hold: with no ad loaded the request passes through as Not show ads,
        // however high the count is.
        if (rewardCount >= maxAd && rewardedAd != null) {
            String msg = FirebaseRemoteConfig.getInstance()
                    .getString("key_mess_rewarded_tanu_anime_wallpaper");

            // The remote message is used only if isNotEmpty accepts it; otherwise the ad_mess_txt
            // resource is used.
            if (!AppHelper.getInstance().isNotEmpty(msg)) {
                msg = getString(R.string.ad_mess_txt);
            }
            // maxAd fills the message's format specifier, so with maxAd 3 a %d in the text shows
            // 3.
            String message = String.format(Locale.getDefault(), msg, maxAd);

            showRewardDialog(message);
        } else {
            // Callers receive this through onError and go on without an ad.
            sendRewardMessage("Not show ads");
        }
    }

    // ==========================================
    // 2-BUTTON DIALOG HANDLERS
    // ==========================================

    private void onPositiveButtonClicked(final DialogInterface dialogInterface, final int i) {
        // Clicks that arrive while the activity is finishing are dropped without dismissing the
        // dialog or notifying the callback.
        if (isFinishing()) {
            return;
        }
        dialogInterface.dismiss();
        // The result goes to whichever callback the latest showTwoButtonDialog call registered.
        dispatchDialogResult(DialogButton.KEY_POSITIVE_BUTTON);
    }

    private void onNegativeButtonClicked(final DialogInterface dialogInterface, final int i) {
        // Same finishing guard as the positive button; the callback receives KEY_NEGATIVE_BUTTON.
        if (isFinishing()) {
            return;
        }
        dialogInterface.dismiss();
        dispatchDialogResult(DialogButton.KEY_NEGATIVE_BUTTON);
    }

    // ==========================================
    // SCREEN-CHOICE DIALOG HANDLERS
    // ==========================================

    private void onHomeScreenClicked(DialogInterface dialogInterface, int i) {
        // Each of the three screen buttons maps to one WallpaperTarget and hands it to
        // screenChoiceCallback; nothing is stored here, since wallpaperTarget is set only by
        // setAsWallpaper.
        if (isFinishing()) {
            return;
        }
        dialogInterface.dismiss();
        dispatchScreenChoice(WallpaperTarget.KEY_HOME_SCREEN);
    }

    private void onLockScreenClicked(final DialogInterface dialogInterface, final int i) {
        if (isFinishing()) {
            return;
        }
        dialogInterface.dismiss();
        dispatchScreenChoice(WallpaperTarget.KEY_LOCK_SCREEN);
    }

    private void onHomeAndLockClicked(final DialogInterface dialogInterface, final int i) {
        if (isFinishing()) {
            return;
        }
        dialogInterface.dismiss();
        dispatchScreenChoice(WallpaperTarget.KEY_HOME_AND_LOCK_SCREEN);
    }

    // ==========================================
    // PERMISSION DIALOG HANDLERS
    // ==========================================

    /**
     * Opens the app detail screen so the user can grant the
     * permission manually, then dismisses the dialog.
     */
    private void openAppSettings(final DialogInterface dialogInterface, int i) {
        // Opens this app's details page in system settings, where the denied storage permission
        // can be granted; the package name is written out here rather than read from the context.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "tanu.anime.wallpaper", null);
        intent.setData(uri);
        startActivity(intent);
        dialogInterface.dismiss();
    }

    // ==========================================
    // IN-APP REVIEW HANDLERS
    // ==========================================

    private void onReviewFlowFinished(final Task<Void> task) {
        // Runs when the review flow completes, whether or not it succeeded, and resets the stored
        // count, so requestReview waits until the count exceeds 12 again.
        InAppReviewPrefs.getInstance(MainActivity.this).resetReviewCount();
    }

    /**
     * Launches the review flow if the review info is ready; otherwise shows the fallback dialog.
     * @param task Result of the review info request
     */
    private void onReviewInfoReady(final Task<ReviewInfo> task) {
        // The flow is launched only with both a ReviewInfo and a manager; releaseResources sets
        // the manager to null, so a result arriving after release leads to the fallback dialog.
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            if (reviewInfo != null && reviewManager != null) {
                Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(this::onReviewFlowFinished);
                return;
            }
            // Fallback: show manual dialog
            showReviewFallbackDialog();
            return;
        }
        // Task failed: use fallback
        if (task.getException() != null) {
            // A failed task is logged with its exception message when there is one, and the
            // fallback dialog is shown either way.
            AppLogger.getInstance().log("showInAppReview:" +
                    task.getException().getMessage());
        }
        showReviewFallbackDialog();
    }

    // ==========================================
    // UPDATE DIALOG HANDLERS
    // ==========================================

    private void onForceUpdateConfirmed(final DialogInterface dialogInterface, final int i) {
        // Confirming the forced update opens the store page and then finishes the activity, so
        // this dialog always ends in leaving the activity.
        if (isFinishing()) {
            return;
        }
        ExitHelper.getInstance().openAppStorePage(MainActivity.this);
        dialogInterface.dismiss();
        // Close activity
        finish();
    }

    private void onStoreUpdateConfirmed(final String url, final DialogInterface dialogInterface,
                                        int i) {
        if (isFinishing()) {
            return;
        }
        // The configured package name goes through styleText before it is used as the store
        // target, and the activity finishes afterwards.
        ExitHelper.getInstance().openStorePage(MainActivity.this, AppHelper.getInstance().styleText(url));
        dialogInterface.dismiss();
        finish();
    }

    private void onRateNowClicked(final DialogInterface dialogInterface, final int i) {
        // Opens this app's store page; the dialog button's default behaviour dismisses the dialog.
        ExitHelper.getInstance().openAppStorePage(MainActivity.this);
    }

    /**
     * Empty handlers, used where a dialog builder needs a listener but nothing should happen.
     */
    public static void noOpButtonClick(final DialogInterface dialogInterface, final int i) {
    }

    public static void noOpDismiss(final DialogInterface dialogInterface) {
    }

    // ==========================================
    // REWARD AD CALLBACKS
    // ==========================================

    /**
     * Called when the user earned the reward; resets the ad counter.
     * @param reward AdMob reward item
     */
    private void onUserEarnedReward(final RewardItem reward) {
        // Resetting the count starts the request counting in setRewardAdListener over after a
        // watched ad.
        RewardedAdStore.getInstance(MainActivity.this).resetRewardedAdCount();
        // notifyRewardGranted reads this flag when the ad is dismissed; showRewardedAd clears it
        // before each show.
        rewardEarned = true;
    }

    // ==========================================
    // GETTERS
    // ==========================================

    public List<NativeAd> getNativeAds() {
        // Returns the live list, which is null before initRewardTimer runs and after
        // releaseResources.
        return nativeAds;
    }

    // ==========================================
    // INITIALIZE REVIEW MANAGER
    // ==========================================

    /**
     * Creates the review manager and starts the remote config fetch.
     */
    public void initReviewManager() {
        // Created here and created again on demand in requestReview, since releaseResources sets
        // it to null.
        reviewManager = ReviewManagerFactory.create(MainActivity.this);

        // The completion of this fetch drives the update check and the data loading in
        // onConfigFetched.
        fetchRemoteConfig();
    }

    // ==========================================
    // CROP
    // ==========================================

    /**
     * Opens UCrop for the given image with aspect ratios based on the screen size.
     */
    public final void startCrop(final Uri uri) {
        if (uri == null) {
            return;
        }

        float width = defaultWidth;
        float height = defaultHeight;
        int additionalWidth = 1000;
        // A side below 1 resets both sides to the 1024 x 1920 defaults before the crop options are
        // built.
        if (screenHeight < 1 || screenWidth < 1) {
            screenWidth = defaultWidth;
            screenHeight = defaultHeight;
        }
        UCrop.Options options = new UCrop.Options();

        // With a 1080 x 2400 screen, additionalWidth is 1080 + 360 = 1440, so the crop result is
        // capped at 1440 x 2400.
        if (getResources() != null) {
            height = screenHeight;
            width = screenWidth;
            additionalWidth = (int) (width + (width / 3f));
            options.withMaxResultSize(additionalWidth, (int) height);
        }

        // Index 0 preselects Default, the screen's own ratio; Size 2 widens it by a fifth, giving
        // 1296 x 2400 for the same screen, and Size 3 widens it by a third.
        options.setAspectRatioOptions(0,
                new AspectRatio("Default", width, height),
                new AspectRatio("Size 2", width + (width / 5f), height),
                new AspectRatio("Size 3", additionalWidth, height));

        // UCrop writes to this output URI
        String extension = MimeTypeHelper.getInstance().getFileExtension(MainActivity.this, uri.getPath());

        // The cropped file goes to temp.<extension> in the cache directory, so crops whose sources
        // share an extension reuse one file; the extension comes from the source path.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "temp." + extension));
        // Wrap the source URI + destination URI into a crop Intent
        Intent crop = UCrop.of(uri, destination)
                .withOptions(options)
                .getIntent(MainActivity.this);
        cropLauncher.launch(crop);
    }

    // ==========================================
    // DOWNLOAD
    // ==========================================

    /**
     * Remembers the url, then checks the storage permission before downloading.
     */
    public void startDownloadFlow(final String url) {
        // Stored first, because the permission callback downloads imagePath rather than this
        // argument.
        imagePath = url;
        checkStoragePermission(url);
    }

    public final void downloadWallpaper(final String url) {
        // A url that isNotEmpty rejects stops here; for any other url the outcome returns later as
        // a broadcast to wallpaperReceiver.
        if (!AppHelper.getInstance().isNotEmpty(url))
            return;
        Context context = MainActivity.this.getApplicationContext();
        DownloadActionSender.getInstance().send(context, url, WallpaperAction.KEY_DOWNLOAD_CLICKED);
    }

    // ==========================================
    // SET AS WALLPAPER
    // ==========================================

    public void setAsWallpaper(final String url, final WallpaperTarget target) {
        if (!AppHelper.getInstance().isNotEmpty(url))
            return;

        // The target is saved now because applyWallpaper reads it only after the download
        // broadcast, the crop and onCropResult have run.
        imagePath = url;
        wallpaperTarget = target;

        Context context = MainActivity.this.getApplicationContext();
        // Set-as-wallpaper goes through WallpaperActionSender, as sharing does, while downloads go
        // through DownloadActionSender.
        WallpaperActionSender.getInstance().send(context, url, WallpaperAction.KEY_SET_WALLPAPER_CLICKED);

    }

    // ==========================================
    // SHARE
    // ==========================================

    public void shareWallpaper(final String url) {
        if (!AppHelper.getInstance().isNotEmpty(url))
            return;


        imagePath = url;

        Context context = MainActivity.this.getApplicationContext();

        // The downloaded file returns through the file-directory broadcast, which opens the share
        // sheet when a share is pending.
        WallpaperActionSender.getInstance().send(context, url, WallpaperAction.KEY_SHARE_CLICKED);
    }

    // ==========================================
    // COPY LINK
    // ==========================================

    /**
     * Copies the image link to the clipboard; called once the reward-ad step of a copy has run.
     */
    public void copyImageLink(final String url) {
        if (!AppHelper.getInstance().isNotEmpty(url))
            return;

        // The clip is labelled with the app name, and a confirmation toast follows.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), url));
        AppHelper.getInstance().showToast(MainActivity.this, getString(R.string.link_copied_txt));
    }

    // ==========================================
    // 2-BUTTON DIALOG
    // ==========================================

    /**
     * Shows a dialog with positive and negative buttons; the result goes to the
     * given callback. Without a title or positive text the callback gets KEY_CANCEL.
     */
    public final void showTwoButtonDialog(String title, String message,
                                          String positiveMsg, String negativeMsg, ActionCallback actionCallback) {
        // Without a callback nothing is shown, since no result could be delivered.
        if (isFinishing() || actionCallback == null) {
            return;
        }

        // Stored before the dialog opens; a later dialog replaces it, so results reach only the
        // newest callback.
        this.dialogCallback = actionCallback;

        // Only the title and positive text are checked; the message and the negative text are used
        // as given.
        if (AppHelper.getInstance().isNotEmpty(title) && AppHelper.getInstance().isNotEmpty(positiveMsg)) {
            new MaterialAlertDialogBuilder(MainActivity.this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(positiveMsg, this::onPositiveButtonClicked)
                    .setNegativeButton(negativeMsg, this::onNegativeButtonClicked)
                    .show();
        } else {
            // With no title or no positive text the callback is answered at once with KEY_CANCEL
            // and no dialog appears.
            dispatchDialogResult(DialogButton.KEY_CANCEL);
        }
    }

    /**
     * Null results and a missing callback are ignored.
     */
    public final void dispatchDialogResult(DialogButton value) {
        if (value != null && dialogCallback != null) {
            dialogCallback.onSuccess(value);
        }
    }

    public void showRateDialog(ActionCallback actionCallback) {
        if (!isFinishing() && actionCallback != null) {
            // The positive slot carries the not-now text and the negative slot the continue text,
            // so KEY_POSITIVE_BUTTON stands for not now and KEY_NEGATIVE_BUTTON for continue.
            showTwoButtonDialog(getString(R.string.rate_dialog_title), getString(R.string.rate_dialog_message),
                    getString(R.string.dialog_not_now_txt), getString(R.string.dialog_continue_txt), actionCallback);
        }
    }

    public void showFeedbackDialog(ActionCallback actionCallback) {
        if (!isFinishing() && actionCallback != null) {
            // Same button order as the rate dialog: positive is not now, negative is continue.
            showTwoButtonDialog(getString(R.string.feedback_dialog_title), getString(R.string.feedback_dialog_message),
                    getString(R.string.dialog_not_now_txt), getString(R.string.dialog_continue_txt), actionCallback);
        }
    }

    /**
     * Three-button dialog for choosing the wallpaper target surface.
     * Uses the neutral slot for "Both".
     */
    public void showScreenChoiceDialog(ActionCallback actionCallback) {
        if (isFinishing() || actionCallback == null) {
            return;
        }

        // Kept apart from dialogCallback, so a screen choice and a two-button dialog do not
        // overwrite each other's callback.
        this.screenChoiceCallback = actionCallback;

        // Home, lock and both map to the positive, negative and neutral buttons.
        new MaterialAlertDialogBuilder(MainActivity.this)
                .setTitle(getString(R.string.set_as_txt))
                .setPositiveButton(getString(R.string.home_txt), this::onHomeScreenClicked)
                .setNegativeButton(getString(R.string.lock_txt), this::onLockScreenClicked)
                .setNeutralButton(getString(R.string.both_txt), this::onHomeAndLockClicked)
                .show();
    }

    public final void dispatchScreenChoice(WallpaperTarget value) {
        if (value != null && screenChoiceCallback != null) {
            screenChoiceCallback.onSuccess(value);
        }
    }

    // ==========================================
    // STATUS + ACTION BUTTONS
    // ==========================================

    public void showStatusMessage(String txt) {
        // Returns before the binding is inflated or once the activity is destroyed; String.format
        // turns a null text into the word null.
        if (binding == null) {
            return;
        }
        if (isDestroyed()) {
            return;
        }
        binding.actionButtons.statusText.setText(String.format("%s", txt));
    }

    private void hideActionButtons() {
        if (binding == null) {
            return;
        }

        ActionButtonsBinding actionButtonsBinding = binding.actionButtons;

        // Each view is changed only when its visibility differs, so repeated calls make no further
        // view changes.
        if (actionButtonsBinding.backgroundView.getVisibility() != View.INVISIBLE) {
            actionButtonsBinding.backgroundView.setVisibility(View.INVISIBLE);
        }
        if (actionButtonsBinding.statusText.getVisibility() != View.INVISIBLE) {
            actionButtonsBinding.statusText.setVisibility(View.INVISIBLE);
        }

        if (actionButtonsBinding.progressView.getVisibility() != View.INVISIBLE) {
            actionButtonsBinding.progressView.setVisibility(View.INVISIBLE);
        }
        if (actionButtonsBinding.iconView.getVisibility() != View.INVISIBLE) {
            actionButtonsBinding.iconView.setVisibility(View.INVISIBLE);
        }
    }

    public void hideButtonsAsync() {
        // The change runs as a Completable on the main-thread scheduler, and its subscription
        // joins disposables so releaseResources can cancel an update that has not run yet; once
        // the composite is disposed, subscriptions added to it later are disposed at once.
        Disposable disposable =
                Completable.fromAction(this::hideActionButtons)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe();
        disposables.add(disposable);
    }

    private void showActionButtons() {
        if (binding == null) {
            return;
        }

        ActionButtonsBinding actionButtonsBinding = binding.actionButtons;

        if (actionButtonsBinding.backgroundView.getVisibility() != View.VISIBLE) {
            actionButtonsBinding.backgroundView.setVisibility(View.VISIBLE);
        }
        if (actionButtonsBinding.statusText.getVisibility() != View.VISIBLE) {
            actionButtonsBinding.statusText.setVisibility(View.VISIBLE);
            // The status text is reset to the pull_txt message only when it was hidden; if the
            // status is already visible, its current text stays.
            actionButtonsBinding.statusText.setText(AppHelper.getInstance().styleText(getString(R.string.pull_txt)));

        }
        if (actionButtonsBinding.progressView.getVisibility() != View.VISIBLE) {
            actionButtonsBinding.progressView.setVisibility(View.VISIBLE);
        }
        if (actionButtonsBinding.iconView.getVisibility() != View.VISIBLE) {
            actionButtonsBinding.iconView.setVisibility(View.VISIBLE);
        }
    }

    public void showButtonsAsync() {
        // Scheduled the same way as hideButtonsAsync.
        Disposable disposable =
                Completable.fromAction(this::showActionButtons)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe();
        disposables.add(disposable);
    }

    // ==========================================
    // PERMISSIONS
    // ==========================================

    /**
     * Requests the storage / media permissions for this API level if any are
     * missing; otherwise downloads right away.
     */
    public final void checkStoragePermission(String url) {
        String[] neededPermissions;

        // Up to API 28 both storage permissions are requested, from API 33 the image and video
        // media permissions, and in between only read storage; on API 31, for example,
        // READ_EXTERNAL_STORAGE alone is requested.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            neededPermissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            neededPermissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            };
        } else {
            neededPermissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }

        // If needsPermissions reports any of them missing, the prompt opens and the download waits
        // for permissionLauncher; otherwise it starts now with the given url.
        if (PermissionHelper.getInstance().needsPermissions(MainActivity.this, neededPermissions)) {
            permissionLauncher.launch(neededPermissions);
        } else {
            downloadWallpaper(url);
        }
    }

    /**
     * Shown when a permission was denied; leads to the app settings.
     */
    public final void openSettingsDialog() {
        // There is no negative button; backing out of the dialog cancels it and nothing else
        // happens.
        new MaterialAlertDialogBuilder(MainActivity.this)
                .setTitle(getString(R.string.permission_settings_title))
                .setPositiveButton(getString(R.string.open_settings_txt), this::openAppSettings)
                .show();
    }

    // ==========================================
    // RESOURCE RELEASE
    // ==========================================

    /**
     * Unregisters the receiver, clears caches, drops ads, timers and the review
     * manager and disposes all subscriptions. Called from onDestroy.
     */
    public void releaseResources() {
        // unregisterReceiver throws if the receiver is not registered, so that failure is
        // swallowed and the release goes on.
        try {
            unregisterReceiver(wallpaperReceiver);
        } catch (Exception ignored) {
        }

        ImageCacheManager.getInstance().clear();
        ColorCache.getInstance().clear();

        rewardedAd = null;

        // Each loaded native ad is destroyed. The list is then set to null, and addNativeAd
        // creates a new one if the timer calls back afterwards.
        if (nativeAds != null) {
            for (NativeAd nativeAd : nativeAds) {
                nativeAd.destroy();
            }
            nativeAds = null;
        }

        // requestReview creates a new manager if a review is asked for again.
        reviewManager = null;
        rewardTimer = null;

        // Disposed last, which cancels button updates that the receiver queued before it was
        // unregistered.
        disposables.dispose();
    }

    // ==========================================
    // LOAD DATA
    // ==========================================

    public final void loadRandomImages() {

        // The server url is read when the load starts; the random, trending and album loaders
        // follow the same pattern.
        final String server = ImageCacheManager.getInstance().getServerUrl();

        RandomImageCache.getInstance(getApplicationContext())
                .fetchRandom(server, new ResultCallback<ImgAndCountSQLModel, Exception>() {
                    @Override
                    public void onSuccess(ImgAndCountSQLModel value) {
                        // A null list and an empty list both leave the view model's current images
                        // unchanged, and errors are ignored.
                        if (value.dataResponse == null) {
                            return;
                        }

                        if (value.dataResponse.size() > 0) {
                            viewModel.setRandomImages(value.dataResponse);
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                    }
                });
    }

    public final void loadTrendingImages() {

        final String server = ImageCacheManager.getInstance().getServerUrl();

        // Same handling as the random images, but the results go to setTrendingImages.
        TrendingImageCache.getInstance(getApplicationContext())
                .fetchTrending(server, new ResultCallback<ImgAndCountSQLModel, Exception>() {
                    @Override
                    public void onSuccess(ImgAndCountSQLModel value) {
                        if (value.dataResponse == null) {
                            return;
                        }

                        if (value.dataResponse.size() > 0) {
                            viewModel.setTrendingImages(value.dataResponse);
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                    }
                });
    }

    public final void loadAlbums() {

        final String server = ImageCacheManager.getInstance().getServerUrl();

        AlbumCache.getInstance(getApplicationContext())
                .fetchAlbums(server, new ResultCallback<AlbAndCountSQLModel, Exception>() {
                    @Override
                    public void onSuccess(AlbAndCountSQLModel value) {
                        if (value.dataResponse == null) {
                            return;
                        }

                        // albums are only shown when there are more than three
                        if (value.dataResponse.size() > 3) {
                            // Copied into an ArrayList before being handed to the view model; four
                            // albums are published, three are not.
                            ArrayList<AlbumMGModel> albumList = new ArrayList<>(value.dataResponse);

                            if (viewModel != null) {
                                viewModel.setAlbums(albumList);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                    }
                });
    }

    /**
     * Receives the cropped image from UCrop, wraps it in a FileProvider Uri
     * and applies it as wallpaper.
     * @param result Crop activity result
     */
    private void onCropResult(final ActivityResult result) {
        // Any result other than RESULT_OK, such as a cancelled crop, does nothing.
        if (result.getResultCode() == RESULT_OK) {
            Intent intent = result.getData();
            if (intent == null) {
                AppHelper.getInstance().showToast(MainActivity.this, getString(R.string.download_failed_txt));
                return;
            }
            // UCrop returns the cropped image's path + dimensions via extras
            final Uri resultUri = UCrop.getOutput(intent);

            // Both sizes default to -1 when absent, and suggestWallpaperDimensions then skips the
            // size hint because it needs positive values.
            int width = intent.getIntExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, -1);
            int height = intent.getIntExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, -1);
            if (resultUri == null || resultUri.getPath() == null) {
                return;
            }

            File imageFile = new File(resultUri.getPath());
            // The crop output in the cache directory is wrapped in a content Uri under the app's
            // provider authority before applyWallpaper opens it.
            Uri imageUri = FileProvider.getUriForFile(MainActivity.this,
                    "tanu.anime.wallpaper.provider", imageFile);

            applyWallpaper(imageUri, width, height);
        }
    }

    // ==========================================
    // CHOOSER
    // ==========================================

    /**
     * Lets another app set the image when applying it directly failed.
     */
    public final void openWithChooser(final Uri uri) {
        if (uri == null) {
            return;
        }
        // ACTION_ATTACH_DATA asks another app to attach the image somewhere, for example as its
        // wallpaper.
        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("mimeType", "image/*");

        final String title = getString(R.string.chooser_title);
        final Intent chooseIntent = Intent.createChooser(intent, title);

        // Grant the Uri to every app that can handle the intent
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfoList;

        // API 33 added the ResolveInfoFlags overload of queryIntentActivities; older levels take
        // the int flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            resInfoList = pm.queryIntentActivities(intent,
                    PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY));
        } else {
            resInfoList = pm.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
        }

        // The app is picked inside the chooser, so access is granted ahead of time to each
        // resolved package, with write access added to read.
        for (ResolveInfo resolveInfo : resInfoList) {
            final String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, uri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // The chooser's result goes to onChooserResult.
        chooserLauncher.launch(chooseIntent);
    }

    // ==========================================
    // REMOTE CONFIG
    // ==========================================

    public final void fetchRemoteConfig() {
        // fetchAndActivate fetches and activates in one task; its completion goes to
        // onConfigFetched, and a failure also goes to onConfigFailed.
        FirebaseRemoteConfig.getInstance()
                .fetchAndActivate()
                .addOnCompleteListener(task -> onConfigFetched(task))
                .addOnFailureListener(this::onConfigFailed);
    }

    private void onConfigFailed(Exception exception) {
        // A failed fetch reaches this listener as well as the error branch of onConfigFetched,
        // since the complete listener also runs for failures.
        AppHelper.getInstance().showException(getApplicationContext(), exception);
    }

    public static void logConsentResult(FormError formError) {
        // Only logs; a null error means the form finished without one.
        if (formError != null) {
            AppLogger.getInstance().log("recallShowPrivacyOptionsForm:" + formError.getMessage());
        }
    }

    /**
     * On success checks for updates and loads albums and images.
     */
    private void onConfigFetched(final Task<Boolean> task) {
        if (task.isSuccessful()) {
            // The cache is marked ready before the loaders below read the server url from it.
            ImageCacheManager.getInstance().markConfigReady();
            checkForUpdates();
            loadAlbums();
            loadRandomImages();
            loadTrendingImages();
        } else {
            // An unsuccessful task is reported through showTaskError.
            AppHelper.getInstance().showTaskError(MainActivity.this, task);
        }
    }

    /**
     * Shows the forced update dialog when the server version is newer, and the
     * store dialog when another package is configured.
     */
    public final void checkForUpdates() {
        // The parsed server version is cast to int and compared with 21: the default of 21 shows
        // nothing, and a value parsing to 22 shows the forced update dialog.
        if ((int) RemoteConfigValueParser.getInstance()
                .parseVersion(FirebaseRemoteConfig.getInstance().getString("version_server_tanu_anime_wallpaper")) > 21) {
            showUpdateRequired();
        }
        String packageName = FirebaseRemoteConfig.getInstance().getString("package_tanu_anime_wallpaper");
        // The store dialog appears only for a non-empty package that differs from this app's own,
        // which the default value never does.
        if (AppHelper.getInstance().isNotEmpty(packageName) && !packageName.equals("tanu.anime.wallpaper")) {
            showStoreUpdate(packageName);
        }
    }

    // ==========================================
    // ADS
    // ==========================================

    public final void initMobileAds() {
        // Both the consent callback and the direct check in initAds can reach this point;
        // getAndSet lets only the first call through.
        if (adsInitialized.getAndSet(true)) {
            return;    // already initialized → exit immediately
        }

        //initialize ads
        MobileAds.initialize(MainActivity.this,
                this::onMobileAdsInitialized);
    }

    private void onMobileAdsInitialized(InitializationStatus status) {
        // Runs after the SDK reports its initialization, so the ad load and the timer start only
        // once Mobile Ads is ready.
        loadRewardedAdIfNeeded();

        initRewardTimer();
    }

    /**
     * Applies the config settings and the default values, then fetches.
     */
    public final void configureRemoteConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        // Built from the builder's defaults, so the fetch interval and timeout keep the library's
        // default values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);

        // Defaults
        final Map<String, Object> defaults = new HashMap<>();
        // The defaults equal this build's version number and package name, so neither update
        // dialog appears from the defaults alone.
        defaults.put("version_server_tanu_anime_wallpaper", 21);
        defaults.put("package_tanu_anime_wallpaper", "tanu.anime.wallpaper");

        remoteConfig.setDefaultsAsync(defaults);

        // This fetch has no listener; the fetch started by initReviewManager is the one whose
        // result is handled.
        remoteConfig.fetchAndActivate();
    }

    // ==========================================
    // REWARDED AD
    // ==========================================

    /**
     * Loads a rewarded ad unless one is already loaded.
     */
    public final void loadRewardedAdIfNeeded() {
        // No new load starts while an ad is still held.
        if (rewardedAd != null) {
            return;
        }
        final AdRequest adRequest = new AdRequest.Builder()
                .build();

        //Load reward ad
        RewardedAd.load(MainActivity.this,
                getString(R.string.reward_ad_unit_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(final LoadAdError loadAdError) {
                        // A failed load leaves no ad, so setRewardAdListener will answer Not show
                        // ads.
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(final RewardedAd rwdAd) {
                        // Held until shown; showRewardedAd clears it when the ad closes or fails
                        // to show.
                        rewardedAd = rwdAd;
                    }
                });
    }

    /**
     * Shows the loaded rewarded ad. After it closes or fails to show, the ad is
     * dropped and a new one is loaded if ads may be requested.
     */
    public final void showRewardedAd() {
        if (rewardedAd == null) {
            return;
        }
        // The callback is attached before show, so the close and show-failure events of this ad
        // are caught.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared before reloading, because loadRewardedAdIfNeeded skips the load while an
                // ad is held.
                rewardedAd = null;
                if (consentManager.canRequestAds()) {
                    loadRewardedAdIfNeeded();
                }

                // Notify the outer reward callback
                notifyRewardGranted();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(final AdError adError) {
                rewardedAd = null;
                if (consentManager.canRequestAds()) {
                    loadRewardedAdIfNeeded();
                }
                // A show failure reaches the listener only through onError, never through
                // onSuccess.
                sendRewardMessage("showRewardedVideo:" + adError.getMessage());
            }
        });

        //show ad
        rewardEarned = false;
        // The reward callback can set rewardEarned before the dismissal reports it; closing the ad
        // early leaves the flag false.
        rewardedAd.show(MainActivity.this,
                MainActivity.this::onUserEarnedReward);
    }

    public void notifyRewardGranted() {
        if (rewardAdListener != null) {
            // Passes rewardEarned as the success value, so an ad closed without a reward reports
            // false.
            rewardAdListener.onSuccess(rewardEarned);
        }
    }

    /**
     * Starts the reward timer with a count of 5; each callback adds its item to the list.
     */
    public final void initRewardTimer() {
        // A new list and timer replace any earlier ones each time this runs; initMobileAds lets it
        // happen only once per activity instance.
        nativeAds = new ArrayList<>();
        rewardTimer = new RewardTimer();
        rewardTimer.start(MainActivity.this, this::addNativeAd,
                5);
    }

    private void addNativeAd() {
        if (nativeAds == null) {
            nativeAds = new ArrayList<>();
        }
        if (rewardTimer != null) {
            // Each timer callback appends the timer's latest ad; once rewardTimer is null after
            // release, nothing is added.
            nativeAds.add(rewardTimer.getLastAd());
        }
    }

    // ==========================================
    // CHOOSER RESULT HANDLER
    // ==========================================

    /**
     * Shows a success toast when the chooser returns RESULT_OK.
     */
    private void onChooserResult(final ActivityResult result) {
        // Only RESULT_OK shows the toast; a cancelled chooser shows nothing.
        if (result.getResultCode() == RESULT_OK) {
            AppHelper.getInstance().showToast(MainActivity.this,
                    getString(R.string.set_wallpaper_success));
        }
    }

    // ==========================================
    // APPLY WALLPAPER
    // ==========================================

    /**
     * Sets the image as wallpaper on the chosen surface; falls back to the
     * chooser if that fails.
     */
    public final void applyWallpaper(final Uri imageUri,
                                     final int width,
                                     final int height) {
        if (imageUri == null) {
            return;
        }
        final WallpaperManager wallpaperManager =
                WallpaperManager.getInstance(MainActivity.this.getApplicationContext());

        if (wallpaperManager == null) {
            return;
        }

        // try-with-resources closes the stream after setStream has read it, and also when an
        // exception is thrown.
        try (InputStream imageStream = getContentResolver().openInputStream(imageUri)) {
            if (getContentResolver() == null) {
                return;
            }
            // The dimension hint is given before the image is set.
            suggestWallpaperDimensions(wallpaperManager, width, height);
            // Per-surface flags need API 24; setStream without flags covers home and lock together
            // from API 24 and sets the only wallpaper on earlier levels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (wallpaperTarget == WallpaperTarget.KEY_HOME_SCREEN) {
                    // No visible crop hint, allowBackup true, and FLAG_SYSTEM so that only the
                    // home screen changes.
                    wallpaperManager.setStream(imageStream, null, true,
                            WallpaperManager.FLAG_SYSTEM);
                } else if (wallpaperTarget == WallpaperTarget.KEY_LOCK_SCREEN) {
                    wallpaperManager.setStream(imageStream, null, true,
                            WallpaperManager.FLAG_LOCK);
                } else {
                    wallpaperManager.setStream(imageStream);
                }
            } else {
                wallpaperManager.setStream(imageStream);
            }
            AppHelper.getInstance().showToast(MainActivity.this, getString(R.string.set_wallpaper_success));
        } catch (IOException | SecurityException e) {
            // A read error or a SecurityException hands the image to other apps through the
            // chooser instead.
            openWithChooser(imageUri);
        }
    }

    /**
     * Suggests wallpaper dimensions for an image of the given size scaled to the screen height:
     * {@code width = (screenHeight / imageHeight) × imageWidth}
     * @param wallPaperManager System WallpaperManager handle
     * @param imageWidth       Image width in pixels (from UCrop)
     * @param imageHeight      Image height in pixels (from UCrop)
     */
    public final void suggestWallpaperDimensions(final WallpaperManager wallPaperManager, final int imageWidth, final int imageHeight) {
        if (wallPaperManager == null) {
            return;
        }
        int adjustedWidth;
        int adjustedHeight;

        // For a 1080 x 1920 crop on a screen 2400 pixels high, the ratio is 1.25, so 1350 x 2400
        // is suggested; a side of zero or below skips the hint.
        if (imageHeight > 0 && imageWidth > 0) {
            float ratio = ((float) (screenHeight) / imageHeight);

            adjustedWidth = (int) (ratio * imageWidth);
            adjustedHeight = screenHeight;
            // Offset steps of 1 on both axes are set together with the size hint.
            wallPaperManager.setWallpaperOffsetSteps(1f, 1f);
            wallPaperManager.suggestDesiredDimensions(adjustedWidth, adjustedHeight);
        }
    }

    // ==========================================
    // REWARD DIALOG
    // ==========================================

    /**
     * Offers the rewarded ad; confirming shows it.
     */
    public final void showRewardDialog(String message) {
        // No dialog appears for a finishing activity or for a message that isNotEmpty rejects, and
        // the listener then receives nothing.
        if (isFinishing() || !AppHelper.getInstance().isNotEmpty(message)) {
            return;
        }

        // The class's simple name serves as the fragment tag.
        String TAG = DialogRewardAdFragment.class.getSimpleName();

        //  Create fragment + pass argument
        final DialogRewardAdFragment dialog = new DialogRewardAdFragment();
        dialog.setMessage(message);
        dialog.setCallback(new DialogRewardAdFragment.RewardCallback() {
            @Override
            public void onCompleted() {
                // Confirming shows the ad; showRewardedAd does nothing if no ad is held by then.
                showRewardedAd();
            }

            // Cancelling sends nothing to rewardAdListener.
            @Override
            public void onCanceled() {
            }
        });
        //  Show dialog
        dialog.show(getSupportFragmentManager(), TAG);
    }

    // ==========================================
    // INIT
    // ==========================================

    /**
     * Configures remote config, gathers consent (initializing ads when allowed)
     * and registers the broadcast receiver.
     */
    public void initAds() {

        // Defaults are requested before anything reads remote values.
        configureRemoteConfig();

        consentManager = new ConsentManager(MainActivity.this);
        // gatherConsent may finish later, and onConsentResult then initializes ads if they are
        // allowed.
        consentManager.gatherConsent(this::onConsentResult);

        // Consent from an earlier session is checked at once, so ads need not wait for the form.
        if (consentManager.canRequestAds()) {
            initMobileAds();
        }

        // These four actions are the cases that wallpaperReceiver handles.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("tanu.anime.wallpapercl2");
        intentFilter.addAction("tanu.anime.wallpapercl1");
        intentFilter.addAction("tanu.anime.wallpaperImage_DM_FileDir_Utils");
        intentFilter.addAction("tanu.anime.wallpaperImage_DM_PublicDir_Utils");

        // NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        // core 1.6 has no ContextCompat.registerReceiver with flags; the flag exists from API 33.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wallpaperReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below API 33 the receiver is registered without an export flag.
            registerReceiver(wallpaperReceiver, intentFilter);
        }
    }

    public boolean canRequestAds() {
        // Both consent queries delegate to consentManager, which initAds creates during onCreate.
        return consentManager.canRequestAds();
    }

    public boolean isPrivacyOptionsRequired() {
        return consentManager.isPrivacyOptionsRequired();
    }

    // ==========================================
    // IN-APP REVIEW
    // ==========================================

    public void requestReview() {
        if (reviewManager == null) {
            reviewManager = ReviewManagerFactory.create(MainActivity.this);
        }

        InAppReviewPrefs reviewPrefs = InAppReviewPrefs.getInstance(MainActivity.this);
        int currentCount = reviewPrefs.getReviewCount();

        // The flow is requested only once the stored count is above 12, that is 13 or more; this
        // method reads the count but never raises it.
        if (currentCount > 12) {
            reviewManager.requestReviewFlow()
                    .addOnCompleteListener(this::onReviewInfoReady);
        }

    }

    // ==========================================
    // UPDATE DIALOGS
    // ==========================================

    public final void showUpdateRequired() {
        if (isFinishing()) {
            return;
        }

        // Not cancelable and offers only an update button, so the dialog stays until the user
        // confirms, which finishes the activity.
        new MaterialAlertDialogBuilder(MainActivity.this)
                .setTitle(getString(R.string.update_required))
                .setCancelable(false)
                .setMessage(getString(R.string.user_and_data_restriction))
                .setPositiveButton(getString(R.string.update), this::onForceUpdateConfirmed)
                .show();
    }

    public final void showStoreUpdate(final String url) {
        if (isFinishing()) {
            return;
        }

        // Also not cancelable; url is the configured package name passed in by checkForUpdates.
        new MaterialAlertDialogBuilder(MainActivity.this)
                .setMessage(getString(R.string.new_version_available))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.update_in_store), (dialog, id) -> onStoreUpdateConfirmed(url, dialog, id))
                .show();
    }

    // ==========================================
    // IN-APP REVIEW FALLBACK
    // ==========================================

    /**
     * Shown when the in-app review flow cannot be used.
     */
    public final void showReviewFallbackDialog() {
        // The positive button opens the store page through onRateNowClicked, while the negative
        // button and dismissal do nothing; the review count is not reset on this path.
        new MaterialAlertDialogBuilder(MainActivity.this)
                .setTitle(R.string.review_dialog_title)
                .setPositiveButton(R.string.later_button, (dialog, id) -> onRateNowClicked(dialog, id))
                .setNegativeButton(R.string.review_dialog_later_txt, (dialog, id) -> noOpButtonClick(dialog, id))
                .setOnDismissListener(MainActivity::noOpDismiss)
                .show();
    }

}
