/*
 * Builds the menu screen, with buttons for feedback email, rating, about, settings and going back,
 * an ad-consent entry and a version label. onCreateView inflates the binding and calls
 * setupVersionLabel, which writes the version text and then wires every click listener. setupView
 * afterwards applies the top inset to the header and decides whether the ad container is shown.
 * The rate and feedback buttons open dialogs hosted by MainActivity and act only when the dialog
 * reports the negative button. When navigation to settings or about fails, a toast is shown, but
 * only under a MainActivity host.
 */
package tanu.anime.wallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.fragment.NavHostFragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Locale;

import viewmodels.BookmarkViewModel;

import databinding.FragmentMenuBinding;

import enums.DialogButton;

import callback.ActionCallback;

import sf.AppHelper;
import utils.EmailHelper;
import utils.RateHelper;
import utils.ClickListener;

import tanu.anime.wallpaper.R;
import tanu.anime.wallpaper.activities.MainActivity;

public class MenuFragment extends BaseFragment<BookmarkViewModel> {
    public FragmentMenuBinding binding;

    @Override
    public Class<BookmarkViewModel> getViewModelClass() {
        return BookmarkViewModel.class;
    }

    @Override
    public void setupView(View view) {
        observeTopPadding();
        updateAdVisibility();
    }

    /**
     * Within this class it is called only from setupVersionLabel, so the listeners are wired only
     * when an activity is attached during onCreateView.
     */
    public final void setupClickListeners(){
        if(this.binding == null){
            return;
        }

        this.binding.emailButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                showEmailDialog();
            }
        });

        this.binding.rateButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                showRateDialog();
            }
        });

        this.binding.aboutButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                openAboutPage();
            }
        });

        this.binding.settingsButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                openSettingsPage();
            }
        });

        this.binding.backButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                goBack();
            }
        });

        // The header acts as a second back control, matching the back button.
        this.binding.header.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                goBack();
            }
        });

        this.binding.adContainer.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                // Consent is requested only from a MainActivity host; under any other host the tap
                // does nothing.
                if(getActivity() instanceof MainActivity){
                    ((MainActivity) getActivity()).requestConsentForm();
                }
            }
        });
    }

    /**
     * Only DialogButton.KEY_NEGATIVE_BUTTON opens the rating flow through RateHelper. Other
     * results, a null result and errors are ignored.
     */
    public final void showRateDialog() {
        if(getActivity() == null){
            return;
        }

        ((MainActivity) getActivity()).showRateDialog(new ActionCallback<DialogButton>() {
            @Override
            public void onSuccess(DialogButton data) {
                handleResult(data);
            }

            @Override
            public void onError(String message) {

            }

            public void handleResult(DialogButton data){
                if(data == null){
                    return;
                }

                if(data == DialogButton.KEY_NEGATIVE_BUTTON){
                    // The activity is checked again because the callback runs later, when the
                    // fragment may no longer be attached.
                    if(getActivity() != null){
                        RateHelper.getInstance().showRate(getActivity());
                    }
                }
            }
        });
    }

    /**
     * Follows the same negative-button rule as showRateDialog. Here the action is an email built
     * from the Remote Config value under email_tanu_anime_wallpaper, a title formatted from
     * app_email_title with the app name and email_des_1, and text from AppHelper.getContextText.
     */
    public final void showEmailDialog(){
        if(getActivity() == null){
            return;
        }

        ((MainActivity) getActivity()).showFeedbackDialog(new ActionCallback<DialogButton>() {
            @Override
            public void onSuccess(DialogButton data) {
                handleResult(data);
            }

            @Override
            public void onError(String message) {

            }

            public void handleResult(DialogButton data){
                if(data == null){
                    return;
                }

                if(data == DialogButton.KEY_NEGATIVE_BUTTON){
                    if(getActivity() != null){
                        EmailHelper.getInstance().sendEmail(
                                getActivity(),
                                "",
                                FirebaseRemoteConfig.getInstance().getString("email_tanu_anime_wallpaper"),
                                String.format(getString(R.string.app_email_title), getString(R.string.app_name), getString(R.string.email_des_1)),
                                AppHelper.getInstance().getContextText(getContext(), "")
                        );
                    }
                }
            }
        });
    }

    public final void updateAdVisibility(){
        if(this.binding == null){
            return;
        }

        // Hidden first, so under any host other than MainActivity it stays hidden. INVISIBLE still
        // keeps its layout space.
        this.binding.adContainer.setVisibility(View.INVISIBLE);

        if(getActivity() instanceof MainActivity){
            // Shown only when the host reports that it can request ads.
            this.binding.adContainer.setVisibility(((MainActivity) getActivity()).canRequestAds() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public final void setupVersionLabel(){
        if(getActivity() == null){
            return;
        }

        // Formatted with the default locale; example: a version name of 2.3 gives the label v2.3.
        this.binding.versionText.setText(String.format(Locale.getDefault(), "v%s", AppHelper.getInstance().getVersionName()));

        setupClickListeners();
    }

    public void openSettingsPage(){
        try {
            NavHostFragment.findNavController(this).navigate(R.id.MenuFrom_Click_SettingFragment);
        } catch (IllegalArgumentException | IllegalStateException e) {
            if(getActivity() instanceof MainActivity){
                // The message is a toast through AppHelper rather than showMessage.
                AppHelper.getInstance().showToast(getActivity(), getString(R.string.content_image_not_found));
            }
        }
    }

    public void goBack(){
        if(getActivity() != null){
            getActivity().onBackPressed();
        }
    }

    public void openAboutPage(){
        try {
            NavHostFragment.findNavController(this).navigate(R.id.MenuFrom_Click_AboutFragment);
        } catch (IllegalArgumentException | IllegalStateException e) {
            if(getActivity() instanceof MainActivity){
                AppHelper.getInstance().showToast(getActivity(), getString(R.string.content_image_not_found));
            }
        }
    }

    public final void observeTopPadding(){
        if(getActivity() == null){
            return;
        }

        if(this.binding != null && this.viewModel != null){
            this.viewModel.getTopPadding().observe(getViewLifecycleOwner(), this::setTopPadding);
        }
    }

    /**
     * Only the top follows the inset, and the other sides become zero; example: an inset of 40 px
     * gives padding (0, 40, 0, 0).
     */
    private void setTopPadding(Integer pixel){
        binding.header.setPadding(0, pixel, 0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       this.binding = FragmentMenuBinding.inflate(inflater, container, false);

        // setupVersionLabel must run after inflation because it writes to the binding and wires
        // the listeners.
        setupVersionLabel();

        return this.binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is the only view reference held, so releaseResources has nothing left to
        // free.
        this.binding = null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void releaseResources() {

    }
}
