/*
 * Shows a three-column staggered grid of random images from the view model, with native ads from
 * MainActivity mixed in. Four shortcut sections navigate to the bookmark, history, donate and menu
 * screens. onCreateView inflates the binding and builds the adapter and click listeners. setupView
 * then observes the top inset and the random images, turns the loading state on once per fragment
 * instance and asks the host for a review. Each image emission is wrapped into content items, gets
 * ad items inserted and goes to the adapter. When the emission is non-empty it is also cached and
 * schedules a one-shot pre-draw listener that turns the loading state off. The casts assume the
 * host activity is MainActivity.
 */
package tanu.anime.wallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

import app.wallpaper.adapters.ImageAdapter;

import viewmodels.BookmarkViewModel;

import databinding.FragmentHomeBinding;

import enums.ContentType;

import utils.ClickListener;
import sf.ImageCacheManager;

import tanu.anime.wallpaper.R;
import tanu.anime.wallpaper.activities.MainActivity;
import tanu.anime.wallpaper.models.ImageMGModel;
import tanu.anime.wallpaper.models.ImageMGWithAdModel;

public class HomeFragment extends BaseFragment<BookmarkViewModel> {
    public FragmentHomeBinding binding;
    public ImageAdapter adapter;
    /**
     * Set in setupView and read later by scheduleFirstDraw to reach the view tree observer.
     */
    public View rootView;
    public boolean firstShown = false;

    @Override
    public Class<BookmarkViewModel> getViewModelClass() {
        return BookmarkViewModel.class;
    }

    @Override
    public void setupView(View view) {
        observeTopMargin();

        rootView = view;
        // firstShown is a field of the fragment instance, not of the view. The loading state is
        // shown only on the first setupView, not after later view recreations.
        if(!this.firstShown){
            setMainLoading(true);
            this.firstShown = true;
        }

        // Observed with the view lifecycle owner, so a recreated view registers a fresh observer
        // and the old one stops.
        viewModel.getRandomImages().observe(getViewLifecycleOwner(), this::onImagesLoaded);

        if(getActivity() != null){
            ((MainActivity) getActivity()).requestReview();
        }
    }

    private void onImagesLoaded(List<ImageMGModel> models){
        // Content items are built first, in model order. Ads are then inserted into this same
        // list, which shifts the items after each insert.
        List<ImageMGWithAdModel> items = new ArrayList<>();

        for (ImageMGModel imageMGModel : models) {
            ImageMGWithAdModel imageMGWithAdModel = new ImageMGWithAdModel(ContentType.CONTENT);
            imageMGWithAdModel.imageMGModel = imageMGModel;
            items.add(imageMGWithAdModel);
        }

        if(getActivity() != null){
            List<NativeAd> nativeAds = ((MainActivity) getActivity()).getNativeAds();

            // With no ads available, the list holds only content items.
            if(nativeAds != null && nativeAds.size() > 0){
                // Example: with 50 images the loop runs while i < 31, so ads land at positions 3
                // and 22, with 18 images between them and 52 items in all. With 22 or fewer
                // images, no ad is inserted.
                int size = nativeAds.size();
                int index = 0;

                // Insert an ad item every 19 positions starting at 3, cycling through the available ads
                for (int i = 3; i < models.size() - 19; i+= 19) {
                    ImageMGWithAdModel imageMGWithAdModel = new ImageMGWithAdModel(ContentType.AD);
                    imageMGWithAdModel.nativeAd = nativeAds.get(index);
                    items.add(i, imageMGWithAdModel);

                    index++;

                    // Wrapping reuses the ads in order; with two ads and three slots, the third
                    // slot gets the first ad again.
                    if(index >= size){
                        index = 0;
                    }
                }
            }
        }

        if(this.adapter != null){
            this.adapter.submitList(items);
        }

        // An empty emission neither caches anything nor schedules the first-draw listener, so the
        // loading state turned on in setupView stays on.
        if(models.size() > 0) {
            scheduleFirstDraw();
            // The raw models are cached, not the list that contains the ads.
            ImageCacheManager.getInstance().setRandomImages(models);
        }
    }

    public final void initRecycler(){
        if(this.binding == null){
            return;
        }

        // The adapter survives view recreation because onDestroyView clears only the binding, so
        // it is reused here.
        if (adapter == null) {
            adapter = new ImageAdapter(this);
        }

        this.binding.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL));
        this.binding.recyclerView.setAdapter(adapter);

        // Runs after the adapter exists so the image click listener can be attached to it.
        setupClickListeners();
    }

    public final void setupClickListeners(){
        if(this.binding == null){
            return;
        }

        this.binding.section1.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                openBookmarks();
            }
        });

        this.binding.section2.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                openHistory();
            }
        });

        this.binding.section4.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                openMenu();
            }
        });

        this.binding.section3.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                openDonate();
            }
        });

        if(this.adapter != null){
            this.adapter.setOnImageClickListener(this::onImageClicked);
        }
    }

    /**
     * Navigation throws when the destination is not reachable from the current graph node. The
     * message is shown only when the host is MainActivity. The same pattern applies to
     * openHistory, openDonate and openMenu.
     */
    public void openBookmarks(){
        try {
            NavHostFragment.findNavController(this).navigate(R.id.BookmarkFrom_Click_HistoryFragment);
        } catch (IllegalArgumentException | IllegalStateException e) {
            if(getActivity() instanceof MainActivity){
                showMessage(getString(R.string.content_image_not_found));
            }
        }
    }

    public void openHistory(){
        try {
            NavHostFragment.findNavController(this).navigate(R.id.HistoryFrom_Click_ImageFragment);
        } catch (IllegalArgumentException | IllegalStateException e) {
            if(getActivity() instanceof MainActivity){
                showMessage(getString(R.string.content_image_not_found));
            }
        }
    }

    public void openDonate(){
        try {
            NavHostFragment.findNavController(this).navigate(R.id.DonateFrom_Click_ImageFragment);
        } catch (IllegalArgumentException | IllegalStateException e) {
            if(getActivity() instanceof MainActivity){
                showMessage(getString(R.string.content_image_not_found));
            }
        }
    }

    public void openMenu(){
        try {
            NavHostFragment.findNavController(this).navigate(R.id.MenuFrom_Click_ImageFragment);
        } catch (IllegalArgumentException | IllegalStateException e) {
            if(getActivity() instanceof MainActivity){
                showMessage(getString(R.string.content_image_not_found));
            }
        }
    }

    public final void onImageClicked(ImageMGModel imageMGModel){
        if(imageMGModel == null){
            return;
        }

        // The selection is stored before navigating, so it stays set even if navigation throws.
        // Unlike the open methods, the message here is shown whatever the host is.
        try {
            ImageCacheManager.getInstance().setSelectedImage(imageMGModel);
            NavHostFragment.findNavController(this).navigate(R.id.HomeFrom_Click_DetailFragment);
        } catch (IllegalArgumentException | IllegalStateException e) {
            showMessage(getString(R.string.content_image_not_found));
        }
    }

    public final void observeTopMargin(){
        if(getActivity() == null){
            return;
        }

        if(this.binding != null && this.viewModel != null){
            // The same inset value that other screens use as header padding is applied here as a
            // margin on section1.
            this.viewModel.getTopPadding().observe(getViewLifecycleOwner(), this::applyTopMargin);
        }
    }

    private void applyTopMargin(Integer pixel){
        if(this.binding.section1.getLayoutParams() == null){
            return;
        }

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.binding.section1.getLayoutParams();
        // getDimension returns pixels as a float, and the cast truncates it. Example: an inset of
        // 48 with a 16.5 px default margin gives a top margin of 64.
        params.topMargin = pixel + (int) this.binding.section1.getResources().getDimension(R.dimen.default_margin);
        // Setting the params back is what makes the changed margin take effect in layout.
        this.binding.section1.setLayoutParams(params);
    }

    public final void setMainLoading(boolean loading){
        if(getActivity() == null){
            return;
        }

        // true calls showButtonsAsync and false calls hideButtonsAsync on the host; nothing
        // happens when no activity is attached.
        if(loading){
            ((MainActivity) getActivity()).showButtonsAsync();
        }else{
            ((MainActivity) getActivity()).hideButtonsAsync();
        }
    }

    /**
     * Each non-empty emission registers a new listener. Each listener removes itself on its first
     * pre-draw and then clears the loading state. Returning true lets that frame draw.
     */
    public final void scheduleFirstDraw(){
        // If setupView has not yet stored rootView, no listener is added and the loading state is
        // not cleared.
        if(this.rootView != null){
            this.rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if(rootView != null){
                        rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                        setMainLoading(false);
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = FragmentHomeBinding.inflate(inflater, container, false);

        // initRecycler needs the binding set on the line above and returns early without it.
        initRecycler();

        return this.binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the binding is dropped. The adapter, rootView and firstShown stay for a recreated
        // view.
        this.binding = null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void releaseResources() {
        // Dropping the adapter makes the next initRecycler create a new one.
        if (this.adapter != null) {
            this.adapter.release();
            this.adapter = null;
        }
    }
}
