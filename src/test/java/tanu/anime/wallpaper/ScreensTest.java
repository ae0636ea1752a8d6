/*
 * Walks the app's screens as a user would, through an AppHarness that setUp starts and waits on
 * until Home's grid has items, and compares what each screen shows with imageserver.Catalogue.
 * Tests reach a main-screen page through page, which swipes the ViewPager2 and finds the page
 * fragment by its tag, and reach other screens through at, which waits for a navigation
 * destination and its view. holder scrolls a RecyclerView to a position and returns the bound
 * holder there, and list contents are compared as image ids with ad rows filtered out. tearDown
 * stops the harness.
 */
package tanu.anime.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tanu.anime.wallpaper.AppHarness.waitFor;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ads.NativeAdAlbumViewHolder;
import ads.NativeAdViewHolder;
import app.wallpaper.adapters.*;
import imageserver.Catalogue;
import imageurl.ImageUrlHelper;

import sf.ImageCacheManager;

import tanu.anime.wallpaper.data.RandomImageCache;
import tanu.anime.wallpaper.data.TrendingImageCache;
import tanu.anime.wallpaper.fragment.*;
import tanu.anime.wallpaper.models.AlbumMGModel;
import tanu.anime.wallpaper.models.AlbumMGWithAdModel;
import tanu.anime.wallpaper.models.ImageMGWithAdModel;
import tanu.anime.wallpaper.models.table_room.SearchMGModel;

import utils.ColorCache;

/**
 * Screens and navigation and Home's native-ad slots, driven as a user:
 * MainActivity from the launcher intent, the image server stand-in in-process, taps on the views.
 * What the screens show is compared with imageserver.Catalogue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScreensTest {
    /**
     * Page indexes of the main screen's ViewPager2, in the order opensOnMainScreenWithItsFivePages
     * checks them.
     */
    private static final int HOME = 0, TREND = 1, STORE = 2, SEARCH = 3, HISTORY = 4;
    /**
     * Navigation destination ids that at and back wait for.
     */
    private static final int MAIN = R.id.mainViewPagerScreenFragment, DETAIL = R.id.detailImgItemFragment,
            GRID = R.id.imageMGFragment;

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        // Every test starts from Home with its first page loaded, so Home's adapter can be read at
        // once.
        assertTrue(waitFor(() -> app.home() != null && app.home().adapter.getItemCount() > 0));
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    @Test
    public void opensOnMainScreenWithItsFivePages() throws Exception {
        assertEquals(MAIN, app.nav().getCurrentDestination().getId());
        assertEquals(HOME, pager().getCurrentItem());
        Class<?>[] pages = {HomeFragment.class, TrendFragment.class, StoreFragment.class,
                SearchFragment.class, HistoryFragment.class};
        // Each page index must hold its own fragment class; page() swipes to it and waits for its
        // view.
        for (int i = 0; i < pages.length; i++) assertEquals(pages[i], page(i).getClass());
    }

    @Test
    public void homeShowsRandomPageWithAdsAtThreeAndTwentyTwo() throws Exception {
        // Home shows the catalogue's random page for the page number that RandomImageCache holds.
        List<Integer> served = Catalogue.randomPage(RandomImageCache.instance.page);
        RecyclerView grid = app.home().binding.recyclerView;
        assertEquals(ids(served), imageIds(app.home().adapter.items));
        // The adapter has two more items than the served images: the two native ad slots.
        assertEquals(served.size() + 2, grid.getAdapter().getItemCount());
        assertEquals(Catalogue.id(served.get(0)),
                ((ImageAdapter.ImageViewHolder) holder(grid, 0)).model.idImage);
        // Positions 3 and 22 hold ads, numbered in order, so slot 3 carries headline 1 and slot 22
        // headline 2; each spans the full width of the staggered grid.
        int[] adSlots = {3, 22};
        for (int i = 0; i < adSlots.length; i++) {
            NativeAdViewHolder ad = (NativeAdViewHolder) holder(grid, adSlots[i]);
            assertEquals("Stand-in ad " + (i + 1), ad.headline.getText().toString());
            assertTrue(((StaggeredGridLayoutManager.LayoutParams) ad.itemView.getLayoutParams())
                    .isFullSpan());
        }
    }

    @Test
    public void trendShowsTrendingPage() throws Exception {
        TrendFragment trend = page(TREND);
        List<Integer> served = Catalogue.trendingPage(TrendingImageCache.instance.page);
        assertEquals(ids(served), imageIds(trend.adapter.items));

        ((ImageAdapter.ImageViewHolder) holder(trend.binding.recyclerView, 1)).itemView
                .findViewById(R.id.button).performClick();
        // Tapping the second Trend item opens the detail screen on the second served image.
        DetailListImageHeightFragment detail = at(DETAIL);
        assertEquals(Catalogue.id(served.get(1)), detail.currentImage.idImage);
    }

    @Test
    public void storeShowsAlbumsInTwoColumnsWithFullWidthAds() throws Exception {
        StoreFragment store = page(STORE);
        RecyclerView grid = store.binding.recyclerView;
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        // Two columns; with only the served albums there are no ads, so every item takes one span.
        assertEquals(2, layout.getSpanCount());
        assertEquals(Catalogue.ALBUMS.size(), grid.getAdapter().getItemCount());
        for (int i = 0; i < Catalogue.ALBUMS.size(); i++) {
            String name = Catalogue.ALBUMS.get(i);
            AlbumAdapter.AlbumViewHolder album = (AlbumAdapter.AlbumViewHolder) holder(grid, i);
            assertEquals(name, album.nameView.getText().toString());
            // The count text is the album's image count followed by " img".
            assertEquals(Catalogue.imagesOf(name).size() + " img", album.countView.getText().toString());
            assertEquals(1, layout.getSpanSizeLookup().getSpanSize(i));
        }
        AlbumAdapter.AlbumViewHolder first = (AlbumAdapter.AlbumViewHolder) holder(grid, 0);
        // Runs the colour-rebind check on the first album holder, with the thumbs of albums 0 and
        // 1.
        assertRebindKeepsItsColours(grid, first, first.background,
                ((AlbumMGWithAdModel) store.adapter.items.get(0)).albumMGModel.thumbImage,
                ((AlbumMGWithAdModel) store.adapter.items.get(1)).albumMGModel.thumbImage);

        // Ads need more than 33 albums: the served ones, seven times over, as a load would bring them.
        List<AlbumMGModel> many = new ArrayList<>();
        // Seven times the album count; the modulo index repeats the served albums in the order
        // they came.
        for (int i = 0; i < 7 * Catalogue.ALBUMS.size(); i++) {
            Object served = store.adapter.items.get(i % Catalogue.ALBUMS.size());
            many.add(((AlbumMGWithAdModel) served).albumMGModel);
        }
        // Replacing the list through setAlbums, as a load would, puts an ad at position 2 that
        // spans both columns, while position 3 is an album taking one span.
        store.viewModel.setAlbums(many);
        idle();
        assertTrue(holder(grid, 2) instanceof NativeAdAlbumViewHolder);
        assertEquals(2, layout.getSpanSizeLookup().getSpanSize(2));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(3));
    }

    @Test
    public void searchListsServedIndexAndFiltersByTypedText() throws Exception {
        SearchFragment search = page(SEARCH);
        // The search index is the albums, then the special tags, then the normal tags, in that
        // order.
        List<String> index = Stream.of(Catalogue.ALBUMS, Catalogue.TAGS_SPECIAL, Catalogue.TAGS_NORMAL)
                .flatMap(List::stream).collect(Collectors.toList());
        // The index loads asynchronously, so the test waits for the full count first.
        assertTrue(waitFor(() -> search.adapter.getItemCount() == index.size()));
        assertEquals(index, names(search.adapter.items));
        SearchAdapter.SearchViewHolder first = (SearchAdapter.SearchViewHolder) holder(search.binding.recyclerView, 0);
        assertRebindKeepsItsColours(search.binding.recyclerView, first, first.background,
                search.adapter.items.get(0).thumbImage, search.adapter.items.get(1).thumbImage);

        String tag = Catalogue.TAGS_NORMAL.get(0);
        search.binding.searchInput.requestFocus();
        // The first three letters of the first normal tag match only that tag, so a single result
        // remains.
        search.binding.searchInput.setText(tag.substring(0, 3));
        assertTrue(waitFor(() -> search.adapter.getItemCount() == 1));
        assertEquals(tag, ((SearchAdapter.SearchViewHolder) holder(search.binding.recyclerView, 0))
                .nameView.getText().toString());
    }

    @Test
    public void homeSectionsOpenBookmarkHistoryAndMenu() throws Exception {
        // Sections 1, 2 and 4 open the bookmark, history and menu screens, and each screen's back
        // button returns to the main destination.
        app.home().binding.section1.performClick();
        BookmarkFragment bookmark = at(R.id.bookmarkFragment);
        bookmark.binding.backButton.performClick();
        at(MAIN);

        app.home().binding.section2.performClick();
        HistoryFrom_Click_ImageFragment history = at(R.id.HistoryFrom_Click_ImageFragment);
        history.binding.backButton.performClick();
        at(MAIN);

        app.home().binding.section4.performClick();
        MenuFragment menu = at(R.id.menuFragment);
        menu.binding.backButton.performClick();
        at(MAIN);

        // Donate has no screen in this app: the section says so and stays.
        app.home().binding.section3.performClick();
        // The donate section posts a dialog instead of navigating, so the looper is run and the
        // destination must still be MAIN.
        idle();
        assertEquals(MAIN, app.nav().getCurrentDestination().getId());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.activity.getString(R.string.content_image_not_found), message.getText().toString());
    }

    @Test
    public void historyListsViewedImagesNewestFirst() throws Exception {
        List<Integer> served = Catalogue.randomPage(RandomImageCache.instance.page);
        // Opens Home's first image, then its second, going back each time, so history records two
        // views in that order.
        app.openHomeImage(0);
        back(MAIN);
        app.openHomeImage(1);
        back(MAIN);

        HistoryFragment history = page(HISTORY);
        // Newest first: the second image viewed is listed before the first.
        List<String> viewed = Arrays.asList(Catalogue.id(served.get(1)), Catalogue.id(served.get(0)));
        assertTrue(waitFor(() -> viewed.equals(history.adapter.items.stream()
                .map(row -> row.idImage).collect(Collectors.toList()))));

        ((HistoryAdapter.HistoryViewHolder) holder(history.binding.recyclerView, 1)).itemView
                .findViewById(R.id.btn_removal).performClick();
        // The second history row is the older view, so tapping it opens Home's first image.
        DetailListImageHeightFragment detail = at(DETAIL);
        assertEquals(viewed.get(1), detail.currentImage.idImage);
        back(MAIN);

        // Home's History section goes back to the main screen, which opens the tapped entry once.
        app.home().binding.section2.performClick();
        HistoryFrom_Click_ImageFragment section = at(R.id.HistoryFrom_Click_ImageFragment);
        // The section lists the same two entries; the second one's id is kept to check the screen
        // it opens.
        assertTrue(waitFor(() -> section.adapter.items.size() == 2));
        String tapped = section.adapter.items.get(1).idImage;
        ((HistoryAdapter.HistoryViewHolder) holder(section.binding.recyclerView, 1)).itemView
                .findViewById(R.id.btn_removal).performClick();
        detail = at(DETAIL);
        assertEquals(tapped, detail.currentImage.idImage);
        // The counter reads 1 of 2: the detail pager covers exactly the two history entries.
        assertEquals("1/2", detail.binding.textCount.getText().toString());
        back(MAIN);
        idle();
        // After back and a run of the looper the app is still on the main screen, so the tapped
        // entry opened only once.
        assertEquals(MAIN, app.nav().getCurrentDestination().getId());
    }

    @Test
    public void imageOpensDetailWithCounterAndTagsAndSwipingChangesImage() throws Exception {
        List<Integer> served = Catalogue.randomPage(RandomImageCache.instance.page);
        int position = 0;
        while (served.get(position) % 5 != 0) position++; // an image with a special tag too
        DetailListImageHeightFragment detail = app.openHomeImage(position);

        int image = served.get(position);
        assertEquals(Catalogue.id(image), detail.currentImage.idImage);
        // The counter starts at 1, out of the size of Home's page.
        assertEquals("1/" + served.size(), detail.binding.textCount.getText().toString());
        assertEquals(tags(image), shownTags(detail));

        // The pager's second page is an ad; the next image follows it.
        detail.binding.viewPager.setCurrentItem(1);
        idle();
        // On the ad page the image controls are hidden.
        assertEquals(View.INVISIBLE, detail.binding.layoutControls.getVisibility());
        detail.binding.viewPager.setCurrentItem(2);
        idle();
        // The next image is position + 1, wrapping to 0 after the last one.
        int next = served.get((position + 1) % served.size());
        assertEquals(View.VISIBLE, detail.binding.layoutControls.getVisibility());
        assertEquals(Catalogue.id(next), detail.currentImage.idImage);
        assertEquals("2/" + served.size(), detail.binding.textCount.getText().toString());
        assertEquals(tags(next), shownTags(detail));
        back(MAIN);

        // On Trend, an image that Home's page shows too: the pager follows Trend's list.
        TrendFragment trend = page(TREND);
        assertTrue(waitFor(() -> trend.adapter.getItemCount() > 0));
        List<String> trending = imageIds(trend.adapter.items);
        int at = 0;
        while (!imageIds(trend.adapter.items.subList(at, at + 1)).stream().anyMatch(ids(served)::contains)) at++;
        String tapped = imageIds(trend.adapter.items.subList(at, at + 1)).get(0);
        ((ImageAdapter.ImageViewHolder) holder(trend.binding.recyclerView, at)).itemView
                .findViewById(R.id.button).performClick();
        detail = at(DETAIL);
        assertEquals(tapped, detail.currentImage.idImage);
        detail.binding.viewPager.setCurrentItem(2);
        idle();
        // The next image comes from Trend's list, wrapping at its end, and the counter counts
        // Trend's items, not Home's.
        assertEquals(trending.get((trending.indexOf(tapped) + 1) % trending.size()), detail.currentImage.idImage);
        assertEquals("2/" + trending.size(), detail.binding.textCount.getText().toString());
    }

    @Test
    public void tagAlbumAndSearchResultOpenTheirPagedGrid() throws Exception {
        // A normal tag of the detail screen: one page.
        DetailListImageHeightFragment detail = app.openHomeImage(0);
        // A normal tag of the current image; tag rows show with a leading "#".
        String tag = detail.currentImage.listNameTagNormal.get(0);
        tagView(detail, "#" + tag).performClick();
        DetailAlbTagFragment grid = at(GRID);
        assertGrid(grid, Catalogue.namePage(tag, 0));
        // A tag with one page hides the page button.
        assertEquals(View.INVISIBLE, grid.binding.pageButton.getVisibility());
        back(DETAIL);
        back(MAIN);

        // The first Store album has more than 100 images: the page chooser picks its second page.
        String album = Catalogue.ALBUMS.get(0);
        StoreFragment store = page(STORE);
        ((AlbumAdapter.AlbumViewHolder) holder(store.binding.recyclerView, 0)).thumbnail.performClick();
        grid = at(GRID);
        assertEquals(album, grid.binding.titleText.getText().toString());
        assertGrid(grid, Catalogue.namePage(album, 0));
        // The album has more than one page, so the page button shows and its chooser lists two
        // pages.
        assertEquals(View.VISIBLE, grid.binding.pageButton.getVisibility());
        grid.binding.pageButton.performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, chooser.getListView().getCount());
        // Picks entry 1, then confirms with the positive button, which loads page 1 of the album.
        shadowOf(chooser.getListView()).performItemClick(1);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertGrid(grid, Catalogue.namePage(album, 1));
        back(MAIN);

        // A special tag found by Search.
        String special = Catalogue.TAGS_SPECIAL.get(0);
        SearchFragment search = page(SEARCH);
        assertTrue(waitFor(() -> search.adapter.getItemCount() > 0));
        // The special tag's position in the search list, where the index puts it after the albums.
        int at = names(search.adapter.items).indexOf(special);
        ((SearchAdapter.SearchViewHolder) holder(search.binding.recyclerView, at)).thumbnail.performClick();
        grid = at(GRID);
        assertEquals(special, grid.binding.titleText.getText().toString());
        assertGrid(grid, Catalogue.namePage(special, 0));
    }

    @Test
    public void detailHomeButtonReturnsToMainScreen() throws Exception {
        // btnHome leaves the detail screen for the main screen, and Home's grid still shows the
        // same random page.
        app.openHomeImage(0).binding.btnHome.performClick();
        at(MAIN);
        assertTrue(waitFor(() -> app.home() != null && app.home().adapter.getItemCount() > 0));
        assertEquals(ids(Catalogue.randomPage(RandomImageCache.instance.page)),
                imageIds(app.home().adapter.items));
    }

    @Test
    public void zoomShowsFullImage() throws Exception {
        int image = Catalogue.randomPage(RandomImageCache.instance.page).get(0);
        DetailListImageHeightFragment detail = app.openHomeImage(0);
        // btnSetWallpaper opens the zoom screen, passing the image's full URL in its linkImg
        // argument.
        detail.binding.btnSetWallpaper.performClick();
        ZoomImageFragment zoom = at(R.id.imgLinkBrowserFragment);
        assertEquals(app.server.baseUrl() + Catalogue.link(image),
                zoom.requireArguments().getString("linkImg"));
        assertTrue(waitFor(() -> zoom.binding.imageView.getDrawable() != null));
        Drawable shown = zoom.binding.imageView.getDrawable();
        // The drawn image keeps the catalogue's aspect ratio within 0.01, whatever size it is
        // scaled to.
        assertEquals((float) Catalogue.width(image) / Catalogue.height(image),
                (float) shown.getIntrinsicWidth() / shown.getIntrinsicHeight(), 0.01f);

        zoom.binding.backButton.performClick();
        // Back from zoom returns to the same detail fragment instance, not a new one.
        assertEquals(detail, at(DETAIL));

        // Offline, the next image's full size fails to load: the loading state ends all the same.
        detail.binding.viewPager.setCurrentItem(2);
        idle();
        app.server.stop();
        detail.binding.btnSetWallpaper.performClick();
        at(R.id.imgLinkBrowserFragment);
        View loading = app.activity.binding.actionButtons.backgroundView;
        // The wait passes once the loading view is no longer VISIBLE after the failed load.
        assertTrue(waitFor(() -> loading.getVisibility() != View.VISIBLE));
    }

    @Test
    public void backButtonsGoBack() throws Exception {
        DetailListImageHeightFragment detail = app.openHomeImage(0);
        String album = detail.currentImage.listNameAlbum.get(0);
        // The album row is tapped through its "#" tag on the detail screen, which opens its paged
        // grid.
        tagView(detail, "#" + album).performClick();
        DetailAlbTagFragment grid = at(GRID);
        assertTrue(waitFor(() -> grid.adapter.getItemCount() > 0));
        ((ImageWithAdAdapter.ImageViewHolder) holder(grid.binding.recyclerView, 0)).itemView
                .findViewById(R.id.btn_removal).performClick();
        DetailListImageHeightFragment second = at(DETAIL);
        // The grid's first item opens a second detail screen on the first image of the album's
        // page 0.
        assertEquals(Catalogue.id(Catalogue.namePage(album, 0).get(0)), second.currentImage.idImage);

        // Each back button pops one level: the second detail, then the grid, then the first
        // detail, then main.
        second.binding.btnBack.performClick();
        assertEquals(grid, at(GRID));
        grid.binding.backButton.performClick();
        assertEquals(detail, at(DETAIL));
        detail.binding.btnBack.performClick();
        at(MAIN);

        // The pages swiped to from Home go back to Home.
        for (int index = TREND; index <= HISTORY; index++) {
            Fragment page = page(index);
            // Each page's back_button must swipe the pager back to Home instead of finishing the
            // activity.
            page.requireView().findViewById(R.id.back_button).performClick();
            idle();
            assertFalse("page " + index + " closed the app", app.activity.isFinishing());
            assertEquals(HOME, pager().getCurrentItem());
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewPager2 pager() {
        // The pager lives in the current main fragment's view, so it is looked up each time
        // instead of being kept.
        return app.current().requireView().findViewById(R.id.view_pager);
    }

    /** Swipes the main screen to a page and returns its fragment once its view is up. */
    private <T extends Fragment> T page(int index) throws Exception {
        // false skips the smooth scroll, so the pager jumps to the page at once.
        pager().setCurrentItem(index, false);
        Fragment[] found = new Fragment[1];
        // FragmentStateAdapter tags each page "f" followed by its item id, here the index; the
        // array carries the found fragment out of the lambda.
        assertTrue(waitFor(() -> (found[0] = app.current().getChildFragmentManager()
                .findFragmentByTag("f" + index)) != null && found[0].getView() != null));
        return (T) found[0];
    }

    /** The fragment of the destination once navigation reached it. */
    private <T extends Fragment> T at(int destination) throws Exception {
        // Waits for both the destination and a created view, since the fragment can exist before
        // its view does.
        assertTrue(waitFor(() -> app.nav().getCurrentDestination().getId() == destination
                && app.current() != null && app.current().getView() != null));
        return (T) app.current();
    }

    /** System back, then waits for the destination. */
    private void back(int destination) throws Exception {
        app.activity.onBackPressed();
        at(destination);
    }

    /** The holder at a position, after scrolling there and laying the list out. */
    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Scrolling and then running the looper lays the list out, so a holder is attached at the
        // position; without that, an off-screen position has none.
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item view at " + position, holder);
        return holder;
    }

    /**
     * Scrolled fast, an item is bound to the next row while its first row's colours still load: it
     * keeps the colours of the row it shows (stored here for that row's colour URL).
     */
    private static void assertRebindKeepsItsColours(RecyclerView list, RecyclerView.ViewHolder item,
                                                    View background, String... thumbs) throws Exception {
        List<String> urls = new ArrayList<>();
        for (String thumb : thumbs) {
            // Each thumb's URL is built from the base URL and then given the colour variant, which
            // gives the keys looked up in ColorCache below.
            urls.add(ImageCacheManager.getInstance().applyVariant(ImageUrlHelper.getInstance().buildUrl(thumb,
                    ImageCacheManager.getInstance().getBaseUrl()), ImageCacheManager.getInstance().getColorVariant()));
        }
        ColorCache.getInstance().clear();
        // Row 1's colour is cached ahead and row 0's is not, so binding row 0 and then row 1
        // leaves row 0's colour loading in the background.
        ColorCache.getInstance().putBackgroundColor(urls.get(1), 0xff123456);
        list.getAdapter().onBindViewHolder(item, 0);
        list.getAdapter().onBindViewHolder(item, 1);
        // Once row 0's colour has landed (-1 means not cached), the holder must still show row 1's
        // colour, since that is the row it now shows.
        assertTrue(waitFor(() -> ColorCache.getInstance().getBackgroundColor(urls.get(0)) != -1));
        assertEquals(0xff123456, ((ColorDrawable) background.getBackground()).getColor());
    }

    private static void assertGrid(DetailAlbTagFragment grid, List<Integer> page) throws Exception {
        // The grid fills asynchronously, so the test waits until its image ids equal the catalogue
        // page.
        assertTrue(waitFor(() -> ids(page).equals(imageIds(grid.adapter.items))));
    }

    private static View tagView(DetailListImageHeightFragment detail, String text) {
        // A tag row is found by its shown text, including the "#".
        int position = shownTags(detail).indexOf(text);
        return ((InfoImgAdapter.InfoImgViewHolder) holder(detail.binding.recyclerTags, position)).nameView;
    }

    private static List<String> shownTags(DetailListImageHeightFragment detail) {
        RecyclerView tags = detail.binding.recyclerTags;
        // Reads every tag row through holder, which scrolls each one into view, since off-screen
        // rows have no view.
        return IntStream.range(0, tags.getAdapter().getItemCount()).mapToObj(i ->
                ((InfoImgAdapter.InfoImgViewHolder) holder(tags, i)).nameView.getText().toString())
                .collect(Collectors.toList());
    }

    /** Special tags, then the album, then normal tags, each with "#". */
    private static List<String> tags(int image) {
        List<String> tags = new ArrayList<>();
        for (String name : Catalogue.tagsSpecial(image)) tags.add("#" + name);
        // The album sits between the special and the normal tags, matching the order of the detail
        // screen's tag list.
        tags.add("#" + Catalogue.album(image));
        for (String name : Catalogue.tagsNormal(image)) tags.add("#" + name);
        return tags;
    }

    private static List<String> ids(List<Integer> images) {
        return images.stream().map(Catalogue::id).collect(Collectors.toList());
    }

    /** Ids of the images of a grid's list, ads left out. */
    private static List<String> imageIds(List<?> items) {
        // Ad rows have a null imageMGModel and are dropped, so only image ids are compared.
        return items.stream().map(item -> ((ImageMGWithAdModel) item).imageMGModel)
                .filter(image -> image != null).map(image -> image.idImage).collect(Collectors.toList());
    }

    private static List<String> names(List<SearchMGModel> items) {
        // Search rows are compared by nameSearch, the text each one shows.
        return items.stream().map(item -> item.nameSearch).collect(Collectors.toList());
    }
}
