/*
 * Downloads the album list as one JSON file from a given server and hands the mapped result to a
 * callback. getInstance creates one shared instance whose constructor builds a disk-cached
 * OkHttpClient and a lenient Gson. fetchAlbums reads the file name from Remote Config, builds a
 * Retrofit client on those two objects and enqueues the request. The outcome goes through
 * deliverResult or reportError into handleSuccess or handleError, which pass it to the static
 * listener stored by the latest fetchAlbums call.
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

import tanu.anime.wallpaper.models.AlbAndCountGTModel;
import tanu.anime.wallpaper.models.AlbAndCountSQLModel;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class AlbumCache {
    /**
     * Holds server + "||" + path of the latest fetch. In this class it only appears in error log
     * lines.
     */
    public String cacheKey;
    /**
     * Static, so each fetchAlbums call replaces the callback that any request still running will
     * report to.
     */
    public static ResultCallback listener;
    public static volatile AlbumCache instance = null;
    public static Gson gson;
    public static OkHttpClient httpClient;

    public AlbumCache(Context context) {
        // Without a context nothing is built, and the static httpClient and gson keep whatever
        // they already held.
        if (context == null) return;

            // 50 * 1024 * 1024 = 52,428,800 bytes, kept in a cache-dir folder named after this
            // class, so each of these cache classes has its own folder.
            Cache cache = new Cache(new File(context.getCacheDir(), this.getClass().getName()), 50 * 1024 * 1024);
            httpClient = new OkHttpClient.Builder()
                    .cache(cache)
                    .addInterceptor(chain -> applyCachePolicy(context, chain))
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .writeTimeout(5, TimeUnit.MINUTES)
                    .build();

            gson = new GsonBuilder()
                    .setLenient()
                    .create();
    }

    public static void reportError(AlbumCache cache, final Exception exception) {
        cache.handleError(exception);
    }

    public static void deliverResult(AlbumCache cache, final AlbAndCountSQLModel model) {
        cache.handleSuccess(model);
    }

    /**
     * Only the first call's context is used. Later calls get the same instance, whatever context
     * they pass.
     */
    public synchronized static AlbumCache getInstance(Context context) {
        if (AlbumCache.instance == null) {
            synchronized (AlbumCache.class) {
                if (AlbumCache.instance == null) {
                    AlbumCache.instance = new AlbumCache(context);
                }
            }
        }
        return AlbumCache.instance;
    }

    public interface AlbumService {
        @GET("{path_file}")
        Call<AlbAndCountGTModel> getFile(@Path("path_file") String pathFile);
    }

    /**
     * Sets each request's Cache-Control before OkHttp's cache sees it. Online, a cached answer up
     * to 1800 s (30 minutes) old is reused, and an older one is fetched again. Offline, only the
     * cache is consulted, and an entry up to 172800 s (48 hours) stale is accepted. With no such
     * entry OkHttp answers 504, which onResponse reports as "Not Success: 504".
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

    public void fetchAlbums(final String server, ResultCallback callback) {
        listener = callback;
        // For an invalid server, the error goes to the callback just stored and no request is
        // sent.
        if (!AppHelper.getInstance().isValidServer(server)) {
            handleError(new Exception("Empty server!!"));
            return;
        }
        // Example: a Remote Config value of "albums" requests "albums.json", relative to the
        // server URL.
        String path = FirebaseRemoteConfig.getInstance().getString("cl_alb_all") + ".json";
        cacheKey = server + "||" + path;

        Retrofit.Builder builder = new Retrofit.Builder();
        // Retrofit throws IllegalArgumentException here if the URL's path does not end in "/".
        builder.baseUrl(server);
        builder.addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()));
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.client(httpClient);

        AlbumCache.AlbumService client = builder.build().create(AlbumCache.AlbumService.class);
        Call<AlbAndCountGTModel> call = client.getFile(path);
        call.enqueue(new Callback<AlbAndCountGTModel>() {
            @Override
            public void onResponse(Call<AlbAndCountGTModel> call, Response<AlbAndCountGTModel> response) {
                // A response needs both a body and success to be mapped. Anything else is reported
                // with response.code().
                if (response.body() != null && response.isSuccessful()) {
                    deliverResult(AlbumCache.this, ModelMapper.getInstance().mapAlbums(response.body()));
                } else {
                    reportError(AlbumCache.this, new Exception("Not Success: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<AlbAndCountGTModel> call, Throwable t) {
                // Only the message is kept. The original exception type and stack trace are
                // dropped.
                reportError(AlbumCache.this, new Exception(t.getMessage()));
            }
        });
    }

    public final void handleError(final Exception exception) {
        if (exception == null) return;
        // Example log line for server S: "java.lang.Exception: Not Success: 404_S||albums.json".
        AppLogger.getInstance().log(exception + "_" + cacheKey);

        if (listener != null) {
            listener.onError(exception);
        }
    }

    public final void handleSuccess(final AlbAndCountSQLModel model) {
        if (listener != null) {
            listener.onSuccess(model);
        }
    }
}
