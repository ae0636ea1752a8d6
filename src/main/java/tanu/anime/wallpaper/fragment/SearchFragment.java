/*
 * Runs the search screen. Text typed into the input is kept in query and passed to the view
 * model's search, and the observed results fill a two-column grid. Tapping a result navigates to
 * the store screen with that result's name, image total and type. Separately, initData fetches
 * Firebase Remote Config and, on success, loads the search index from the server that
 * ImageCacheManager reports, then stores the results there and in the view model. The binding
 * exists only between onCreateView and onDestroyView, so most setup methods return early when it
 * is null.
 */
package tanu.anime.wallpaper.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import java.util.List;

import app.wallpaper.adapters.SearchAdapter;

import rf.ResultCallback;

import databinding.FragmentSearchBinding;

import sf.AppHelper;
import sf.AppLogger;
import utils.ClickListener;
import sf.ImageCacheManager;
import helpers.KeyboardHelper;

import tanu.anime.wallpaper.R;
import tanu.anime.wallpaper.activities.MainActivity;
import tanu.anime.wallpaper.data.SearchCache;
import tanu.anime.wallpaper.models.SearchAndCountSQLModel;
import tanu.anime.wallpaper.models.table_room.SearchMGModel;
import tanu.anime.wallpaper.utils.GridLayoutManagerWrapper;

import viewmodels.BookmarkViewModel;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class SearchFragment extends BaseFragment<BookmarkViewModel> {
    /**
     * Nulled in onDestroyView, so every path that touches views checks it first or runs only while
     * the view exists.
     */
    public FragmentSearchBinding binding;
    public SearchAdapter adapter;
    public boolean initialLoadDone = false;
    /**
     * Last text typed while the input had focus. It is searched again on focus gain and in
     * setupView, and releaseResources resets it to empty.
     */
    public String query = "";

    public SearchFragment() {
        // Required empty public constructor
    }

    /**
     * Hides the keyboard on any editor action, but only the search action with a non-empty query
     * submits. Returning false leaves the event unconsumed, so the widget's default handling still
     * runs.
     */
    private boolean onSearchAction(TextView view, int actionId, KeyEvent event) {
        if (getActivity() != null)
            KeyboardHelper.getInstance().hideKeyboard(getActivity());

        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (AppHelper.getInstance().isNotEmpty(query)) {
                binding.searchInput.setText(query);
                // Clearing focus makes the text watcher ignore later changes, since it acts only
                // while the input is focused.
                binding.searchInput.clearFocus();
                submitQuery(query);
            }
        }

        return false;
    }

    /**
     * Gaining focus re-runs the search for the stored query. The keyboard is updated on both gain
     * and loss of focus.
     */
    private void onQueryFocusChanged(View view, boolean hasFocus) {
        if (hasFocus && viewModel != null) {
            submitQuery(query);
        }
        if (getActivity() != null) {
            KeyboardHelper.getInstance().updateKeyboard(getActivity());
        }
    }

    /**
     * Called for both success and failure, because fetchRemoteConfig registers it as a complete
     * listener.
     */
    private void onRemoteConfigFetched(Task task) {
        // Only a successful fetch marks the config ready and goes on to load the search index.
        if (task.isSuccessful()) {
            ImageCacheManager.getInstance().markConfigReady();
            loadSearchResults();
        } else {
            showTaskError(task);
        }
    }

    /**
     * The server comes from ImageCacheManager, not from the typed query. Both callbacks clear
     * the loading state, so the buttons never stay in loading mode after a reply.
     */
    public final void loadSearchResults() {
        if (getActivity() == null) return;
        String server = ImageCacheManager.getInstance().getServerUrl();
        SearchCache.getInstance(getActivity().getApplicationContext()).fetchSearchIndex(server, new ResultCallback<SearchAndCountSQLModel, Exception>() {
            @Override
            public void onSuccess(SearchAndCountSQLModel model) {
                java.util.List<SearchMGModel> searchResults = model.dataResponse;

                // An empty result shows a message and leaves ImageCacheManager's results
                // untouched, but it is still saved to the view model below.
                if (searchResults.size() > 0) {
                    ImageCacheManager.getInstance().setSearchResults(searchResults);
                } else if (getActivity() != null) {
                    showMessage(getString(R.string.msg_err_data_empty));
                }

                if (viewModel != null) {
                    viewModel.saveSearchIndex(searchResults);
                }

                setMainLoading(false);
            }

            @Override
            public void onError(Exception error) {
                setMainLoading(false);
            }
        });
    }

    /**
     * Pushes the header down by the top padding, in pixels, that the view model publishes.
     */
    private void setTopPadding(Integer topPadding) {
        binding.header.setPadding(0, topPadding, 0, 0);
    }

    /**
     * Routes adapter clicks to openSearchResult. The back button hides the keyboard before asking
     * the activity to go back, so the keyboard is closed first.
     */
    public final void setupListeners() {
        if (adapter != null) {
            adapter.setOnSearchClickListener(this::openSearchResult);
        }
        if (binding == null) return;
        binding.backButton.setOnClickListener(
                new ClickListener() {
                    @Override
                    public void onClicked(View view) {
                        if (SearchFragment.this.getActivity() != null) {
                            KeyboardHelper.getInstance().hideKeyboard(SearchFragment.this.getActivity());
                            SearchFragment.this.getActivity().onBackPressed();
                        }
                    }
                });
    }

    /**
     * Without a view model the IME search key is left unhandled, since submitQuery would have
     * nothing to call.
     */
    public final void setupEditorAction() {
        if (binding == null) return;
        if (viewModel != null) {
            binding.searchInput.setOnEditorActionListener(
                    (view, actionId, event) -> onSearchAction(view, actionId, event));
        }
    }

    public final void setupFocusListener() {
        if (binding == null) return;
        binding.searchInput.setOnFocusChangeListener(
                (view, hasFocus) -> onQueryFocusChanged(view, hasFocus));
    }

    /**
     * Each edit made while the input has focus updates query and searches at once, so results
     * follow every keystroke. Edits made without focus, such as programmatic ones after
     * clearFocus, are ignored.
     */
    public final void setupTextWatcher() {
        if (binding == null) return;
        binding.searchInput.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (SearchFragment.this.binding.searchInput.isFocused()) {
                            query = editable.toString();
                            submitQuery(query);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence text,
                                                  int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence text,
                                              int start, int before, int count) {
                    }
                });
    }

    /**
     * A null list is ignored and leaves the previous results on screen.
     */
    public final void showResults(List<SearchMGModel> albums) {
        if (albums == null) return;
        AppLogger.getInstance().log("Size:" + albums.size());
        adapter.submitList(albums);
    }

    public final void submitQuery(String text) {
        if (viewModel != null) {
            viewModel.search(text);
        }
    }

    /**
     * Creates the adapter only when none exists, so one kept across view recreation is reused. The
     * grid has two columns, and all input listeners are attached here once per created view.
     */
    public final void setupRecycler() {
        if (getActivity() == null) return;
        if (binding == null) return;

        if (adapter == null) {
            adapter = new SearchAdapter(this);
        }

        GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(binding.recyclerView.getContext(), 2);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);

        setupListeners();
        setupEditorAction();
        setupFocusListener();
        setupTextWatcher();
    }

    /**
     * The result's name is used as both the header text and the id, along with its image total and
     * album-or-tag flag. findNavController throws IllegalStateException when there is no
     * NavController, and navigate throws IllegalArgumentException when the action is not valid
     * from the current destination; both show an unknown-error message.
     */
    public void openSearchResult(SearchMGModel searchMGModel) {
        if (searchMGModel == null) return;
        try {
            Bundle bundle = new Bundle();

            bundle.putString("_name_show_header", searchMGModel.nameSearch);
            bundle.putString("_id_call", searchMGModel.nameSearch);
            bundle.putInt("_total", searchMGModel.totalImg);

            bundle.putInt("_is_alb_tg", searchMGModel.viAlbOrTag);

            NavHostFragment.findNavController(this)
                    .navigate(R.id.action_nav_search_store, bundle);
        } catch (IllegalArgumentException | IllegalStateException e) {
            showMessage(getString(R.string.alert_dialog_title_err_unknown));
        }
    }

    /**
     * Observing with the view lifecycle owner ends the subscription when the view is destroyed.
     */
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
        binding = FragmentSearchBinding.inflate(inflater, container, false);
        // Bắt đầu thiết lập RecyclerView
        setupRecycler();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void initData() {
        // The loading state is raised only on the first call, while the config fetch runs every
        // time.
        if (!initialLoadDone) {
            if (binding != null) setMainLoading(true);
            initialLoadDone = true;
        }
        fetchRemoteConfig();
    }

    @Override
    public Class<BookmarkViewModel> getViewModelClass() {
        return BookmarkViewModel.class;
    }

    /**
     * Clears the query and releases the adapter. setupRecycler builds a new adapter the next time
     * a view is created.
     */
    @Override
    public void releaseResources() {
        query = "";
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    /**
     * On failure both listeners run: the complete listener goes to onRemoteConfigFetched, which
     * calls showTaskError, and the failure listener calls showError.
     */
    public final void fetchRemoteConfig() {
        FirebaseRemoteConfig.getInstance()
                .fetchAndActivate()
                .addOnCompleteListener(this::onRemoteConfigFetched)
                .addOnFailureListener(this::showError);
    }

    /**
     * Searches once with the current query so the grid fills as soon as the view appears, then
     * shows each later result list the view model publishes.
     */
    @Override
    public void setupView(View view) {
        observePadding();
        if (viewModel != null) {
            viewModel.search(query);
            viewModel.getSearchResults()
                    .observe(getViewLifecycleOwner(), albums -> showResults(albums));
        }
    }
}
