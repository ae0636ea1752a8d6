/*
 * Checks the five data loaders (albums, random page, trending page, search index, album or tag
 * pages) against an in-process ImageServer whose expected contents come from Catalogue. Each test
 * hands a loader the server URL and a Recorder callback, then blocks in awaitValue or awaitError
 * until one answer arrives. Setup keeps a fixed order: start the server, point remote config at
 * it, fetch and activate, mark the config ready, and only then read the server URL from
 * ImageCacheManager. The error tests cover a bad URL, a missing page and a stopped server.
 */
package tanu.anime.wallpaper.data;

import static tanu.anime.wallpaper.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import imageserver.Catalogue;
import imageserver.ImageServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qf.AlbumTagType;

import rf.ResultCallback;

import sf.ImageCacheManager;

import tanu.anime.wallpaper.AppHarness;
import tanu.anime.wallpaper.models.AlbAndCountSQLModel;
import tanu.anime.wallpaper.models.AlbumMGModel;
import tanu.anime.wallpaper.models.ImageMGModel;
import tanu.anime.wallpaper.models.ImgAndCountSQLModel;
import tanu.anime.wallpaper.models.SearchAndCountSQLModel;
import tanu.anime.wallpaper.models.table_room.SearchMGModel;

/**
 * The five loaders against the image server stand-in, started in-process, with the remote config
 * fetched from it first, as MainActivity does on start.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLoadersTest {

    private ImageServer imageServer;
    /** The base URL as MainActivity hands it to the loaders. */
    private String server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        imageServer = new ImageServer(0);
        imageServer.start();
        // Remote config is fetched from this server's endpoint; the assert on the server URL below
        // checks that the URL the app reads points back at this server.
        System.setProperty(FirebaseRemoteConfig.URL_PROPERTY, imageServer.remoteConfigUrl());
        Task<Boolean> task = FirebaseRemoteConfig.getInstance().fetchAndActivate();
        // The result of waitFor is asserted, so a fetch that never completes fails here instead of
        // a pending task being read.
        assertTrue(waitFor(task::isComplete));
        assertTrue(task.isSuccessful());
        // The config must be marked ready before getServerUrl is read.
        ImageCacheManager.getInstance().markConfigReady();
        server = ImageCacheManager.getInstance().getServerUrl();
        assertEquals(imageServer.baseUrl(), server);

        // The singletons keep the first context they get; this test's context is new.
        context = RuntimeEnvironment.getApplication();
        // Cleared after the context is taken, so the getInstance calls in each test can take this
        // application.
        AppHarness.forgetStatics();
    }

    @After
    public void tearDown() {
        imageServer.stop();
        System.clearProperty(FirebaseRemoteConfig.URL_PROPERTY);
    }

    @Test
    public void albumsAreLoaded() throws Exception {
        Recorder<AlbAndCountSQLModel> recorder = new Recorder<>();
        AlbumCache.getInstance(context).fetchAlbums(server, recorder);

        // Each album's totalImg must equal its image count in Catalogue, and names are compared as
        // a list, so the loader must keep the server's album order.
        AlbAndCountSQLModel albums = recorder.awaitValue();
        List<String> names = new ArrayList<>();
        for (AlbumMGModel album : albums.dataResponse) {
            names.add(album.nameAlbum);
            assertEquals(Catalogue.imagesOf(album.nameAlbum).size(), album.totalImg);
        }
        assertEquals(Catalogue.ALBUMS, names);
        assertEquals(Catalogue.ALBUMS.size(), albums.total);
    }

    @Test
    public void randomPageIsLoaded() throws Exception {
        RandomImageCache loader = RandomImageCache.getInstance(context);
        Recorder<ImgAndCountSQLModel> recorder = new Recorder<>();
        loader.fetchRandom(server, recorder);

        // The loader picks its own page and exposes it in page; the test reads it back to know
        // which Catalogue page to expect.
        assertTrue(loader.page >= 0 && loader.page < Catalogue.RANDOM_PAGES);
        assertEquals(ids(Catalogue.randomPage(loader.page)), ids(recorder.awaitValue()));
    }

    @Test
    public void trendingPageIsLoaded() throws Exception {
        TrendingImageCache loader = TrendingImageCache.getInstance(context);
        Recorder<ImgAndCountSQLModel> recorder = new Recorder<>();
        loader.fetchTrending(server, recorder);

        assertTrue(loader.page >= 0 && loader.page < Catalogue.TREND_PAGES);
        assertEquals(ids(Catalogue.trendingPage(loader.page)), ids(recorder.awaitValue()));
    }

    @Test
    public void searchIndexIsLoaded() throws Exception {
        Recorder<SearchAndCountSQLModel> recorder = new Recorder<>();
        SearchCache.getInstance(context).fetchSearchIndex(server, recorder);

        List<String> entries = new ArrayList<>();
        for (SearchMGModel entry : recorder.awaitValue().dataResponse) {
            // Each entry is flattened to name:type:count so the whole index, order included, is
            // checked in one assert: albums first, then special tags, then normal tags.
            entries.add(entry.nameSearch + ":" + AlbumTagType.fromValue(entry.viAlbOrTag) + ":" + entry.totalImg);
        }
        List<String> expected = new ArrayList<>();
        for (String name : Catalogue.ALBUMS) expected.add(name + ":ALB:" + Catalogue.imagesOf(name).size());
        for (String name : Catalogue.TAGS_SPECIAL) expected.add(name + ":TAG_SPECIAL:" + Catalogue.imagesOf(name).size());
        for (String name : Catalogue.TAGS_NORMAL) expected.add(name + ":TAG_NORMAL:" + Catalogue.imagesOf(name).size());
        assertEquals(expected, entries);
    }

    @Test
    public void albumAndTagPagesAreLoaded() throws Exception {
        TagImageCache loader = TagImageCache.getInstance(context);
        String album = Catalogue.ALBUMS.get(0);
        // Both pages are asked for before either answers; each answer reaches its own caller.
        List<Recorder<ImgAndCountSQLModel>> pages = Arrays.asList(new Recorder<>(), new Recorder<>());
        for (int page = 0; page < 2; page++) {
            loader.fetchByTag(server, AlbumTagType.ALB, album, page, pages.get(page));
        }
        // Awaited in page order; on both pages total is the whole album's image count, not the
        // size of the page.
        for (int page = 0; page < 2; page++) {
            ImgAndCountSQLModel value = pages.get(page).awaitValue();
            assertEquals(ids(Catalogue.namePage(album, page)), ids(value));
            assertEquals(Catalogue.imagesOf(album).size(), value.total);
        }
        String special = Catalogue.TAGS_SPECIAL.get(0);
        Recorder<ImgAndCountSQLModel> recorder = new Recorder<>();
        // The same loader serves special and normal tags, chosen by the type argument.
        loader.fetchByTag(server, AlbumTagType.TAG_SPECIAL, special, 0, recorder);
        assertEquals(ids(Catalogue.namePage(special, 0)), ids(recorder.awaitValue()));
        String normal = Catalogue.TAGS_NORMAL.get(1);
        recorder = new Recorder<>();
        loader.fetchByTag(server, AlbumTagType.TAG_NORMAL, normal, 0, recorder);
        assertEquals(ids(Catalogue.namePage(normal, 0)), ids(recorder.awaitValue()));
    }

    @Test
    public void wrongServerIsAnError() throws Exception {
        Recorder<AlbAndCountSQLModel> recorder = new Recorder<>();
        // A string that is not a URL must come back through onError with this exact message.
        AlbumCache.getInstance(context).fetchAlbums("not a server", recorder);

        assertEquals("Empty server!!", recorder.awaitError().getMessage());
    }

    @Test
    public void missingPageIsAnError() throws Exception {
        Recorder<ImgAndCountSQLModel> recorder = new Recorder<>();
        // The server answers page 9 of the first album with 404, which reaches onError with the
        // status in the message.
        TagImageCache.getInstance(context)
                .fetchByTag(server, AlbumTagType.ALB, Catalogue.ALBUMS.get(0), 9, recorder);

        assertEquals("Not Success: 404", recorder.awaitError().getMessage());
    }

    @Test
    public void unreachableServerIsOneErrorFromEachLoader() throws Exception {
        // Stopping the server first makes every request from every loader fail to connect.
        imageServer.stop();
        List<Recorder<Object>> recorders = new ArrayList<>();
        for (int i = 0; i < 5; i++) recorders.add(new Recorder<>());
        // Raw casts let one list of Recorder<Object> serve callbacks of five different value
        // types.
        AlbumCache.getInstance(context).fetchAlbums(server, (ResultCallback) recorders.get(0));
        RandomImageCache.getInstance(context).fetchRandom(server, (ResultCallback) recorders.get(1));
        TrendingImageCache.getInstance(context).fetchTrending(server, (ResultCallback) recorders.get(2));
        SearchCache.getInstance(context).fetchSearchIndex(server, (ResultCallback) recorders.get(3));
        TagImageCache.getInstance(context)
                .fetchByTag(server, AlbumTagType.ALB, Catalogue.ALBUMS.get(0), 0, (ResultCallback) recorders.get(4));

        // awaitError also asserts exactly one error and no value, so each loader must report a
        // failed connection once.
        for (Recorder<Object> recorder : recorders) {
            assertTrue(recorder.awaitError().getMessage().startsWith("Failed to connect"));
        }
    }

    /**
     * Maps Catalogue image numbers to their id strings so an expected page compares directly with
     * a loaded one.
     */
    private static List<String> ids(List<Integer> images) {
        List<String> ids = new ArrayList<>();
        for (int image : images) ids.add(Catalogue.id(image));
        return ids;
    }

    /**
     * The loaded side of the same comparison: the idImage of each image, in the order received.
     */
    private static List<String> ids(ImgAndCountSQLModel value) {
        List<String> ids = new ArrayList<>();
        for (ImageMGModel image : value.dataResponse) ids.add(image.idImage);
        return ids;
    }

    /**
     * Collects every callback instead of keeping the last one, so a duplicate answer or an error
     * next to a value shows up in the counts checked by awaitValue and awaitError.
     */
    private static class Recorder<T> implements ResultCallback<T, Exception> {
        final List<T> values = new ArrayList<>();
        final List<Exception> errors = new ArrayList<>();

        @Override
        public void onSuccess(T value) {
            values.add(value);
        }

        @Override
        public void onError(Exception error) {
            errors.add(error);
        }

        T awaitValue() throws InterruptedException {
            // Wakes on either kind of answer, so an error ends the wait at once and the next
            // assert then fails with the error messages.
            assertTrue(waitFor(() -> !values.isEmpty() || !errors.isEmpty()));
            assertEquals("errors: " + errors, Arrays.asList(), errors);
            assertEquals(1, values.size());
            return values.get(0);
        }

        Exception awaitError() throws InterruptedException {
            // Mirrors awaitValue: a value arriving instead of an error ends the wait and fails
            // with the values printed.
            assertTrue(waitFor(() -> !errors.isEmpty() || !values.isEmpty()));
            assertTrue("no error, values: " + values, !errors.isEmpty());
            assertEquals("errors: " + errors, 1, errors.size());
            return errors.get(0);
        }
    }
}
