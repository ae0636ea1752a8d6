/*
 * Generic base for fragments that use a ViewModel of type M scoped to the host activity and share
 * reward-ad-gated actions. onViewCreated drives setup: it resolves the ViewModel, logs, tracks the
 * screen when hosted by MainActivity, then calls initData and then setupView. When an activity
 * exists and getViewModelClass is non-null, viewModel is therefore set before either hook runs.
 * Each showAdAnd method registers a callback on MainActivity whose success and error branches run
 * the same action, so the action never depends on the ad outcome. onDestroy calls releaseResources
 * before the superclass.
 */
package tanu.anime.wallpaper.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import enums.WallpaperTarget;

import callback.ActionCallback;

import sf.AppLogger;
import sf.AppHelper;

import tanu.anime.wallpaper.R;
import tanu.anime.wallpaper.activities.MainActivity;

import com.google.android.gms.tasks.Task;

abstract class BaseFragment<M extends ViewModel> extends Fragment {

    /**
     * Activity-scoped, so fragments that request the same class share one instance. Stays null
     * until onViewCreated.
     */
    public M viewModel;

    /**
     * Does nothing for an empty url or a detached fragment. Otherwise the action runs on both ad
     * success and ad error, so a failed ad never blocks it.
     */
    public void showAdAndCopyLink(String url) {
        if(AppHelper.getInstance().isNotEmpty(url) &&  getActivity() != null){
            ((MainActivity) getActivity()).setRewardAdListener(new ActionCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The result is cast to Boolean, but onGranted ignores the value, so the link
                    // is copied whether or not the reward was earned. A non-Boolean result would
                    // throw ClassCastException here.
                    onGranted((Boolean) result);
                }

                @Override
                public void onError(String error) {
                    // Re-checks the activity because the callback can fire after the fragment has
                    // detached.
                    if(getActivity() != null){
                        ((MainActivity) getActivity()).copyImageLink(url);
                    }
                }

                private void onGranted(Boolean isEarned){
                    if(getActivity() != null){
                        ((MainActivity) getActivity()).copyImageLink(url);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        AppLogger.getInstance().log("Destroy Fragment: " + getClass().getSimpleName());
        // Subclass cleanup runs before super.onDestroy.
        releaseResources();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            Class<M> viewModelClass = getViewModelClass();
            // A null class leaves viewModel null.
            if (viewModelClass!= null) {
                // A ViewModelProvider keyed on the activity returns the existing instance when one
                // was already created for this class.
                viewModel = new ViewModelProvider(getActivity()).get(viewModelClass);
            }
        } else {
            AppLogger.getInstance().log("My ViewModel null!");
        }

        AppLogger.getInstance().log("Fragment Created: " + getClass().getSimpleName());

        if (getActivity() instanceof MainActivity) {
            // Tracks the screen under the concrete subclass name, for example "BookmarkFragment".
            AppHelper.getInstance().trackScreen(getActivity(), this.getClass().getSimpleName());
        }

        initData();

        setupView(view);
    }

    /**
     * Gated the same way as showAdAndCopyLink. Both branches call setWallpaper, which performs its
     * own activity checks and may show the screen-choice dialog.
     */
    public void showAdAndSetWallpaper(String url) {
        if(AppHelper.getInstance().isNotEmpty(url) &&  getActivity() != null){
            ((MainActivity) getActivity()).setRewardAdListener(new ActionCallback() {
                @Override
                public void onSuccess(Object result) {
                    onGranted((Boolean) result);
                }

                @Override
                public void onError(String error) {
                    setWallpaper(url);
                }

                private void onGranted(Boolean isEarned){
                    setWallpaper(url);
                }
            });
        }
    }

    public void showAdAndShare(String url) {
        if(AppHelper.getInstance().isNotEmpty(url) &&  getActivity() != null){
            ((MainActivity) getActivity()).setRewardAdListener(new ActionCallback() {
                @Override
                public void onSuccess(Object result) {
                    // No Boolean cast happens in this variant, so any success result leads to
                    // sharing.
                    share();
                }

                @Override
                public void onError(String error) {
                    share();
                }

                private void share() {
                    if(getActivity() != null){
                        ((MainActivity) getActivity()).shareWallpaper(url);
                    }
                }
            });
        }
    }

    public void showAdAndDownload(String url) {
        if(AppHelper.getInstance().isNotEmpty(url) &&  getActivity() != null){
            ((MainActivity) getActivity()).setRewardAdListener(new ActionCallback() {
                @Override
                public void onSuccess(Object result) {
                    onGranted((Boolean) result);
                }

                @Override
                public void onError(String error) {
                    if(getActivity() != null){
                        ((MainActivity) getActivity()).startDownloadFlow(url);
                    }
                }

                private void onGranted(Boolean isEarned){
                    if(getActivity() != null){
                        ((MainActivity) getActivity()).startDownloadFlow(url);
                    }
                }
            });
        }
    }



    public final void setWallpaper(String url) {
        // On API 24 and above the user picks the target in a dialog. Below that the dialog is
        // skipped and KEY_HOME_AND_LOCK_SCREEN is always used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            if(getActivity() != null){
               ( (MainActivity)getActivity()).showScreenChoiceDialog(new ActionCallback() {
                   @Override
                   public void onSuccess(Object result) {
                          onChosen((WallpaperTarget) result);
                   }

                   // A dialog error sets no wallpaper.
                   @Override
                   public void onError(String error) {

                   }

                   private void onChosen(WallpaperTarget target) {
                       // A null target sets nothing.
                       if (target == null) return;

                       if (getActivity() != null) {
                          ((MainActivity)getActivity()).setAsWallpaper(url, target);
                       }
                   }
               });
            }

        } else {
            if(getActivity() != null){
                ((MainActivity) getActivity()).setAsWallpaper(url, WallpaperTarget.KEY_HOME_AND_LOCK_SCREEN);
            }
        }
    }


    public void showError(@Nullable Exception error) {
        if(getActivity() == null) return;

        if(error == null) return;

        // An exception whose message is null or empty produces no dialog at all.
        if (AppHelper.getInstance().isNotEmpty(error.getMessage())) {
            AppHelper.getInstance().showErrorDialog(getActivity(), error);
        }
    }

    public void showTaskError(@Nullable Task task) {
        // Nothing is shown unless task.getException() is non-null and the fragment is attached.
        if(task == null || task.getException() == null || getActivity() == null) return;

        AppHelper.getInstance().showTaskDialog(getActivity(), task);
    }

    public void showMessage(@Nullable String error) {
        if(getActivity() == null) return;

        // Falls back to the generic error string when the given message is empty or null.
        String mError = AppHelper.getInstance().isNotEmpty(error) ? error : getString(R.string.error_uncountable_exception);
        AppHelper.getInstance().showMessage(getActivity(), mError);
    }

    /**
     * Subclass hooks: getViewModelClass, initData and setupView are called in that order from
     * onViewCreated, and releaseResources is called from onDestroy.
     */
    public abstract void initData();

    public abstract void releaseResources();

    public abstract Class<M> getViewModelClass();

    public abstract void setupView(@NonNull View view);
}
