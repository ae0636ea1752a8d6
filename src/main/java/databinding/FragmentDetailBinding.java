/*
 * Binds the detail screen layout: a MotionLayout root holding a pager, a grid, a title bar, a tag
 * list and a row of action buttons. bind looks up sixteen views in a fixed order. The constructor
 * stores some of them under second names, so the two screens that share the layout can each use
 * their own field. The root itself is exposed both through getRoot and as motionLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import tanu.anime.wallpaper.R;

/**
 * View binding for layout/fragment_detail.xml, written as Gradle would generate it.
 * The image pager (DetailListImageHeightFragment) and the album/tag grid (DetailAlbTagFragment) share
 * this layout and read some views under different names; each group of fields below names one view.
 */
public final class FragmentDetailBinding {
    @NonNull
    private final MotionLayout rootView;

    /**
     * Same object as rootView, exposed as a field.
     */
    @NonNull
    public final MotionLayout motionLayout;

    /**
     * Both viewPager and recyclerView are required: bind throws if either id is missing from the
     * inflated layout.
     */
    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * layoutTitle and headerContainer name the same title bar, id layout_title.
     */
    @NonNull
    public final ConstraintLayout layoutTitle;

    @NonNull
    public final ConstraintLayout headerContainer;

    /**
     * backButton and btnBack are one view; a listener set through either replaces the other's.
     */
    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final ImageButton btnBack;

    /**
     * titleText and textCount are the same TextView, so text set as a count overwrites the title
     * and vice versa.
     */
    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView textCount;

    /**
     * btnHome and pageButton are separate views with their own ids.
     */
    @NonNull
    public final ImageButton btnHome;

    @NonNull
    public final ImageButton pageButton;

    /**
     * layoutInfo must be a FrameLayout; a view of another class under layout_info throws
     * ClassCastException on assignment rather than the missing-view error.
     */
    @NonNull
    public final FrameLayout layoutInfo;

    /**
     * recyclerTags is a second RecyclerView, separate from recyclerView.
     */
    @NonNull
    public final RecyclerView recyclerTags;

    /**
     * layoutControls is the container found by id layout_controls; each of the six buttons below
     * is looked up from the root, not from it.
     */
    @NonNull
    public final LinearLayout layoutControls;

    /**
     * The six action buttons are required individually; missing any one aborts the whole binding.
     */
    @NonNull
    public final ImageButton btnBookmark;

    @NonNull
    public final ImageButton btnDownload;

    @NonNull
    public final ImageButton btnSetWallpaper;

    @NonNull
    public final ImageButton btnSave;

    @NonNull
    public final ImageButton btnCopyLink;

    @NonNull
    public final ImageButton btnShare;

    /**
     * Receives sixteen views plus the root and assigns twenty-one fields; the three aliases and
     * motionLayout add no extra lookups.
     */
    private FragmentDetailBinding(@NonNull MotionLayout rootView,
            @NonNull ViewPager2 viewPager,
            @NonNull RecyclerView recyclerView,
            @NonNull ConstraintLayout layoutTitle,
            @NonNull ImageButton backButton,
            @NonNull TextView titleText,
            @NonNull ImageButton btnHome,
            @NonNull ImageButton pageButton,
            @NonNull FrameLayout layoutInfo,
            @NonNull RecyclerView recyclerTags,
            @NonNull LinearLayout layoutControls,
            @NonNull ImageButton btnBookmark,
            @NonNull ImageButton btnDownload,
            @NonNull ImageButton btnSetWallpaper,
            @NonNull ImageButton btnSave,
            @NonNull ImageButton btnCopyLink,
            @NonNull ImageButton btnShare) {
        this.rootView = rootView;
        this.motionLayout = rootView;
        this.viewPager = viewPager;
        this.recyclerView = recyclerView;
        this.layoutTitle = layoutTitle;
        this.headerContainer = layoutTitle;
        this.backButton = backButton;
        this.btnBack = backButton;
        this.titleText = titleText;
        this.textCount = titleText;
        this.btnHome = btnHome;
        this.pageButton = pageButton;
        this.layoutInfo = layoutInfo;
        this.recyclerTags = recyclerTags;
        this.layoutControls = layoutControls;
        this.btnBookmark = btnBookmark;
        this.btnDownload = btnDownload;
        this.btnSetWallpaper = btnSetWallpaper;
        this.btnSave = btnSave;
        this.btnCopyLink = btnCopyLink;
        this.btnShare = btnShare;
    }

    @NonNull
    public MotionLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent: the root gets no parent layout params and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching so layout params come from parent; addView then attaches it,
        // which throws NullPointerException if attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.fragment_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDetailBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress, so after a break it holds the first missing id in this
        // order; a layout lacking both btn_save and btn_share reports btn_save.
        int id;
        missingId: {
            id = R.id.view_pager;
            // viewPager is looked up first, so a layout without view_pager is reported before any
            // other missing view.
            ViewPager2 viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.layout_title;
            ConstraintLayout layoutTitle = rootView.findViewById(id);
            if (layoutTitle == null) {
                break missingId;
            }

            id = R.id.back_button;
            ImageButton backButton = rootView.findViewById(id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.btn_home;
            ImageButton btnHome = rootView.findViewById(id);
            if (btnHome == null) {
                break missingId;
            }

            id = R.id.page_button;
            ImageButton pageButton = rootView.findViewById(id);
            if (pageButton == null) {
                break missingId;
            }

            id = R.id.layout_info;
            FrameLayout layoutInfo = rootView.findViewById(id);
            if (layoutInfo == null) {
                break missingId;
            }

            id = R.id.recycler_tags;
            RecyclerView recyclerTags = rootView.findViewById(id);
            if (recyclerTags == null) {
                break missingId;
            }

            id = R.id.layout_controls;
            LinearLayout layoutControls = rootView.findViewById(id);
            if (layoutControls == null) {
                break missingId;
            }

            id = R.id.btn_bookmark;
            ImageButton btnBookmark = rootView.findViewById(id);
            if (btnBookmark == null) {
                break missingId;
            }

            id = R.id.btn_download;
            ImageButton btnDownload = rootView.findViewById(id);
            if (btnDownload == null) {
                break missingId;
            }

            id = R.id.btn_set_wallpaper;
            ImageButton btnSetWallpaper = rootView.findViewById(id);
            if (btnSetWallpaper == null) {
                break missingId;
            }

            id = R.id.btn_save;
            ImageButton btnSave = rootView.findViewById(id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.btn_copy_link;
            ImageButton btnCopyLink = rootView.findViewById(id);
            if (btnCopyLink == null) {
                break missingId;
            }

            id = R.id.btn_share;
            ImageButton btnShare = rootView.findViewById(id);
            if (btnShare == null) {
                break missingId;
            }

            // The root must be a MotionLayout, otherwise this cast throws ClassCastException.
            return new FragmentDetailBinding((MotionLayout) rootView,
                    viewPager,
                    recyclerView,
                    layoutTitle,
                    backButton,
                    titleText,
                    btnHome,
                    pageButton,
                    layoutInfo,
                    recyclerTags,
                    layoutControls,
                    btnBookmark,
                    btnDownload,
                    btnSetWallpaper,
                    btnSave,
                    btnCopyLink,
                    btnShare);
        }
        // Turns the failing id into its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
