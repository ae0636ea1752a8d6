/*
 * Fetches one page of random images, stored on the server as a JSON file numbered by page, and
 * hands the mapped result to a callback. The constructor runs once through getInstance. It builds
 * the disk-cached OkHttpClient and lenient Gson, then picks the page: the page saved in
 * RandomImagePrefs is reused while it is under 30 minutes old, and otherwise a new one is drawn
 * and saved with the current time. fetchRandom builds the path from Remote Config and that page,
 * enqueues the request, and routes the outcome through handleSuccess or handleError to the static
 * listener.
 */
package tanu.anime.wallpaper.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import io.reactivex.rxjava3.schedulers.Schedulers;

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import retrofit2.http.GET;
import retrofit2.http.Path;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import rf.ResultCallback;

import sf.AppHelper;
import sf.AppLogger;
import sf.ImageCacheManager;
import sf.ModelMapper;
import sf.RandomGenerator;

import tanu.anime.wallpaper.models.ImgAndCountGTModel;
import tanu.anime.wallpaper.models.ImgAndCountSQLModel;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class RandomImageCache {
    /**
     * Page number used in the request path. Within this class it is set only in the constructor,
     * so it stays fixed for the life of the shared instance.
     */
    public int page;
    /**
     * Static, so each fetchRandom call replaces the callback that an earlier request still running
     * will report to.
     */
    public static ResultCallback listener;
    public static volatile RandomImageCache instance = null;
    public String cacheKey;
    public static Gson gson;
    public static OkHttpClient httpClient;

    public RandomImageCache(Context context) {
        // The value 12 survives only when no context is given. Otherwise the constructor loads or
        // draws the page.
        this.page = 12;
        if (context == null) return;

            // 52,428,800 bytes (50 MiB), in a cache-dir folder named after this class.
            Cache cache = new Cache(new File(context.getCacheDir(), this.getClass().getName()), 50 * 1024 * 1024);
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .cache(cache).addInterceptor(chain -> applyCachePolicy(context, chain))
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .writeTimeout(5, TimeUnit.MINUTES);

            long minutes = 30;

            long randomImageTime = RandomImagePrefs.getInstance(context).getTime();
            long currentTime = new Date().getTime();
            // 30 minutes is 1,800,000 ms. Example: a page saved 2,700,000 ms ago is replaced, and
            // one saved 600,000 ms ago is kept. A saved time of 0 or less means no page was stored
            // yet.
            long difference = currentTime - randomImageTime;

            page = RandomImagePrefs.getInstance(context).getPage();

            // Pick a new random page when none was stored yet or the stored one is too old
            if (randomImageTime <= 0 || difference > TimeUnit.MINUTES.toMillis(minutes)) {
                page = RandomGenerator.getInstance().nextInt(0, 299);
                RandomImagePrefs.getInstance(context).setPage(page);
                // The time is read again after the draw and saved with the page, so the next start
                // measures the page's age from this moment.
                currentTime = new Date().getTime();
                RandomImagePrefs.getInstance(context).setTime(currentTime);
            }

            // A negative saved page is redrawn and saved even while its time is still fresh.
            if (page < 0) {
                page = RandomGenerator.getInstance().nextInt(0, 299);
                RandomImagePrefs.getInstance(context).setPage(page);
                currentTime = new Date().getTime();
                RandomImagePrefs.getInstance(context).setTime(currentTime);
            }

            httpClient = builder.build();

            gson = new GsonBuilder().setLenient().create();
    }

    public static void reportError(RandomImageCache cache, final Exception exception) {
        cache.handleError(exception);
    }

    public static void deliverResult(RandomImageCache cache, final ImgAndCountSQLModel model) {
        cache.handleSuccess(model);
    }

    /**
     * Only the first call's context matters, so the page is chosen once per process.
     */
    public synchronized static RandomImageCache getInstance(Context context) {
        if (RandomImageCache.instance == null) {
            synchronized (RandomImageCache.class) {
                if (RandomImageCache.instance == null) {
                    RandomImageCache.instance = new RandomImageCache(context);
                }
            }
        }
        return RandomImageCache.instance;
    }

    public interface RandomImageService {
        @GET("{path_file}")
        Call<ImgAndCountGTModel> getFile(@Path("path_file") String pathFile);
    }

    /**
     * Online, cached answers up to 1800 s old are reused. Offline, only the cache is used,
     * accepting entries up to 172800 s stale. With no cached entry OkHttp answers 504, which
     * becomes "Not Success: 504".
     */
    public static okhttp3.Response applyCachePolicy(Context context, Interceptor.Chain chain) throws IOException {
        okhttp3.Request request = chain.request();
        okhttp3.Request cacheRequest;

        if (ImageCacheManager.isOnline(context)) {
            cacheRequest = request.newBuilder()
                    .header("Cache-Control", "public, max-age=1800")
                    .build();
        } else {
            cacheRequest = request.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=172800")
                    .build();
        }

        return chain.proceed(cacheRequest);
    }

    public void fetchRandom(final String server, ResultCallback callback) {
        listener = callback;
        // For an invalid server, the error goes to the callback just stored and no request is
        // made.
        if (!AppHelper.getInstance().isValidServer(server)) {
            handleError(new Exception("Empty server!!"));
            return;
        }
        String randomFolder = FirebaseRemoteConfig.getInstance().getString("fo_rd") + "/";
        // Example: a Remote Config value of "random" and page 42 give "random/42.json".
        final String path = randomFolder + this.page + ".json";
        this.cacheKey = server + "||" + path;

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(server);
        builder.addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()));
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.client(httpClient);

        RandomImageCache.RandomImageService client = builder.build().create(RandomImageCache.RandomImageService.class);
        Call<ImgAndCountGTModel> call = client.getFile(path);
        call.enqueue(new Callback<ImgAndCountGTModel>() {
            @Override
            public void onResponse(Call<ImgAndCountGTModel> call, Response<ImgAndCountGTModel> response) {
                // Both a body and success are needed. Otherwise the error carries response.code().
                if (response.body() != null && response.isSuccessful()) {
                    deliverResult(RandomImageCache.this, ModelMapper.getInstance().mapImages(response.body()));
                } else {
                    reportError(RandomImageCache.this, new Exception("Not Success: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<ImgAndCountGTModel> call, Throwable t) {
                // Keeps only the failure's message, not its type or stack trace.
                reportError(RandomImageCache.this, new Exception(t.getMessage()));
            }
        });
    }

    public final void handleError(final Exception exception) {
        if (exception == null) return;
        // Example log line for server S: "java.lang.Exception: Not Success:
        // 404_S||random/42.json".
        AppLogger.getInstance().log(exception + "_" + cacheKey);

        if (listener != null) {
            listener.onError(exception);
        }
    }

    public final void handleSuccess(final ImgAndCountSQLModel model) {
        if (listener != null) {
            listener.onSuccess(model);
        }
    }
}
