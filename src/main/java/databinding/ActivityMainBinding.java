/*
 * Binds the main activity layout, whose only required view is the action-button include; that view
 * goes on to ActionButtonsBinding, so its children are checked too.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tanu.anime.wallpaper.R;

/**
 * View binding for layout/activity_main.xml, written as Gradle would generate it.
 */
public final class ActivityMainBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * A nested binding, not a View; its root is the action_buttons view.
     */
    @NonNull
    public final ActionButtonsBinding actionButtons;

    private ActivityMainBinding(@NonNull FrameLayout rootView,
            @NonNull ActionButtonsBinding actionButtons) {
        this.rootView = rootView;
        this.actionButtons = actionButtons;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Same inflate-then-attach pattern: a true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.action_buttons;
            View actionButtons = rootView.findViewById(id);
            if (actionButtons == null) {
                break missingId;
            }
            // Fails with ActionButtonsBinding's own missing-id error if the included layout lacks
            // one of its four views, or with ClassCastException if its root is not a
            // ConstraintLayout.
            ActionButtonsBinding binding_actionButtons = ActionButtonsBinding.bind(actionButtons);

            // The activity root must be a FrameLayout or this cast throws.
            return new ActivityMainBinding((FrameLayout) rootView, binding_actionButtons);
        }
        // Reached only when action_buttons itself is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
