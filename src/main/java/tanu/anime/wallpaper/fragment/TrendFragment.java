/*
 * Shows trending images from the view model in a three-column staggered grid, mixes in native ads
 * from MainActivity, and opens the detail screen for a tapped image. setupView raises loading the
 * first time and subscribes to the image list. Each update is wrapped and submitted; when it is
 * non-empty, it is also stored in ImageCacheManager and loading is cleared at the next draw.
 * Opening an image hands it over through ImageCacheManager rather than through navigation
 * arguments.
 */
package tanu.anime.wallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

import app.wallpaper.adapters.ImageAdapter;

import databinding.FragmentTrendBinding;

import sf.AppLogger;
import utils.ClickListener;
import sf.ImageCacheManager;

import tanu.anime.wallpaper.R;
import tanu.anime.wallpaper.activities.MainActivity;
import tanu.anime.wallpaper.models.ImageMGModel;
import tanu.anime.wallpaper.models.ImageMGWithAdModel;

import enums.ContentType;

import viewmodels.BookmarkViewModel;

public class TrendFragment extends BaseFragment<BookmarkViewModel> {
    public FragmentTrendBinding binding;
    public ImageAdapter adapter;
    public View rootView;
    public boolean initialLoadDone = false;

    public TrendFragment() {
    }

    /**
     * Every model is wrapped as content, then ads go at index 3 and every 19, while i < image
     * count - 19. For 60 images: 3, 22; 41 stops the loop. There must be more than 22 images
     * for any ad. Ads cycle in order.
     */
    private void onImagesLoaded(List<ImageMGModel> models) {
        List<ImageMGWithAdModel> mgWithAdModels = new ArrayList<>();
        for (ImageMGModel model : models) {
            ImageMGWithAdModel mgWithAdModel = new ImageMGWithAdModel(ContentType.CONTENT);
            mgWithAdModel.imageMGModel = model;
            mgWithAdModels.add(mgWithAdModel);
        }
        if (getActivity() != null) {
            List<NativeAd> nativeAds = ((MainActivity) getActivity()).getNativeAds();
            if (nativeAds != null && nativeAds.size() > 0) {
                final int totalAds = nativeAds.size();
                int adIndex = 0;
                // The indexes are positions in the growing list, so each inserted ad shifts the
                // next slot by one.
                for (int i = 3; i < models.size() - 19; i += 19) {
                    ImageMGWithAdModel ad = new ImageMGWithAdModel(ContentType.AD);
                    ad.nativeAd = nativeAds.get(adIndex);
                    mgWithAdModels.add(i, ad);
                    adIndex++;
                    if (adIndex >= totalAds) adIndex = 0;
                }
            }
        }
        // Even an empty list is submitted, which empties the grid. Only a non-empty list clears
        // loading and replaces the cached trend images.
        if (adapter != null) adapter.submitList(mgWithAdModels);
        if (models.size() > 0) {
            hideLoadingOnDraw();
            ImageCacheManager.getInstance().setTrendImages(models);
        }
    }

    /**
     * One-shot pre-draw hook: on the next draw it removes itself, clears loading and logs.
     * Returning true lets the draw proceed.
     */
    public final void hideLoadingOnDraw() {
        if (rootView != null) {
            rootView.getViewTreeObserver()
                    .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            if (rootView != null) {
                                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                                setMainLoading(false);
                                AppLogger.getInstance().log("removeOnPreDrawListener");
                            }
                            return true;
                        }
                    });
        }
    }

    private void setTopPadding(Integer topPadding) {
        if (binding != null) binding.header.setPadding(0, topPadding, 0, 0);
    }

    public final void setupListeners() {
        if (binding == null) return;
        binding.backButton.setOnClickListener(
                new ClickListener() {
                    @Override
                    public void onClicked(View view) {
                        if (TrendFragment.this.getActivity() != null)
                            TrendFragment.this.getActivity().onBackPressed();
                    }
                });
        if (adapter != null) {
            adapter.setOnImageClickListener(this::openImage);
        }
    }

    /**
     * Uses a staggered grid with three vertical columns and reuses the adapter when one already
     * exists.
     */
    public final void setupRecycler() {
        if (binding == null) return;
        binding.title.setText(R.string.title_header_trend_detail);
        if (adapter == null) adapter = new ImageAdapter(this);
        binding.recyclerView.setLayoutManager(
                new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        binding.recyclerView.setAdapter(adapter);
        setupListeners();
    }

    /**
     * Stores the image in ImageCacheManager before navigating, since the action carries no
     * arguments. Navigation errors show an unknown-error message.
     */
    public final void openImage(ImageMGModel imageMGModel) {
        if (imageMGModel == null) return;
        try {
            ImageCacheManager.getInstance().setSelectedImage(imageMGModel);
            NavHostFragment.findNavController(this)
                    .navigate(R.id.action_nav_trend_detail);
        } catch (IllegalArgumentException | IllegalStateException e) {
            showMessage(getString(R.string.alert_dialog_title_err_unknown));
        }
    }

    public final void observePadding() {
        if (getActivity() == null) return;
        if (binding == null) return;
        if (viewModel != null)
            viewModel.getTopPadding().observe(getViewLifecycleOwner(), topPadding -> setTopPadding(topPadding));
    }

    /**
     * The host activity must be MainActivity, or the cast throws.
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
        binding = FragmentTrendBinding.inflate(inflater, container, false);
        setupRecycler();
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
        rootView = view;
        if (!initialLoadDone) {
            setMainLoading(true);
            initialLoadDone = true;
        }
        viewModel.getTrendImages().observe(getViewLifecycleOwner(), list -> onImagesLoaded(list));
    }

    @Override
    public void initData() {

    }

    @Override
    public Class<BookmarkViewModel> getViewModelClass() {
        return BookmarkViewModel.class;
    }

    /**
     * Releases the adapter; setupRecycler builds a new one for the next view.
     */
    @Override
    public void releaseResources() {
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }
}
