/*
 * Lists viewing history in a three-column staggered grid and lets the user open one entry or clear
 * them all. onCreateView inflates the bookmark layout and runs the no-argument setupView, which
 * sets the title, adapter and listeners. setupView(View) then observes top padding and the view
 * model's history. Each history emission goes through showHistory, which updates the grid, the
 * clear button and the empty view, and stores the mapped images in ImageCacheManager. Tapping an
 * item stores it as the cache's current image before navigating to the detail screen.
 */
package tanu.anime.wallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.wallpaper.adapters.HistoryAdapter;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;

import databinding.FragmentBookmarkBinding;

import utils.ClickListener;
import sf.ImageCacheManager;
import sf.ModelMapper;

import viewmodels.BookmarkViewModel;

import tanu.anime.wallpaper.R;
import tanu.anime.wallpaper.models.ImageMGModel;
import tanu.anime.wallpaper.models.table_room.HistoryModel;

public class HistoryFragment extends BaseFragment<BookmarkViewModel> {

    public HistoryAdapter adapter;
    public FragmentBookmarkBinding binding;

    /**
     * A null or empty list hides the clear button and shows the empty view; it also skips the
     * cache write, so the history images cached earlier stay in ImageCacheManager.
     */
    private void showHistory(List<HistoryModel> models) {
        if (adapter != null) {
            adapter.submitList(models);
        }
        if (models != null && models.size() > 0) {
            List<ImageMGModel> images = ModelMapper.getInstance().toImages(models);
            ImageCacheManager.getInstance().setHistoryImages(images);
        }
        setClearButtonHidden(models == null || models.isEmpty());
        setEmptyViewVisible(models == null || models.isEmpty());
    }

    /**
     * Only reached from the observer in observeTopPadding, which is registered while binding is
     * set and is tied to the view lifecycle.
     */
    private void applyTopPadding(Integer topPadding) {
        // Apply the top offset to the content container
        binding.layoutContent.setPadding(0, topPadding, 0, 0);
    }

    public final void setupClearButton() {
        if (binding == null) {
            return;
        }
        // The positive button carries the cancel label and only dismisses; the negative button
        // carries the agree label and asks the view model to clear history.
        binding.btnClear.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                if (getActivity() != null) {
                    new MaterialAlertDialogBuilder(getActivity()).setTitle(
                                          getString(R.string.msg_notify_want_clear_history_app))
                           .setPositiveButton(getString(R.string.btn_cancel),
                                   (dialog, whichButton) -> {
                                       if (getActivity() != null && !getActivity().isFinishing()) {
                                           dialog.dismiss();
                                       }
                                   })
                           .setNegativeButton(getString(R.string.btn_agree),
                                   (dialog, whichButton) -> {
                                       if (viewModel != null) {
                                           viewModel.clearHistory();
                                       }
                                   })
                           .show();
                }
            }
        });
    }

    /**
     * The item listener is attached before the binding guard, so it is set whenever the adapter
     * exists.
     */
    public final void bindListeners() {
        if (adapter != null) {
            adapter.setListener(model -> {
                onHistoryItemClick(model);
            });
        }
        if (binding == null) {
            return;
        }
        binding.btnBack.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    public final void setupView() {
        if (binding == null) {
            return;
        }
        binding.textTitle.setText(getString(R.string.txt_history));
        if (adapter == null) {
            adapter = new HistoryAdapter(this);
        }
        RecyclerView recyclerView = binding.recyclerView;

        // Three columns laid out vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
                3,
                StaggeredGridLayoutManager.VERTICAL
        );
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        bindListeners();
        setupClearButton();
        // Until the first history list arrives, the empty view is hidden and the clear button
        // shown.
        setEmptyViewVisible(false);
        setClearButtonHidden(false);
    }

    /**
     * The image goes through ImageCacheManager rather than a navigation bundle, so it is stored
     * before navigating; a failed navigation shows an error message.
     */
    public final void onHistoryItemClick(HistoryModel model) {
        if (model == null) {
            return;
        }
        try {
            ImageMGModel imageInfoModel = ModelMapper.getInstance().toImage(model);
            ImageCacheManager.getInstance().setCurrentImage(imageInfoModel);
            NavHostFragment.findNavController(this).navigate(R.id.detailImgItemFragment);
        } catch (IllegalArgumentException | IllegalStateException e) {
            showMessage(getString(R.string.msg_error_app));
        }
    }

    public final void observeTopPadding() {
        if (getActivity() == null) {
            return;
        }
        if (binding != null && viewModel != null) {
            viewModel.getTopPadding().observe(getViewLifecycleOwner(), topPadding -> {
                // Apply the top offset to the content container whenever it changes
                applyTopPadding(topPadding);
            });
        }
    }

    /**
     * INVISIBLE keeps the button's space in the layout.
     */
    public final void setClearButtonHidden(boolean hidden) {
        if (binding == null) {
            return;
        }
        binding.btnClear.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    public final void setEmptyViewVisible(boolean isEmpty) {
        if (binding == null) {
            return;
        }
        binding.layoutEmpty.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentBookmarkBinding.inflate(inflater, container, false);
        setupView();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With binding cleared, the guards above return early once the view is gone.
        binding = null;
    }

    @Override
    public void initData() {
    }

    /**
     * setupView creates a new adapter when it finds none.
     */
    @Override
    public void releaseResources() {
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    @Override
    public Class getViewModelClass() {
        return BookmarkViewModel.class;
    }

    /**
     * Both observers use the view lifecycle owner, so updates stop after onDestroyView; with no
     * view model the grid stays empty.
     */
    @Override
    public void setupView(View root) {
        observeTopPadding();
        if (viewModel != null) {
            viewModel.getHistory()
                     .observe(getViewLifecycleOwner(), this::showHistory);
        }
    }
}
