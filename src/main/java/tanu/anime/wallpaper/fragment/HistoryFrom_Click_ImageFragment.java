/*
 * Shows the browsing history as a three-column staggered grid fed by the view model's history
 * LiveData, and lets the user clear the history or reopen an item. onCreateView inflates the
 * binding and runs initViews, which builds the adapter and wires the listeners. setupView then
 * needs both that binding and the view model before it starts observing the history and the top
 * inset. Each history emission updates the adapter, the cached history images, the clear button
 * and the empty view. Tapping an item stores it as the current image, raises the detail-pending
 * flag on ImageCacheManager and goes back.
 */
package tanu.anime.wallpaper.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;

import app.wallpaper.adapters.HistoryAdapter;

import viewmodels.BookmarkViewModel;

import databinding.FragmentBookmarkBinding;

import utils.ClickListener;
import sf.ImageCacheManager;
import sf.ModelMapper;

import tanu.anime.wallpaper.R;
import tanu.anime.wallpaper.models.ImageMGModel;
import tanu.anime.wallpaper.models.table_room.HistoryModel;

public class HistoryFrom_Click_ImageFragment extends BaseFragment<BookmarkViewModel> {
    public FragmentBookmarkBinding binding;
    /**
     * Kept across view recreations because onDestroyView clears only the binding. initViews reuses
     * it, and releaseResources releases it and drops it.
     */
    public HistoryAdapter adapter;

    @Override
    public Class<BookmarkViewModel> getViewModelClass() {
        return BookmarkViewModel.class;
    }

    @Override
    public void setupView(View view) {
        observeTopPadding();

        // The observer is bound to the view lifecycle, so updates stop once this view is
        // destroyed.
        if(this.viewModel != null){
            this.viewModel.getHistory().observe(getViewLifecycleOwner(), this::updateList);
        }
    }

    /**
     * The adapter always receives the list, even when it is null or empty. Only a non-empty list
     * is mapped and passed to setHistoryImages.
     */
    private void updateList(List<HistoryModel> models){
        if(this.adapter != null){
            this.adapter.submitList(models);
        }

        // A null or empty emission leaves the cached history images as the last non-empty emission
        // set them.
        if(models != null && models.size() > 0){
            List<ImageMGModel> imageMGModels = ModelMapper.getInstance().toImages(models);
            ImageCacheManager.getInstance().setHistoryImages(imageMGModels);
        }

        // Both calls use the same test, so an empty history shows the empty view and hides the
        // clear button together.
        setClearButtonHidden(models == null || models.isEmpty());
        setEmptyViewVisible(models == null || models.isEmpty());
    }

    public final void setupListeners(){
        if(this.adapter != null){
            this.adapter.setListener(this::onModelClicked);
        }

        if(this.binding == null){
            return;
        }

        this.binding.backButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                if(getActivity() != null){
                    getActivity().onBackPressed();
                }
            }
        });
    }

    public final void setupClearButton() {
        if(this.binding == null){
            return;
        }

        this.binding.clearButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                if(getActivity() != null){
                    // The positive button carries the cancel text and only dismisses the dialog.
                    // The negative button carries the ok text and is the one that clears the
                    // history.
                    new MaterialAlertDialogBuilder(getActivity())
                            .setTitle(getString(R.string.delete_all_confirmation_des))
                            .setPositiveButton(getString(R.string.cancel), (dialog, which) -> dismissDialog(dialog, which))
                            .setNegativeButton(getString(R.string.ok), (dialog, which) -> clearHistory(dialog, which))
                            .show();
                }

            }

            private void clearHistory(DialogInterface dialog, int which) {
                // No views are touched here, so any change to the list has to arrive through the
                // observed history.
                if(viewModel != null){
                    viewModel.clearHistory();
                }
            }

            private void dismissDialog(DialogInterface dialog, int which) {
                // Dismissing is skipped while the activity is finishing.
                if(getActivity() != null && !getActivity().isFinishing()){
                    dialog.dismiss();
                }
            }
        });
    }

    public final void onModelClicked(HistoryModel historyModel){
        if(historyModel == null){
            return;
        }

        // If mapping or caching throws either of these exception types, a not-found message is
        // shown and the screen is not left.
        try {
            if(getActivity() != null){
                ImageMGModel imageMGModel = ModelMapper.getInstance().toImage(historyModel);
                ImageCacheManager.getInstance().setCurrentImage(imageMGModel);
                // Both values are stored before onBackPressed, so they are already set when this
                // screen is left.
                ImageCacheManager.getInstance().setDetailPending(true);
                getActivity().onBackPressed();
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            showMessage(getString(R.string.content_image_not_found));
        }
    }

    public final void observeTopPadding(){
        if(getActivity() == null){
            return;
        }

        if(this.binding != null && this.viewModel != null){
            this.viewModel.getTopPadding().observe(getViewLifecycleOwner(), this::applyTopPadding);
        }
    }

    private void applyTopPadding(Integer pixel){
        // Only the top follows the inset, and the other three sides are reset to zero. Example: an
        // inset of 63 px gives padding (0, 63, 0, 0).
        binding.header.setPadding(0, pixel, 0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentBookmarkBinding.inflate(inflater, container, false);
        // initViews runs before the view is returned, so the adapter and listeners are in place
        // before any history emission arrives.
        initViews();

        return this.binding.getRoot();
    }

    public final void initViews() {
        if(this.binding == null){
            return;
        }

        this.binding.titleView.setText(getString(R.string.history));

        // An adapter retained from an earlier view is reattached instead of being rebuilt.
        if (adapter == null) {
            this.adapter = new HistoryAdapter(this);
        }

        this.binding.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL));
        this.binding.recyclerView.setAdapter(adapter);

        setupListeners();
        setupClearButton();
        // Both start in the non-empty state until the first history emission sets them.
        setEmptyViewVisible(false);
        setClearButtonHidden(false);
    }

    public final void setClearButtonHidden(boolean hidden){
        if(this.binding == null){
            return;
        }

        // INVISIBLE keeps the button's layout space, so the header does not shift when it hides.
        this.binding.clearButton.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    public final void setEmptyViewVisible(boolean shown){
        if(this.binding == null){
            return;
        }

        this.binding.emptyView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the binding is dropped with the view; the adapter stays until releaseResources.
        this.binding = null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void releaseResources() {
        // Nulling the adapter makes the next initViews build a new one.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }
}
