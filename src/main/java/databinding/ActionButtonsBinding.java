/*
 * Inflates or wraps the action-button layout and holds its four child views; inflate delegates to
 * bind, which looks each view up by id and fails fast if any is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import tanu.anime.wallpaper.R;

/**
 * View binding for layout/action_buttons.xml, written as Gradle would generate it.
 */
public final class ActionButtonsBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View backgroundView;

    @NonNull
    public final ProgressBar progressView;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final ImageView iconView;

    private ActionButtonsBinding(@NonNull ConstraintLayout rootView,
            @NonNull View backgroundView,
            @NonNull ProgressBar progressView,
            @NonNull TextView statusText,
            @NonNull ImageView iconView) {
        this.rootView = rootView;
        this.backgroundView = backgroundView;
        this.progressView = progressView;
        this.statusText = statusText;
        this.iconView = iconView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActionButtonsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActionButtonsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToParent false still uses parent for layout params; the manual
        // addView then attaches it, so a true flag with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.action_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActionButtonsBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so when a lookup fails and breaks out of the labeled block
        // it still names the missing view, e.g. a layout without status_text reports that id;
        // lookups run in declaration order and the first missing one wins.
        int id;
        missingId: {
            id = R.id.background_view;
            View backgroundView = rootView.findViewById(id);
            if (backgroundView == null) {
                break missingId;
            }

            id = R.id.progress_view;
            ProgressBar progressView = rootView.findViewById(id);
            if (progressView == null) {
                break missingId;
            }

            id = R.id.status_text;
            TextView statusText = rootView.findViewById(id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.icon_view;
            ImageView iconView = rootView.findViewById(id);
            if (iconView == null) {
                break missingId;
            }

            // The cast requires the inflated root to be a ConstraintLayout, otherwise
            // ClassCastException.
            return new ActionButtonsBinding((ConstraintLayout) rootView,
                    backgroundView,
                    progressView,
                    statusText,
                    iconView);
        }
        // Resolves the numeric id to its resource name for a readable message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
