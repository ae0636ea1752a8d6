/*
 * Shows albums from the view model in a two-column grid, with native ads from MainActivity mixed
 * in as full-row items, and opens the album detail screen when an album is tapped. setupView
 * raises the loading state the first time and subscribes to the album list. For each update,
 * populateAlbums wraps every album, inserts ads, submits the list, and clears loading at the root
 * view's next draw. The binding lives from onCreateView to onDestroyView, while the adapter is
 * kept until releaseResources.
 */
package tanu.anime.wallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

import app.wallpaper.adapters.AlbumAdapter;

import databinding.FragmentStoreBinding;

import utils.ClickListener;

import tanu.anime.wallpaper.R;
import tanu.anime.wallpaper.activities.MainActivity;
import tanu.anime.wallpaper.models.AlbumMGModel;
import tanu.anime.wallpaper.models.AlbumMGWithAdModel;
import tanu.anime.wallpaper.utils.GridLayoutManagerWrapper;

import qf.AlbumTagType;
import enums.ContentType;

import viewmodels.BookmarkViewModel;

public class StoreFragment extends BaseFragment<BookmarkViewModel> {
    public AlbumAdapter adapter;
    public FragmentStoreBinding binding;
    /**
     * Combined list of albums and ads last submitted to the adapter; it is rebuilt on each
     * non-empty update.
     */
    public List<AlbumMGWithAdModel> albums;
    /**
     * Root view stored by setupView so hideLoadingOnDraw can hook its next draw.
     */
    public View rootView;
    public boolean initialLoadDone = false;

    public StoreFragment() {
        // Required empty public constructor
    }

    /**
     * Registers a one-shot pre-draw listener. On the next draw pass it removes itself and clears
     * loading, so loading ends when the new list is about to be drawn. Returning true lets that
     * draw go ahead.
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
                            }
                            return true;
                        }
                    });
        }
    }

    /**
     * Always opens with the album type, using the album name as both header and id. Navigation
     * errors show an unknown-error message.
     */
    public final void openAlbum(AlbumMGModel model) {
        if (model == null) return;
        try {
            String nameAlbum = model.nameAlbum;
            Bundle bundle = new Bundle();
            bundle.putString("_name_show_header", nameAlbum);
            bundle.putString("_id_call", nameAlbum);
            bundle.putInt("_total", model.totalImg);
            bundle.putInt("_is_alb_tg", AlbumTagType.ALB.getValue());

            // action_nav_store_detail
            NavHostFragment.findNavController(this)
                    .navigate(R.id.action_nav_store_detail, bundle);
        } catch (IllegalArgumentException | IllegalStateException e) {
            showMessage(getString(R.string.alert_dialog_title_err_unknown));
        }
    }

    /**
     * A null or empty list returns early, leaving the previous list and the loading state
     * unchanged.
     */
    private void populateAlbums(List albums) {
        if (albums == null) {
            return;
        }
        if (albums.size() <= 0) return;
        this.albums = new ArrayList<>();
        for (var m : albums) {
            AlbumMGWithAdModel model = new AlbumMGWithAdModel(ContentType.CONTENT);
            model.albumMGModel = (AlbumMGModel) m;
            this.albums.add(model);
        }
        if (getActivity() != null) {
            List<NativeAd> nativeAds = ((MainActivity) getActivity()).getNativeAds();
            if (nativeAds != null && nativeAds.size() > 0) {
                final int totalAds = nativeAds.size();
                int adIndex = 0;
                // Ads go at index 2 and then every 31 while i is below the album count minus 31.
                // The indexes count positions in the growing list, so each earlier ad shifts the
                // next slot. For 100 albums the ads land at 2, 33 and 64, and 95 stops the loop.
                // At least 34 albums are needed for any ad to appear.
                for (int i = 2; i < albums.size() - 31; i += 31) {
                    AlbumMGWithAdModel ad = new AlbumMGWithAdModel(ContentType.AD);
                    ad.nativeAd = nativeAds.get(adIndex);
                    this.albums.add(i, ad);
                    adIndex++;
                    // Wraps back to the first ad when there are fewer ads than slots.
                    if (adIndex >= totalAds) adIndex = 0;
                }
            }
        }
        if (adapter != null) adapter.submitList(this.albums);
        hideLoadingOnDraw();
    }

    private void setTopPadding(Integer topPadding) {
        if (binding != null) binding.header.setPadding(0, topPadding, 0, 0);
    }

    public final void setupListeners() {
        if (adapter != null)
            adapter.setOnAlbumClickListener(this::openAlbum);
        if (binding == null) return;
        binding.backButton.setOnClickListener(
                new ClickListener() {
                    @Override
                    public void onClicked(View view) {
                        if (StoreFragment.this.getActivity() != null)
                            StoreFragment.this.getActivity().onBackPressed();
                    }
                });
    }

    public final void setupRecycler() {
        if (binding == null) return;
        binding.title.setText(R.string.title_name_store_new_albums);
        RecyclerView recyclerView = binding.recyclerView;
        if (adapter == null)
            adapter = new AlbumAdapter(this);
        GridLayoutManager layoutManager =
                new GridLayoutManagerWrapper(recyclerView.getContext(), 2, GridLayoutManager.VERTICAL, false);
        // Title and ad rows take both spans of the two-column grid; every other item takes one.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter == null) return 1;
                ContentType type =
                        ContentType.fromValue(adapter.getItemViewType(position));
                // Titles and ads span the full row
                return (type == ContentType.TITLE || type == ContentType.AD) ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        setupListeners();
    }

    public final void observePadding() {
        if (getActivity() == null) return;
        if (binding == null) return;
        if (viewModel != null)
            viewModel.getTopPadding().observe(getViewLifecycleOwner(), (integer) -> setTopPadding(integer));
    }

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
        binding = FragmentStoreBinding.inflate(inflater, container, false);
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
        rootView = view;
        observePadding();
        // Loading is raised only on the first setupView. The flag survives view recreation, so a
        // recreated view does not raise it again.
        if (!initialLoadDone) {
            setMainLoading(true);
            initialLoadDone = true;
        }
        if (viewModel != null)
            viewModel.getAlbums().observe(getViewLifecycleOwner(), albumList -> populateAlbums(albumList));
    }

    @Override
    public void initData() {

    }

    @Override
    public Class<BookmarkViewModel> getViewModelClass() {
        return BookmarkViewModel.class;
    }

    /**
     * Releases the adapter and drops the album list; setupRecycler creates a fresh adapter for the
     * next view.
     */
    @Override
    public void releaseResources() {
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        albums = null;
    }
}
