/*
 * Shows one page of up to 100 images for an album or tag, with native ads spliced in, and lets the
 * user jump between pages. setupView reads the id, name, total and type from the arguments. It
 * then either shows images cached under a HashCodeDetailModel key or starts a remote load. A
 * remote load first fetches and activates Firebase Remote Config; on success it clears
 * ImageCacheManager and calls loadImages, which asks TagImageCache for the current page.
 * displayImages then renders the result, rebuilds detailModel with the returned total, caches the
 * page and shows the page button only above 100 images.
 */
package tanu.anime.wallpaper.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import viewmodels.BookmarkViewModel;

import app.wallpaper.adapters.ImageWithAdAdapter;

import qf.AlbumTagType;
import enums.ContentType;

import sf.ImageCacheManager;
import sf.AppLogger;
import utils.ClickListener;

import databinding.FragmentDetailBinding;

import tanu.anime.wallpaper.R;
import tanu.anime.wallpaper.activities.MainActivity;
import tanu.anime.wallpaper.data.TagImageCache;
import tanu.anime.wallpaper.models.HashCodeDetailModel;
import tanu.anime.wallpaper.models.ImageMGModel;
import tanu.anime.wallpaper.models.ImageMGWithAdModel;
import tanu.anime.wallpaper.models.ImgAndCountSQLModel;

import rf.ResultCallback;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class DetailAlbTagFragment extends BaseFragment<BookmarkViewModel> {

    /**
     * Album or tag id, read from the "_id_call" argument.
     */
    public String callId;

    /**
     * Zero-based page index. It is set to -1 when a load returns no images.
     */
    public int currentPage = 0;

    public ImageWithAdAdapter adapter;

    /**
     * Serves as both cache key and page state. displayImages rebuilds it with the latest total,
     * which showPageDialog reads.
     */
    public HashCodeDetailModel detailModel;

    public AlbumTagType albumTagType;

    public String headerName;

    public FragmentDetailBinding binding;

    /**
     * A field rather than view state, so the loading call from the first setupView is not repeated
     * when the view is recreated.
     */
    public boolean initialLoadingShown = false;

    /**
     * The radio choice pending in the page dialog. It is copied to currentPage only on confirm.
     */
    public int selectedPage;

    /**
     * On success it clears ImageCacheManager and loads the current page. On failure the task goes
     * to showTaskError.
     */
    private void onRemoteConfigFetched(Task task){
        if (task.isSuccessful()) {
            ImageCacheManager.getInstance().clearCache();
            loadImages();
        } else {
            showTaskError(task);
        }
    }

    private void applyTopPadding(final Integer padding) {
        binding.headerContainer.setPadding(0, padding, 0, 0);
    }

    private void onPageSelected(DialogInterface dialogInterface, int i) {
        selectedPage = i;
    }

    /**
     * For example, choosing "Page 2" with a total of 250 sets currentPage to 2. A cached page is
     * shown at once with the stored total; otherwise the grid is emptied and a remote load begins.
     */
    private void onPageConfirmed(DialogInterface dialogInterface, int i) {
        currentPage = selectedPage;
        if(detailModel == null){
            detailModel = new HashCodeDetailModel(callId, currentPage, headerName,0, albumTagType);
        }

        // Mutates the existing model so its key points at the new page before the cache lookup.
        detailModel.pageIndex = currentPage;
        List<ImageMGModel> cachedImages = ImageCacheManager.getInstance().getCachedDetail(detailModel);
        if(cachedImages != null && cachedImages.size() > 0){
            displayImages(cachedImages, detailModel.total);
        } else {
            if(binding != null) setLoading(true);
            if (adapter != null) {
                adapter.submitList(new ArrayList<>());
            }
            loadFromRemote();
        }
    }

    public final void loadImages(){
        if(getActivity() == null) return;

        // The server URL comes from ImageCacheManager and is passed on each call.
        String server = ImageCacheManager.getInstance().getServerUrl();
        TagImageCache.getInstance(getActivity().getApplicationContext()).fetchByTag(server,albumTagType, callId, currentPage, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                showImages((ImgAndCountSQLModel) result);
            }

            @Override
            public void onError(Object o) {
                handleFailure((Exception) o);
            }

            private void handleFailure(Exception ex){
                // A failure only resets the loading state; nothing is shown to the user.
                setLoading(false);

            }

            private void showImages(ImgAndCountSQLModel dataRemote){
                List<ImageMGModel> listInsert = new ArrayList<>();

                if(dataRemote.dataResponse != null && dataRemote.dataResponse.size()> 0){
                    listInsert.addAll(dataRemote.dataResponse);
                }

                // Runs before the past-the-end check, so detailModel and its total are updated
                // even when the page is then reset.
                displayImages(listInsert, dataRemote.total);
                // Requested page is past the end: restart from the first page
                if(currentPage > 0 && currentPage * 100 >= dataRemote.total) {
                    // For example, page 3 with a total of 250 gives 300 >= 250, so page 0 is
                    // reloaded. Page 2 gives 200 < 250 and is kept.
                    AppLogger.getInstance().log("Call api lai lan nua!");
                    currentPage = 0;
                    if(binding != null) setLoading(true);
                    // Recursion ends because page 0 is never past the end.
                    loadImages();
                    return;
                }
                // A non-empty page ends the loading state. An empty one leaves it shown and marks
                // currentPage as -1.
                if(dataRemote.dataResponse != null && dataRemote.dataResponse.size() >= 1){

                    setLoading(false);

                } else {
                    currentPage = -1;
                    if(binding != null) setLoading(true);
                    AppLogger.getInstance().log("Data empty");
                }
            }
        });
    }

    public final void loadFromRemote(){
        // Completion handles both outcomes through onRemoteConfigFetched. The failure listener
        // also passes the exception to showError, so one failure can lead to both a task dialog
        // and an error dialog.
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(this::onRemoteConfigFetched)
                .addOnFailureListener(this::showError);
    }


    public final void setupListeners() {

        if(adapter != null){
            adapter.setListener(this::onImageClicked);
        }

        if(binding == null) return;

        binding.backButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View view) {
                if(getActivity() != null) getActivity().onBackPressed();
            }
        });

        binding.pageButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View view) {
                showPageDialog();
            }
        });
    }

    public final void setupRecyclerView() {
        if (binding == null) return;

        // The adapter is reused across view recreation because it is released only in onDestroy.
        if(adapter == null) adapter = new ImageWithAdAdapter(this);
        binding.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(
                        3,
                        StaggeredGridLayoutManager.VERTICAL
                )
        );

        binding.recyclerView.setAdapter(adapter);

        // Stays hidden until displayImages learns that the total exceeds 100.
        setPageButtonVisible(false);

        setupListeners();
    }


    public final void onImageClicked(ImageMGModel item) {
        if (item == null) return;

        try {
            // Stores the clicked image together with the current detailModel in ImageCacheManager
            // before navigating.
            ImageCacheManager.getInstance().saveCurrentImage(item, detailModel);
            NavHostFragment.findNavController(this)
                    .navigate(R.id.action_detail_to_image);
        } catch (IllegalArgumentException | IllegalStateException ex) {
            showMessage(getString(R.string.error_uncountable_exception));
        }
    }

    public final void observePadding() {
        if (getActivity() == null) return;

        if (binding == null || viewModel == null) return;

        viewModel.getTopPadding().observe(getViewLifecycleOwner(), padding -> applyTopPadding(padding));
    }


    public final void setPageButtonVisible(final boolean visible) {
        if (binding == null) return;

        binding.pageButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * true maps to MainActivity.showButtonsAsync and false to hideButtonsAsync; the flag controls
     * nothing else.
     */
    public final void setLoading(final boolean visible) {
        if(getActivity() == null) return;

        if(visible) {
            ((MainActivity) getActivity()).showButtonsAsync();
        } else {
            ((MainActivity) getActivity()).hideButtonsAsync();
        }
    }

    public void showPageDialog() {
        if(getActivity() == null) return;
        // Preselects the current page. When currentPage is -1, no item is checked.
        selectedPage = currentPage;
        // 100 images per page
        final int lastPage = (int) Math.ceil(detailModel.total / 100.0);
        // For example, a total of 250 gives ceil(2.5) = 3 entries, "Page 0" to "Page 2". A total
        // of 0 gives an empty list.
        String[] pages = new String[lastPage];

        for (int i = 0; i < lastPage; i++) {
            pages[i] = "Page " + i;
        }

        new MaterialAlertDialogBuilder(getActivity())
                .setTitle("Select Page:")
                .setNegativeButton(R.string.cancel, null)
                .setSingleChoiceItems(pages, selectedPage, (dialog, which) -> onPageSelected(dialog, which))
                .setPositiveButton(R.string.confirm_, (dialog, which) -> onPageConfirmed(dialog, which))
                .show();
    }

    /**
     * Wraps each image as CONTENT and splices in ads, then submits the list. It then rekeys
     * detailModel with currentPage and the total, and caches the raw images without ads under that
     * key.
     */
    public final void displayImages(final List<ImageMGModel> data, int total) {
        if(data == null) return;

        List<ImageMGWithAdModel> listNew = new ArrayList<>();

        for (ImageMGModel item : data) {
            ImageMGWithAdModel mgModel = new ImageMGWithAdModel(ContentType.CONTENT);
            mgModel.imageMGModel = item;
            listNew.add(mgModel);
        }

        if(getActivity() != null){
            List<NativeAd> listLoadedAds =  ((MainActivity) getActivity()).getNativeAds();
            if(listLoadedAds != null && listLoadedAds.size() > 0) {
                int listSize = listLoadedAds.size();
                int insertAds = 0;

                // Insert a native ad every 19 items starting at position 3, cycling through the loaded ads
                for (int i = 3; i < data.size() - 19; i=i+19) {
                    // For example, 60 images give a bound of 41, so ads go in at indices 3 and 22
                    // of the growing list. Lists of 22 or fewer images get no ad. Each insertion
                    // shifts the later images by one.
                    ImageMGWithAdModel mgModel = new ImageMGWithAdModel(ContentType.AD);
                    mgModel.nativeAd = listLoadedAds.get(insertAds);
                    listNew.add(i, mgModel);

                    insertAds++;
                    if(insertAds >= listSize){
                        insertAds = 0;
                    }
                }
            }
        }

        if (adapter != null) adapter.submitList(listNew);

        // Rebuilt with the currentPage at display time, so the key matches the shown page and
        // latest total.
        detailModel = new HashCodeDetailModel(callId, currentPage, headerName, total, albumTagType);

        ImageCacheManager.getInstance().cacheDetail(data, detailModel);

        // For example, a total of 100 keeps the button hidden and 101 shows it.
        setPageButtonVisible(total > 100);
    }


    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        binding = FragmentDetailBinding.inflate(inflater, container, false);
        setupRecyclerView();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding. The adapter is kept until onDestroy.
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
        return BookmarkViewModel.class;
    }

    @Override
    public void setupView(@NonNull View view) {
        observePadding();

        // Shows the loading state only on the first setupView of this fragment instance.
        if(!initialLoadingShown) {
            if(binding != null) setLoading(true);
            initialLoadingShown = true;
        }

        if(getArguments() != null){
            // Missing arguments fall back to an empty name and id and a total of 0.
            headerName = getArguments().getString("_name_show_header", "");
            int totalData = getArguments().getInt("_total", 0);
            callId = getArguments().getString("_id_call", "");
            // Bundle.getInt returns 0 when "_is_alb_tg" is absent, and that 0 is passed to
            // AlbumTagType.fromValue.
            albumTagType = AlbumTagType.fromValue(getArguments().getInt("_is_alb_tg"));

            binding.titleText.setText(headerName);
            // currentPage keeps its field value, so a recreated view reopens on the page it was
            // showing.
            detailModel = new HashCodeDetailModel(callId, currentPage, headerName,totalData, albumTagType);

            List<ImageMGModel> imagesCache = ImageCacheManager.getInstance().getCachedDetail(detailModel);

            // A cache hit is displayed at once with the argument total. A miss starts the Remote
            // Config fetch path.
            if(imagesCache.size() > 0){
                displayImages(imagesCache, totalData);
                if(binding != null) setLoading(false);
            } else {
                if(binding != null) setLoading(true);
                loadFromRemote();
            }


        }
    }
}
