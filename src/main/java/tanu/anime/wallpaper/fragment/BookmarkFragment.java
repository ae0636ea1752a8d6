/*
 * Shows saved bookmarks in a three-column staggered grid that follows the BookmarkViewModel's
 * LiveData. onCreateView inflates the binding and builds the adapter and listeners. setupView,
 * called later by the base class, subscribes to the padding and bookmark data. Each non-empty
 * bookmark list is also mapped to images for ImageCacheManager. A click maps the chosen bookmark
 * to the current image and navigates to the image screen.
 */
package tanu.anime.wallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

import viewmodels.BookmarkViewModel;

import app.wallpaper.adapters.BookmarkAdapter;

import databinding.FragmentBookmarkBinding;

import utils.ClickListener;
import sf.ImageCacheManager;
import sf.ModelMapper;

import tanu.anime.wallpaper.R;
import tanu.anime.wallpaper.models.ImageMGModel;
import tanu.anime.wallpaper.models.table_room.BookmarkModel;

public class BookmarkFragment extends BaseFragment<BookmarkViewModel> {

    /**
     * Outlives view recreation because it is nulled only in releaseResources from onDestroy, so
     * setupRecyclerView reuses it.
     */
    public BookmarkAdapter adapter;

    /**
     * Valid only between onCreateView and onDestroyView, which is why each UI helper checks it for
     * null.
     */
    public FragmentBookmarkBinding binding;


    /**
     * The adapter receives the list as given, even null. The image cache is updated only for a
     * non-empty list, so an emptied bookmark list leaves the previously cached images in place.
     */
    private void onBookmarksLoaded(final List newData) {
        if (adapter != null) adapter.submitList(newData);
        if(newData != null && newData.size() > 0){
            List<ImageMGModel> mImages = ModelMapper.getInstance().toImages(newData);
            ImageCacheManager.getInstance().setBookmarkImages(mImages);
        }

        // Both null and empty lists show the empty text.
        setEmptyTextVisible(newData == null || newData.isEmpty());
    }


    /**
     * Has no binding null check. It relies on the observer being tied to getViewLifecycleOwner,
     * which stops delivery once the view is destroyed.
     */
    private void applyTopPadding(final Integer padding) {
        binding.headerContainer.setPadding(0, padding, 0, 0);
    }


    public final void setupListeners() {

        if(adapter != null){
            // Wired before the binding check, so the adapter gets its listener even when there is
            // no view.
            adapter.setListener(this::onBookmarkClicked);
        }

        if(binding == null) return;

        binding.backButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View view) {
                if(getActivity() != null) getActivity().onBackPressed();
            }
        });
    }

    public final void setupRecyclerView() {
        if (binding == null) return;

        binding.titleText.setText(getString(R.string.bookmark));
        binding.emptyText.setText(getString(R.string.no_bookmark_title));

        if(adapter == null) adapter = new BookmarkAdapter(this);
        binding.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(
                3,
                StaggeredGridLayoutManager.VERTICAL
        ));

        binding.recyclerView.setAdapter(adapter);

        // The empty text stays hidden until the first data arrives and onBookmarksLoaded sets it.
        setEmptyTextVisible(false);

        // INVISIBLE rather than GONE keeps the button's layout space.
        setActionButtonHidden(true);

        setupListeners();
    }


    public final void onBookmarkClicked(BookmarkModel item) {
        if (item == null) return;

        try {
            // Both mapping and navigation are guarded. NavController throws
            // IllegalArgumentException when the action is unknown from the current destination,
            // for example after a fast double tap.
            ImageMGModel model = ModelMapper.getInstance().toImage(item);
            ImageCacheManager.getInstance().setCurrentImage(model);

            NavHostFragment.findNavController(this)
                    .navigate(R.id.action_bookmark_to_image);

        } catch (IllegalArgumentException | IllegalStateException ex) {
            showMessage(getString(R.string.error_uncountable_exception));
        }
    }


    public final void observePadding() {
        if (getActivity() == null) return;

        if (binding == null || viewModel == null) return;

        viewModel.getTopPadding().observe(getViewLifecycleOwner(), padding -> applyTopPadding(padding));
    }


    public final void setActionButtonHidden(final boolean hidden) {
        if (binding == null) return;

        binding.actionButton.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }


    public final void setEmptyTextVisible(final boolean visible) {
        if (binding == null) return;

        binding.emptyText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }


    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        binding = FragmentBookmarkBinding.inflate(inflater, container, false);
        setupRecyclerView();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view binding. The adapter is kept until onDestroy.
        binding = null;
    }

    @Override
    public void initData() {
    }

    @Override
    public void releaseResources() {
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    @Override
    public Class getViewModelClass() {
        // The same ViewModel class as DetailAlbTagFragment, so both share one activity-scoped
        // instance.
        return BookmarkViewModel.class;
    }

    @Override
    public void setupView(@NonNull View view) {
        observePadding();

        // Without a ViewModel nothing is observed, because observePadding also returns early on a
        // null viewModel.
        if (viewModel == null) return;
        viewModel.getBookmarks().observe(getViewLifecycleOwner(), data -> onBookmarksLoaded((List) data));
    }
}
