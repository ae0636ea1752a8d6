/*
 * Boots the whole app under Robolectric through AppHarness and waits until the navigation host
 * shows a grid with loaded items. It then prints the server address, the current navigation
 * destination and its fragment, and the grid's item count. It also prints the title of any showing
 * dialog and the latest toast text before stopping the harness. The depth-first grid search skips
 * the list inside a ViewPager2, so only a real content grid ends the wait.
 */
package tanu.anime.wallpaper;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command (not part of the test suite: its name has no Test suffix). Starts the
 * image server stand-in, then MyApplication and MainActivity from the launcher intent, runs until
 * the first screen's grid has loaded and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHarness app = new AppHarness();
        System.out.println("image server: " + app.server.baseUrl());
        System.out.println("MainActivity started: " + app.activity.getClass().getName());
        // A one-element array lets the polling lambda hand the grid it found back to the code
        // after the wait.
        RecyclerView[] grid = new RecyclerView[1];
        // The lookup is redone on every poll because the fragment and its grid appear after the
        // activity starts; a grid with no adapter or zero items keeps the wait going.
        AppHarness.waitFor(() -> {
            grid[0] = firstGrid(app.activity.findViewById(R.id.nav_host_fragment));
            return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getItemCount() > 0;
        });
        Fragment screen = app.current();
        System.out.println("destination: " + app.activity.getResources()
                .getResourceEntryName(app.nav().getCurrentDestination().getId())
                + " (" + (screen == null ? "none" : screen.getClass().getSimpleName()) + ")");
        // The null checks are repeated because the last poll may have ended without a grid.
        System.out.println("grid items: " + (grid[0] == null || grid[0].getAdapter() == null
                ? 0 : grid[0].getAdapter().getItemCount()));
        // The latest dialog may already have been dismissed, so only a showing one is reported.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            System.out.println("dialog: " + (title == null ? "" : title.getText()));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("message: " + ShadowToast.getTextOfLatestToast());
        }
        app.stop();
    }

    /** The first grid shown under the given view, depth first (a ViewPager2's own list is no grid). */
    private static RecyclerView firstGrid(android.view.View view) {
        // isShown needs every ancestor to be visible, so grids on hidden screens are passed over.
        if (view instanceof RecyclerView && view.isShown() && !(view.getParent() instanceof ViewPager2)) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Children are tried in order and the first hit returns at once, so the first grid in
            // depth-first order wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = firstGrid(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
