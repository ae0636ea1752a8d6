/*
 * Builds a five-page ViewPager2 each time the view is created. Back returns to the first page
 * whenever another page is showing. On each resume it checks a flag shared through
 * ImageCacheManager and, if the flag is set, clears it and navigates to the detail screen.
 */
package tanu.anime.wallpaper.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import sf.ImageCacheManager;

import tanu.anime.wallpaper.R;

/**
 * Start destination of the navigation graph: Home, Trend, Store, Search and History as pages of a
 * ViewPager2. The pages navigate through this destination's actions.
 */
public class MainViewPagerScreenFragment extends Fragment {

    public MainViewPagerScreenFragment() {
        // The layout id goes to Fragment's constructor, so the default onCreateView inflates it
        // and no override is needed.
        super(R.layout.fragment_main_view_pager);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager2 viewPager = view.findViewById(R.id.view_pager);
        // Tied to the view's lifecycle: a new adapter is made each time the view is.
        viewPager.setAdapter(new FragmentStateAdapter(getChildFragmentManager(),
                getViewLifecycleOwner().getLifecycle()) {
            @Override
            public int getItemCount() {
                // Must match the pages createFragment handles; positions 1 to 4 have their own
                // case.
                return 5;
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Position 0, and any position without a case, falls to default and gets
                // HomeFragment.
                switch (position) {
                    case 1:
                        return new TrendFragment();
                    case 2:
                        return new StoreFragment();
                    case 3:
                        return new SearchFragment();
                    case 4:
                        return new HistoryFragment();
                    default:
                        return new HomeFragment();
                }
            }
        });
        // Starts disabled because the pager opens on page 0, where Back should reach the next
        // handler instead of switching pages.
        OnBackPressedCallback toHome = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                viewPager.setCurrentItem(0);
            }
        };
        // Bound to the view's lifecycle owner, so the callback is removed when the view is
        // destroyed and a recreated view adds a fresh one.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), toHome);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // On page 3, Back selects page 0; this then runs with 0 and disables the callback,
                // so the next Back leaves the pager.
                toHome.setEnabled(position != 0);
            }
        });
    }

    /**
     * The history screen sets detailPending when an entry is tapped and goes back here: the detail
     * pager opens once at that image.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ImageCacheManager.getInstance().isDetailPending()) {
            // Cleared before navigating, so resuming again on return from the detail screen does
            // not open it a second time.
            ImageCacheManager.getInstance().setDetailPending(false);
            NavHostFragment.findNavController(this).navigate(R.id.HomeFrom_Click_DetailFragment);
        }
    }
}
