/*
 * Shows a single image, loaded with Glide from the "linkImg" argument, under a header with a back
 * button. initView runs from onCreateView: it raises the loading state before the load starts, and
 * the Glide callbacks clear it once the image arrives or fails. setupView only applies the top
 * padding that the view model publishes.
 */
package tanu.anime.wallpaper.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import databinding.FragmentZoomImageBinding;

import sf.AppHelper;
import utils.ClickListener;

import tanu.anime.wallpaper.activities.MainActivity;

import viewmodels.BookmarkViewModel;

public class ZoomImageFragment extends BaseFragment<BookmarkViewModel> {
    public FragmentZoomImageBinding binding;

    public ZoomImageFragment() {
    }

    /**
     * Pushes the header down by the view model's top padding, in pixels.
     */
    private void setTopPadding(Integer topPadding) {
        binding.header.setPadding(0, topPadding, 0, 0);
    }

    public final void setupBackButton() {
        if (binding == null) return;
        binding.backButton.setOnClickListener(
                new ClickListener() {
                    @Override
                    public void onClicked(View view) {
                        if (ZoomImageFragment.this.getActivity() != null)
                            ZoomImageFragment.this.getActivity().onBackPressed();
                    }
                });
    }

    public final void initView() {
        if (binding == null) return;
        // Loading is raised before the request because Glide may deliver a memory-cached image
        // during into() itself, and that callback must find loading already set.
        setMainLoading(true);
        // If there are no arguments, or isNotEmpty rejects the link, no request starts and nothing
        // here clears loading.
        if (getArguments() != null) {
            loadImage(getArguments().getString("linkImg"));
        }
        setupBackButton();
    }

    /**
     * A successful or a failed load clears loading. Returning false from both callbacks lets Glide
     * set the image or its error handling as usual.
     */
    public final void loadImage(String imageUrl) {
        if (binding == null) return;
        if (AppHelper.getInstance().isNotEmpty(imageUrl)) {
            // Glide.with(this) ties the request to this fragment's lifecycle.
            Glide.with(this)
                    .load(imageUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            setMainLoading(false);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            setMainLoading(false);
                            return false;
                        }
                    }).into(binding.imageView);
        }
    }

    public final void observePadding() {
        if (getActivity() == null) return;
        if (binding == null) return;
        if (viewModel != null)
            viewModel.getTopPadding().observe(getViewLifecycleOwner(), topPadding -> setTopPadding(topPadding));
    }

    /**
     * The host activity must be MainActivity, or the cast throws. true maps to showButtonsAsync
     * and false to hideButtonsAsync.
     */
    public final void setMainLoading(boolean loading) {
        if (getActivity() == null) return;
        if (loading) {
            ((MainActivity) getActivity()).showButtonsAsync();
        } else {
            ((MainActivity) getActivity()).hideButtonsAsync();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentZoomImageBinding.inflate(inflater, container, false);
        initView();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void setupView(View view) {
        observePadding();
    }

    @Override
    public void initData() {

    }

    @Override
    public Class<BookmarkViewModel> getViewModelClass() {
        return BookmarkViewModel.class;
    }

    /**
     * Nothing to release here; the binding is dropped in onDestroyView.
     */
    @Override
    public void releaseResources() {

    }
}
