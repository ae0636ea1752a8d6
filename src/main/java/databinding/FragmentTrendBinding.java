/*
 * Gives typed access to the trend screen's views: a header, a back button, a title TextView and a
 * RecyclerView inside a ConstraintLayout root. inflate creates R.layout.fragment_trend and
 * delegates to bind. bind resolves every required view by id and returns the binding only when all
 * are present, throwing with the first missing id's name otherwise.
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
 * View binding for layout/fragment_trend.xml, written as Gradle would generate it.
 */
public final class FragmentTrendBinding {
    /**
     * Root given to bind; getRoot is its only accessor.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout header;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final TextView title;

    @NonNull
    public final RecyclerView recyclerView;

    private FragmentTrendBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout header,
            @NonNull ImageButton backButton,
            @NonNull TextView title,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.header = header;
        this.backButton = backButton;
        this.title = title;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTrendBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating without a parent leaves the root without container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTrendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent contributes only layout params at inflation time. The root is attached later
        // with addView when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_trend, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Both overloads end in bind, so they enforce one set of required views.
        return bind(root);
    }

    /**
     * rootView is cast to ConstraintLayout, so it must be one. The child views may sit anywhere
     * beneath it.
     */
    @NonNull
    public static FragmentTrendBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up, so after a break it identifies the absent view.
        int id;
        // Any null lookup jumps past the return to the error path; success needs all four views.
        missingId: {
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

            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            return new FragmentTrendBinding((ConstraintLayout) rootView,
                    header,
                    backButton,
                    title,
                    recyclerView);
        }
        // Converts the id into its "package:id/name" form, for example ending in
        // ":id/recycler_view" when the list is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
