/*
 * Fetches one page of trending images, stored as a JSON file numbered by page, and passes the
 * mapped result to a callback. The constructor runs once through getInstance. It builds the
 * disk-cached OkHttpClient and lenient Gson, then picks the page: the page saved in
 * TrendRandomImagePrefs is kept while it is under 23 hours old, and otherwise a new one is drawn
 * and saved with the current time. fetchTrending combines a Remote Config folder with that page,
 * enqueues the request, and sends the outcome through handleSuccess or handleError to the static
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

public class TrendingImageCache {
    /**
     * Page number in the request path. It stays at its default of 0 when no context is given.
     * Within this class only the constructor sets it, so it is fixed for the life of the shared
     * instance.
     */
    public int page;
    public String cacheKey;
    /**
     * Static, so each fetchTrending call replaces the callback that an older pending request will
     * report to.
     */
    public static ResultCallback listener;
    public static volatile TrendingImageCache instance = null;
    public static Gson gson;
    public static OkHttpClient httpClient;

    public TrendingImageCache(Context context) {
        // With no context, no page is chosen and the static client and Gson keep their current
        // values.
        if (context == null) return;

            // 50 * 1024 * 1024 = 52,428,800 bytes, in a cache-dir folder named after this class.
            Cache cache = new Cache(new File(context.getCacheDir(), this.getClass().getName()), 50 * 1024 * 1024);
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .cache(cache).addInterceptor(chain -> applyCachePolicy(context, chain))
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .writeTimeout(5, TimeUnit.MINUTES);

            long hours = 23;

            long trendingTime = TrendRandomImagePrefs.getInstance(context).getTrendTime();
            long currentTime = new Date().getTime();
            // 23 hours is 82,800,000 ms. Example: a page saved 90,000,000 ms ago is replaced,
            // while one saved 3,600,000 ms ago is kept. A saved time of 0 or less means nothing
            // was stored yet.
            long difference = currentTime - trendingTime;

            this.page = TrendRandomImagePrefs.getInstance(context).getTrendPage();

            // Pick a new random page when none was stored yet or the stored one is too old
            if (trendingTime <= 0 || difference > TimeUnit.HOURS.toMillis(hours)) {
                page = RandomGenerator.getInstance().nextInt(0, 31);
                TrendRandomImagePrefs.getInstance(context).setTrendPage(page);
                // The time is read again after the draw and saved with the new page, so the page's
                // age counts from now.
                currentTime = new Date().getTime();
                TrendRandomImagePrefs.getInstance(context).setTrendTime(currentTime);
            }

            // A negative saved page is redrawn and stored even when its time is still within the
            // 23 hours.
            if (page < 0) {
                page = RandomGenerator.getInstance().nextInt(0, 31);
                TrendRandomImagePrefs.getInstance(context).setTrendPage(page);
                currentTime = new Date().getTime();
                TrendRandomImagePrefs.getInstance(context).setTrendTime(currentTime);
            }

            httpClient = builder.build();

            gson = new GsonBuilder().setLenient().create();
    }

    public static void reportError(TrendingImageCache cache, final Exception exception) {
        cache.handleError(exception);
    }

    public static void deliverResult(TrendingImageCache cache, final ImgAndCountSQLModel model) {
        cache.handleSuccess(model);
    }

    /**
     * Only the first call's context counts, so the page is chosen once per process.
     */
    public synchronized static TrendingImageCache getInstance(Context context) {
        if (TrendingImageCache.instance == null) {
            synchronized (TrendingImageCache.class) {
                if (TrendingImageCache.instance == null) {
                    TrendingImageCache.instance = new TrendingImageCache(context);
                }
            }
        }
        return TrendingImageCache.instance;
    }

    public interface TrendingService {
        @GET("{path_file}")
        Call<ImgAndCountGTModel> getFile(@Path("path_file") String pathFile);
    }

    /**
     * Online, cached answers up to 1800 s old are reused. Offline, only the cache is used,
     * accepting entries up to 172800 s stale. A miss makes OkHttp answer 504, reported as "Not
     * Success: 504".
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

    public void fetchTrending(final String server, ResultCallback callback) {
        listener = callback;
        // An invalid server is reported to the callback just stored, and no request goes out.
        if (!AppHelper.getInstance().isValidServer(server)) {
            handleError(new Exception("Empty server!!"));
            return;
        }
        String trendPath = FirebaseRemoteConfig.getInstance().getString("fo_trend") + "/";
        // Example: a Remote Config value of "trend" and page 7 give "trend/7.json".
        final String path = trendPath + this.page + ".json";
        this.cacheKey = server + "||" + path;

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(server);
        builder.addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()));
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.client(httpClient);

        TrendingImageCache.TrendingService client = builder.build().create(TrendingImageCache.TrendingService.class);
        Call<ImgAndCountGTModel> call = client.getFile(path);
        call.enqueue(new Callback<ImgAndCountGTModel>() {
            @Override
            public void onResponse(Call<ImgAndCountGTModel> call, Response<ImgAndCountGTModel> response) {
                // A body and success are both required. Otherwise the error message carries
                // response.code().
                if (response.body() != null && response.isSuccessful()) {
                    deliverResult(TrendingImageCache.this, ModelMapper.getInstance().mapImages(response.body()));
                } else {
                    reportError(TrendingImageCache.this, new Exception("Not Success: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<ImgAndCountGTModel> call, Throwable t) {
                // Only the message is carried over, not the original type or stack trace.
                reportError(TrendingImageCache.this, new Exception(t.getMessage()));
            }
        });
    }

    public final void handleError(final Exception exception) {
        if (exception == null) return;
        // Example log line for server S: "java.lang.Exception: Not Success: 404_S||trend/7.json".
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
