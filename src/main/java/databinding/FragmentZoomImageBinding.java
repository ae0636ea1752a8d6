/*
 * Gives typed access to the zoom screen's views: an ImageView, a FrameLayout header and a back
 * button, all under a ConstraintLayout root. The inflate overloads build
 * R.layout.fragment_zoom_image and pass it to bind. bind checks the three ids in order and returns
 * a binding only if each view is found, otherwise it throws, naming the first missing one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import tanu.anime.wallpaper.R;

/**
 * View binding for layout/fragment_zoom_image.xml, written as Gradle would generate it.
 */
public final class FragmentZoomImageBinding {
    /**
     * Root supplied to bind and returned by getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final FrameLayout header;

    @NonNull
    public final ImageButton backButton;

    private FragmentZoomImageBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView imageView,
            @NonNull FrameLayout header,
            @NonNull ImageButton backButton) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.header = header;
        this.backButton = backButton;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentZoomImageBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root has no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentZoomImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is consulted only for layout params. When attachToParent is true the root is
        // added with addView afterwards, so parent must not be null then.
        View root = inflater.inflate(R.layout.fragment_zoom_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a ConstraintLayout because of the cast at construction. The image, header
     * and button are looked up within its subtree.
     */
    @NonNull
    public static FragmentZoomImageBinding bind(@NonNull View rootView) {
        // Left holding the id of the last attempted lookup, which names the missing view after a
        // break.
        int id;
        // The lookups run in the order image, header, back button; the first null one ends the
        // block.
        missingId: {
            id = R.id.image_view;
            ImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.header;
            FrameLayout header = rootView.findViewById(id);
            if (header == null) {
                break missingId;
            }

            id = R.id.back_button;
            ImageButton backButton = rootView.findViewById(id);
            if (backButton == null) {
                break missingId;
            }

            return new FragmentZoomImageBinding((ConstraintLayout) rootView,
                    imageView,
                    header,
                    backButton);
        }
        // Builds the error text from the id's "package:id/name" form, for example ending in
        // ":id/image_view".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
