/*
 * Binds the menu layout: a header with a back button, five MaterialButtons and a version label.
 * bind looks the eight views up in a fixed order and throws on the first missing one; inflate only
 * inflates and hands the root to bind.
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

import com.google.android.material.button.MaterialButton;

import tanu.anime.wallpaper.R;

/**
 * View binding for layout/fragment_menu.xml, written as Gradle would generate it.
 */
public final class FragmentMenuBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The header container; backButton is looked up from the root, not from inside it.
     */
    @NonNull
    public final ConstraintLayout header;

    @NonNull
    public final ImageButton backButton;

    /**
     * rateButton, emailButton, settingsButton and aboutButton are four separate required buttons.
     */
    @NonNull
    public final MaterialButton rateButton;

    @NonNull
    public final MaterialButton emailButton;

    @NonNull
    public final MaterialButton settingsButton;

    @NonNull
    public final MaterialButton aboutButton;

    /**
     * adContainer is typed as a MaterialButton, so the view under ad_container must be one, or
     * bind throws ClassCastException at the lookup.
     */
    @NonNull
    public final MaterialButton adContainer;

    /**
     * Only located here; its text is whatever the layout declares until a caller changes it.
     */
    @NonNull
    public final TextView versionText;

    /**
     * Takes the root plus eight views and assigns each to one field, with no aliases.
     */
    private FragmentMenuBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout header,
            @NonNull ImageButton backButton,
            @NonNull MaterialButton rateButton,
            @NonNull MaterialButton emailButton,
            @NonNull MaterialButton settingsButton,
            @NonNull MaterialButton aboutButton,
            @NonNull MaterialButton adContainer,
            @NonNull TextView versionText) {
        this.rootView = rootView;
        this.header = header;
        this.backButton = backButton;
        this.rateButton = rateButton;
        this.emailButton = emailButton;
        this.settingsButton = settingsButton;
        this.aboutButton = aboutButton;
        this.adContainer = adContainer;
        this.versionText = versionText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: no parent layout params, and the root is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so parent only supplies layout params; the later addView attaches
        // it, and a true flag with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMenuBinding bind(@NonNull View rootView) {
        // id holds the lookup in progress; for a layout missing both rate_button and version_text,
        // the exception names rate_button, the earlier lookup.
        int id;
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

            id = R.id.rate_button;
            MaterialButton rateButton = rootView.findViewById(id);
            if (rateButton == null) {
                break missingId;
            }

            id = R.id.email_button;
            MaterialButton emailButton = rootView.findViewById(id);
            if (emailButton == null) {
                break missingId;
            }

            id = R.id.settings_button;
            MaterialButton settingsButton = rootView.findViewById(id);
            if (settingsButton == null) {
                break missingId;
            }

            id = R.id.about_button;
            MaterialButton aboutButton = rootView.findViewById(id);
            if (aboutButton == null) {
                break missingId;
            }

            id = R.id.ad_container;
            MaterialButton adContainer = rootView.findViewById(id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.version_text;
            TextView versionText = rootView.findViewById(id);
            if (versionText == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout for this cast to succeed.
            return new FragmentMenuBinding((ConstraintLayout) rootView,
                    header,
                    backButton,
                    rateButton,
                    emailButton,
                    settingsButton,
                    aboutButton,
                    adContainer,
                    versionText);
        }
        // Maps the failing id to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
