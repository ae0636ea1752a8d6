/*
 * Binds the home layout: four section buttons and one list, each required, looked up in bind in a
 * fixed order and held as final fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import tanu.anime.wallpaper.R;

/**
 * View binding for layout/fragment_home.xml, written as Gradle would generate it.
 */
public final class FragmentHomeBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * section1 through section4 are separate MaterialButtons with ids section1 to section4; a view
     * of another class under one of those ids throws ClassCastException in bind.
     */
    @NonNull
    public final MaterialButton section1;

    @NonNull
    public final MaterialButton section2;

    @NonNull
    public final MaterialButton section3;

    @NonNull
    public final MaterialButton section4;

    /**
     * The list under recycler_view; its adapter and layout manager are not set here.
     */
    @NonNull
    public final RecyclerView recyclerView;

    private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialButton section1,
            @NonNull MaterialButton section2,
            @NonNull MaterialButton section3,
            @NonNull MaterialButton section4,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.section1 = section1;
        this.section2 = section2;
        this.section3 = section3;
        this.section4 = section4;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same root that was passed to bind.
        return rootView;
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root is inflated without parent layout params and left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflate without attaching, then add manually; attachToParent true with a null parent
        // throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeBinding bind(@NonNull View rootView) {
        // id names the lookup in progress, so if section3 is absent the exception names section3
        // even when recycler_view is missing too.
        int id;
        missingId: {
            id = R.id.section1;
            MaterialButton section1 = rootView.findViewById(id);
            if (section1 == null) {
                break missingId;
            }

            id = R.id.section2;
            MaterialButton section2 = rootView.findViewById(id);
            if (section2 == null) {
                break missingId;
            }

            id = R.id.section3;
            MaterialButton section3 = rootView.findViewById(id);
            if (section3 == null) {
                break missingId;
            }

            id = R.id.section4;
            MaterialButton section4 = rootView.findViewById(id);
            if (section4 == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout or this cast throws ClassCastException.
            return new FragmentHomeBinding((ConstraintLayout) rootView,
                    section1,
                    section2,
                    section3,
                    section4,
                    recyclerView);
        }
        // Resolves the failing id to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
