/*
 * Wraps the bookmark and history list layout: bind finds six views, and the constructor stores
 * each under several field names so each screen finds it under the name it expects. Both inflate
 * forms run through bind, which throws on the first missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import tanu.anime.wallpaper.R;

/**
 * View binding for layout/fragment_bookmark.xml, written as Gradle would generate it.
 * Bookmark (BookmarkFragment) and history (HistoryFragment, HistoryFrom_Click_ImageFragment) screens
 * share this layout and read its views under different names; each group of fields below names one view.
 */
public final class FragmentBookmarkBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * header, headerContainer and layoutContent all point at the same view, so a change made
     * through one name, such as hiding headerContainer, also hides header.
     */
    @NonNull
    public final ConstraintLayout header;

    @NonNull
    public final ConstraintLayout headerContainer;

    @NonNull
    public final ConstraintLayout layoutContent;

    /**
     * backButton and btnBack are one view with id back_button.
     */
    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final ImageButton btnBack;

    /**
     * titleText, textTitle and titleView hold the single view with id title.
     */
    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView textTitle;

    @NonNull
    public final TextView titleView;

    /**
     * actionButton, btnClear and clearButton are one view: a click listener set through btnClear
     * replaces any set through clearButton.
     */
    @NonNull
    public final ImageButton actionButton;

    @NonNull
    public final ImageButton btnClear;

    @NonNull
    public final ImageButton clearButton;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * emptyText, emptyView and layoutEmpty are the same view with id empty_view.
     */
    @NonNull
    public final TextView emptyText;

    @NonNull
    public final TextView emptyView;

    @NonNull
    public final TextView layoutEmpty;

    /**
     * Fans six looked-up views out to fifteen public fields; recyclerView is the only one with a
     * single name.
     */
    private FragmentBookmarkBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout header,
            @NonNull ImageButton backButton,
            @NonNull TextView title,
            @NonNull ImageButton clearButton,
            @NonNull RecyclerView recyclerView,
            @NonNull TextView emptyView) {
        this.rootView = rootView;
        this.header = header;
        this.headerContainer = header;
        this.layoutContent = header;
        this.backButton = backButton;
        this.btnBack = backButton;
        this.titleText = title;
        this.textTitle = title;
        this.titleView = title;
        this.actionButton = clearButton;
        this.btnClear = clearButton;
        this.clearButton = clearButton;
        this.recyclerView = recyclerView;
        this.emptyText = emptyView;
        this.emptyView = emptyView;
        this.layoutEmpty = emptyView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBookmarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Same inflate pattern: parent supplies layout params, and a true flag with a null parent
        // throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_bookmark, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBookmarkBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups run in this order, with id recording the current one, so the reported
            // missing view is the first absent one in this list, e.g. header before back_button.
            id = R.id.header;
            ConstraintLayout header = rootView.findViewById(id);
            if (header == null) {
                break missingId;
            }

            id = R.id.back_button;
            ImageButton backButton = rootView.findViewById(id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            id = R.id.clear_button;
            ImageButton clearButton = rootView.findViewById(id);
            if (clearButton == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.empty_view;
            TextView emptyView = rootView.findViewById(id);
            if (emptyView == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout for this cast to succeed.
            return new FragmentBookmarkBinding((ConstraintLayout) rootView,
                    header,
                    backButton,
                    title,
                    clearButton,
                    recyclerView,
                    emptyView);
        }
        // Converts id into a resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
