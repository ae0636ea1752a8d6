/*
 * Shows the cached image list as swipeable detail pages with native ad pages mixed in, and keeps
 * the title, tag chips, counter and bookmark icon matched to the page on screen. onCreateView
 * inflates the binding and runs the no-argument setupView, which builds the tag row and registers
 * the page callback. setupView(View) then fills pageItems from ImageCacheManager, inserts ads,
 * submits them to the pager and starts observing bookmarks. Each page change goes through
 * onPageSelected, which sets currentImage, currentImageId and imageLink. The bookmark, share,
 * download, wallpaper and zoom actions all read that shared state, so they act on the image page
 * selected last.
 */
package tanu.anime.wallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.wallpaper.adapters.DetailAdapter;
import app.wallpaper.adapters.InfoImgAdapter;

import callback.ActionCallback;

import databinding.FragmentDetailBinding;

import qf.AlbumTagType;
import enums.ContentType;

import imageurl.ImageUrlHelper;

import sf.AppHelper;
import sf.AppLogger;
import utils.ClickListener;
import sf.ImageCacheManager;

import viewmodels.BookmarkViewModel;

import tanu.anime.wallpaper.R;
import tanu.anime.wallpaper.activities.MainActivity;
import tanu.anime.wallpaper.data.InAppReviewPrefs;
import tanu.anime.wallpaper.models.DetailWithAdModel;
import tanu.anime.wallpaper.models.ImageMGModel;
import tanu.anime.wallpaper.models.InfoImgModel;
import tanu.anime.wallpaper.models.table_room.BookmarkModel;

/**
 * Fragment for displaying detailed image view with a ViewPager.
 */
public class DetailListImageHeightFragment extends BaseFragment<BookmarkViewModel> {

    /**
     * Null outside the view lifecycle because onDestroyView clears it, and many methods below
     * return early when it is null.
     */
    public FragmentDetailBinding binding;

    /**
     * Pager entries in display order: one TITLE entry per cached image plus AD entries inserted
     * between them, so a pager position is not an image index; each TITLE entry keeps its image
     * index in indexContent.
     */
    public List<DetailWithAdModel> pageItems;
    public DetailAdapter pagerAdapter;

    public InfoImgAdapter tagAdapter;
    /**
     * Tag chips for the current image; the no-argument setupView sets it to null and loadInfoItems
     * rebuilds it as a fresh list on each image page selection.
     */
    public List<InfoImgModel> infoItems = new ArrayList<>();
    public List<BookmarkModel> bookmarks;
    
    /**
     * Image of the most recently selected TITLE page; ad pages leave it unchanged, so actions
     * still refer to the last image shown.
     */
    public ImageMGModel currentImage;
    public String imageLink, currentImageId;

    /**
     * Counts images only, not ad pages, so the counter reads e.g. 3/12 even when ads make the
     * pager longer.
     */
    public int totalImages = 0;
    /**
     * Whether currentImage's id appears in bookmarks; updateBookmarkStatus recomputes it and
     * toggleBookmark flips it locally.
     */
    public boolean bookmarked;

    public ViewPager2.OnPageChangeCallback pageCallback;

    /**
     * Receives each bookmark list from the view model observer and recomputes the flag and icon
     * for the current image, which is how the icon follows a toggle once the stored bookmarks
     * change.
     */
    private void setBookmarks(List<BookmarkModel> list) {
        bookmarks = list;
        updateBookmarkStatus();
    }

    /**
     * Called with each top-padding value from observeTopMargin; writing both constraint sets keeps
     * the offset at either end of the motion transition, and the guard skips the update while the
     * title has no layout params.
     */
    private void applyTopMargin(Integer topPadding) {
        if (binding.layoutTitle.getLayoutParams() != null) {
            // Set the title's top margin in both constraint sets of the motion layout
            ConstraintSet constraintSet = binding.motionLayout.getConstraintSet(R.id.detail_end);
            binding.motionLayout.getConstraintSet(R.id.detail_start).setMargin(binding.layoutTitle.getId(), ConstraintSet.TOP,
                    topPadding);
            constraintSet.setMargin(binding.layoutTitle.getId(), ConstraintSet.TOP,
                    topPadding);
        }
    }

    /**
     * Buttons are wired by what the handlers do, not by their ids: btnDownload runs the
     * set-wallpaper flow, btnSetWallpaper the rewarded zoom flow and btnSave the download flow.
     * The tag listener is set before the binding guard, so it is attached even without a view.
     */
    public final void bindClickListeners() {
        if (tagAdapter != null) {
            tagAdapter.setListener(this::onInfoItemClick);
        }
        if (binding == null) {
            return;
        }
        binding.btnHome.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                navigateToMainScreen();
            }
        });
        binding.btnBookmark.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                toggleBookmark();
            }
        });
        binding.btnDownload.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                onSetAsWallpaperClick();
            }
        });
        binding.btnSetWallpaper.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                onZoomClick();
            }
        });

        binding.btnCopyLink.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                onCopyLinkClick();
            }
        });

        binding.btnShare.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                // Shares the link of the last selected image page.
                showAdAndShare(imageLink);
            }
        });

        binding.btnSave.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                onDownloadClick();
            }
        });

        binding.btnBack.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * Stores the callback in a field so onDestroyView can clear it; each selected position is
     * forwarded to onPageSelected, which does the work.
     */
    public final void setupPageCallback() {
        if (binding == null) {
            return;
        }
        pageCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (position < 0) {
                    return;
                }
                DetailListImageHeightFragment.this.onPageSelected(position);
            }
        };
        binding.viewPager.registerOnPageChangeCallback(pageCallback);
    }

    /**
     * Resets the flag first, so an empty or missing bookmark list, or no current image, always
     * gives the unbookmarked icon; otherwise it scans linearly by idImage and stops at the first
     * match.
     */
    public final void updateBookmarkStatus() {
        bookmarked = false;
        if (bookmarks != null && bookmarks.size() > 0 && currentImage != null) {
            for (BookmarkModel bookmark : bookmarks) {
                if (bookmark.idImage.equals(currentImage.idImage)) {
                    bookmarked = true;
                    break;
                }
            }
        }
        updateBookmarkIcon(bookmarked);
    }

    /**
     * For an image page it updates the counter, the shared current image and link, the tags and
     * the bookmark icon; for an ad page it only hides the controls. Example: with an ad at pager
     * position 1, selecting position 2 reads indexContent 1, so the counter shows 2/total.
     */
    public final void onPageSelected(int position) {
        if (position < 0 || pageItems == null) {
            return;
        }
        DetailWithAdModel current = pageItems.get(position);
        if (current.eContentAd == ContentType.TITLE) {
            setControlsVisible(true);
            int indexInList = current.indexContent;
            // indexContent is zero-based and the counter one-based, so the first image shows
            // 1/total.
            int displayIndex = indexInList + 1;
            updateCounter(displayIndex, totalImages);
            currentImage = current.imageMGModel;
            currentImageId = currentImage.idImage;
            // Full URL built from the image's stored link and the cached base URL; share, copy,
            // download, wallpaper and zoom all use it.
            imageLink = ImageUrlHelper.getInstance()
                    .buildUrl(currentImage.linkImage, ImageCacheManager.getInstance().getBaseUrl());
            loadInfoItems(currentImage);
            updateBookmarkStatus();
            // Only selecting the first image adds a history entry; later images in the list are
            // not recorded here.
            if (indexInList == 0 && viewModel != null) {
                viewModel.insertHistory(currentImage);
            }
        } else {
            setControlsVisible(false);
        }
    }

    /**
     * Runs from onCreateView right after inflation; the cast below assumes the host activity is
     * MainActivity.
     */
    public final void setupView() {
        if (getActivity() == null) {
            return;
        }
        if (binding == null) {
            return;
        }
        infoItems = null;
        tagAdapter = new InfoImgAdapter();
        // Lays the tag chips out as one non-wrapping row.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.NOWRAP);
        binding.recyclerTags.setLayoutManager(layoutManager);
        binding.recyclerTags.setAdapter(tagAdapter);
        ((MainActivity) getActivity()).hideButtonsAsync();
        bindClickListeners();
        setupPageCallback();
    }

    /**
     * Flips the flag before calling the view model, so a second tap reverses the first; the icon
     * is not changed here but by setBookmarks when the observed bookmark list changes.
     */
    public void toggleBookmark() {
        if (getActivity() == null) {
            return;
        }
        bookmarked = !bookmarked;
        if (bookmarked) {
            if (viewModel != null) {
                viewModel.addBookmark(currentImage);
            }
        } else {
            if (viewModel != null) {
                viewModel.removeBookmark(currentImageId);
            }
        }
    }

    /**
     * Download and set as wallpaper count toward the review prompt; copy link does not.
     */
    public final void onDownloadClick() {
        showAdAndDownload(imageLink);
        // The review counter only moves when a context is attached; the download request is sent
        // either way.
        if (getContext() != null) {
            InAppReviewPrefs.getInstance(getContext()).incrementReviewCount();
        }
    }

    /**
     * This only registers a listener. The zoom screen opens when the reward result is Boolean true, or
     * when the ad reports an error. A false or null result does nothing.
     */
    public void onZoomClick() {
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).setRewardAdListener(new ActionCallback() {
            @Override
            public void onSuccess(Object data) {
                // The result must be a Boolean or null, because the cast fails for any other type.
                handleRewardGranted((Boolean) data);
            }

            @Override
            public void onError(String message) {
                openZoomImage();
            }

            public void handleRewardGranted(Boolean granted) {
                if (granted != null && granted) {
                    openZoomImage();
                }
            }
        });
    }

    public final void onSetAsWallpaperClick() {
        showAdAndSetWallpaper(imageLink);
        if (getContext() != null) {
            InAppReviewPrefs.getInstance(getContext()).incrementReviewCount();
        }
    }

    public final void onCopyLinkClick() {
        showAdAndCopyLink(imageLink);
    }

    /**
     * Opens the image list for the tapped album or tag. The bundle carries the label with its
     * leading '#', the raw name as the id, a total of 0 and the AlbumTagType value; a failed
     * navigation shows an error message instead of crashing.
     */
    public void onInfoItemClick(InfoImgModel item) {
        if (item == null) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("_name_show_header", item.nameShowView);
            bundle.putString("_id_call", item.idAlbTag);
            bundle.putInt("_total", 0);
            bundle.putInt("_is_alb_tg", item.eIsAlbTag.getValue());
            NavHostFragment.findNavController(this).navigate(R.id.imageMGFragment, bundle);
        } catch (IllegalArgumentException | IllegalStateException e) {
            showMessage(getString(R.string.msg_error_app));
        }
    }

    /**
     * Does nothing unless hosted by MainActivity; a failed navigation shows a toast.
     */
    public final void navigateToMainScreen() {
        if (getActivity() instanceof MainActivity) {
            try {
                NavHostFragment.findNavController(this).navigate(R.id.mainViewPagerScreenFragment);
            } catch (IllegalArgumentException | IllegalStateException e) {
                AppHelper.getInstance().showToast(getActivity(), getString(R.string.msg_error_app));
            }
        }
    }

    /**
     * Passes the current full image URL under linkImg. On a failed navigation the toast needs a
     * MainActivity host, but the error message is logged in every case.
     */
    public final void openZoomImage() {
        Bundle bundle = new Bundle();
        bundle.putString("linkImg", imageLink);
        try {
            NavHostFragment.findNavController(this).navigate(R.id.imgLinkBrowserFragment, bundle);
        } catch (IllegalArgumentException | IllegalStateException e) {
            if (getActivity() instanceof MainActivity) {
                AppHelper.getInstance().showToast(getActivity(), getString(R.string.msg_error_app));
            }
            AppLogger.getInstance().log(AppHelper.getInstance().formatMessage(e.getMessage()));
        }
    }

    /**
     * Observing with the view lifecycle owner stops delivery after onDestroyView, when binding is
     * null and applyTopMargin could no longer reach the views.
     */
    public final void observeTopMargin() {
        if (getActivity() == null) {
            return;
        }
        if (binding != null && viewModel != null) {
            viewModel.getTopPadding().observe(getViewLifecycleOwner(), topPadding -> {
                // Apply the top offset to the title whenever it changes
                applyTopMargin(topPadding);
            });
        }
    }

    public final void updateCounter(int index, int total) {
        if (binding == null) {
            return;
        }
        // Uses the default locale, so digits follow the device's number format.
        String counterText = String.format(Locale.getDefault(), "%d/%d", index, total);
        binding.textCount.setText(counterText);
    }

    /**
     * INVISIBLE rather than GONE keeps each view's layout space, so the screen does not shift when
     * an ad page hides the controls.
     */
    public final void setControlsVisible(boolean visible) {
        if (binding == null) {
            return;
        }
        binding.btnDownload.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        binding.btnBookmark.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        binding.btnCopyLink.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        binding.btnSetWallpaper.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        binding.btnSave.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        binding.btnHome.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        binding.layoutControls.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        binding.textCount.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        binding.layoutInfo.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        binding.recyclerTags.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        binding.btnBack.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        binding.layoutTitle.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Builds chips in a fixed order: special tags, then albums, then normal tags, skipping names
     * AppHelper rejects and keeping duplicates. Example: special [a], album [b], normal [c, b]
     * gives #a, #b, #c, #b. A null image leaves the previous list and adapter contents in place.
     */
    public final void loadInfoItems(ImageMGModel image) {
        if (image != null) {
            infoItems = new ArrayList<>();
            if (image.listNameTagPecial != null && image.listNameTagPecial.size() > 0) {
                for (String tagName : image.listNameTagPecial) {
                    if (AppHelper.getInstance().isValid(tagName)) {
                        InfoImgModel info = new InfoImgModel(AlbumTagType.TAG_SPECIAL);
                        info.idAlbTag = tagName;
                        info.nameShowView = "#" + tagName;
                        infoItems.add(info);
                    }
                }
            }
            if (image.listNameAlbum != null && image.listNameAlbum.size() > 0) {
                for (String albumName : image.listNameAlbum) {
                    if (AppHelper.getInstance().isValid(albumName)) {
                        InfoImgModel info = new InfoImgModel(AlbumTagType.ALB);
                        info.idAlbTag = albumName;
                        info.nameShowView = "#" + albumName;
                        infoItems.add(info);
                    }
                }
            }
            if (image.listNameTagNormal != null && image.listNameTagNormal.size() > 0) {
                for (String tagName : image.listNameTagNormal) {
                    if (AppHelper.getInstance().isValid(tagName)) {
                        InfoImgModel info = new InfoImgModel(AlbumTagType.TAG_NORMAL);
                        info.idAlbTag = tagName;
                        info.nameShowView = "#" + tagName;
                        infoItems.add(info);
                    }
                }
            }
            // tagAdapter is null after releaseResources, but the list is still kept in infoItems.
            if (tagAdapter != null) {
                tagAdapter.submitList(infoItems);
            }
        }
    }

    public final void updateBookmarkIcon(boolean isBookmarked) {
        if (binding == null) {
            return;
        }
        binding.btnBookmark.setImageResource(
                isBookmarked ? R.drawable.ic_bookmarked : R.drawable.ic_bookmark
        );
    }

    /**
     * Acts only when the cache's reset flag is set: it jumps to page 0 now and again after the
     * next layout pass, when the submitted pages are laid out, then clears the flag so later calls
     * keep the current position.
     */
    public final void restoreScrollPosition() {
        if (binding == null) {
            return;
        }
        if (ImageCacheManager.getInstance().isResetPosition()) {
            binding.viewPager.setCurrentItem(0, false);
            binding.viewPager.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removing itself first makes the listener run once.
                            binding.viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            binding.viewPager.setCurrentItem(0, false);
                            ImageCacheManager.getInstance().setResetPosition(false);
                        }
                    });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDetailBinding.inflate(inflater, container, false);
        setupView();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With binding cleared, the null guards above return early once the view is gone.
        pageCallback = null;
        binding = null;
    }

    @Override
    public void initData() {
    }

    @Override
    public void releaseResources() {
        // Drops the lists and releases both adapters; setupView(View) creates a new pager adapter
        // if it finds none, and the no-argument setupView creates a new tagAdapter.
        pageItems = null;
        infoItems = null;
        if (pagerAdapter != null) {
            pagerAdapter.release();
            pagerAdapter = null;
        }
        if (tagAdapter != null) {
            tagAdapter.release();
            tagAdapter = null;
        }
    }

    @Override
    public Class getViewModelClass() {
        return BookmarkViewModel.class;
    }

    /**
     * Needs a non-empty image cache; with none cached it returns before setting an adapter or
     * observing bookmarks.
     */
    @Override
    public void setupView(View root) {
        observeTopMargin();
        if (binding == null) {
            return;
        }
        List<ImageMGModel> list = ImageCacheManager.getInstance().getImages();
        if (list.size() < 1) {
            return;
        }
        // currentImage starts at the first image, so actions have a target before any page
        // callback fires.
        totalImages = list.size();
        currentImage = list.get(0);
        if (pagerAdapter == null) {
            pagerAdapter = new DetailAdapter(this);
        }
        // Keeps two pages created on each side of the visible one.
        binding.viewPager.setOffscreenPageLimit(2);

        binding.viewPager.setAdapter(pagerAdapter);
        pageItems = new ArrayList<>();
        int indexImg = 0;
        for (ImageMGModel item : list) {
            DetailWithAdModel detail = new DetailWithAdModel(ContentType.TITLE);
            detail.indexContent = indexImg;
            detail.imageMGModel = item;
            pageItems.add(detail);
            indexImg++;
        }
        // Insert native ads into the page items
        if (getActivity() != null) {
            List<NativeAd> nativeAdsList = ((MainActivity) getActivity()).getNativeAds();
            if (nativeAdsList != null && nativeAdsList.size() > 0) {
                int maxAds = nativeAdsList.size();
                int adIndex = 0;
                // Ad slots come from the image count, not from the growing pageItems, and each
                // insert shifts later entries. Example: 12 images give pos 1 and 6 (6 < 7), so the
                // pager reads image 0, ad, images 1 to 4, ad, images 5 to 11; six or fewer images
                // get no ads.
                for (int pos = 1; pos < list.size() - 5; pos += 5) {
                    DetailWithAdModel adItem = new DetailWithAdModel(ContentType.AD);
                    // Ads are reused in order, e.g. two ads over three slots fill them with ad 0,
                    // 1, 0.
                    adItem.nativeAd = nativeAdsList.get(adIndex);
                    pageItems.add(pos, adItem);
                    // Wrap around to cycle through ads
                    adIndex = (adIndex + 1) % maxAds;
                }
            }
        }
        pagerAdapter.submitList(pageItems);
        // Runs after submitList so the reset to page 0 applies to the new pages.
        restoreScrollPosition();

        // Each emitted bookmark list flows through setBookmarks.
        viewModel.getBookmarks().observe(getViewLifecycleOwner(), this::setBookmarks);
    }
}
