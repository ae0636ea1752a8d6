/*
 * Fetches one page of images for a named tag or album and passes the mapped result to a callback.
 * The shared instance from getInstance owns a disk-cached OkHttpClient and a lenient Gson, built
 * in its constructor. fetchByTag picks a Remote Config folder by tag type, adds a hash of the name
 * and the page number to form the path, and enqueues the request. Unlike the other caches, each
 * response first restores its own callback into the static listener, and only then goes through
 * handleSuccess or handleError.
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

import qf.AlbumTagType;

import rf.ResultCallback;

import sf.AppHelper;
import sf.AppLogger;
import sf.ImageCacheManager;
import sf.ModelMapper;

import tanu.anime.wallpaper.models.ImgAndCountGTModel;
import tanu.anime.wallpaper.models.ImgAndCountSQLModel;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class TagImageCache {
    /**
     * Holds server + "||" + path. It belongs to the instance, so a later fetch overwrites it, and
     * an earlier request's error is then logged with the later path.
     */
    public String cacheKey;
    /**
     * Static and replaced by every fetch. The response callbacks below set it back to their own
     * callback before reporting.
     */
    public static ResultCallback listener;
    public static volatile TagImageCache instance = null;
    public static Gson gson;
    public static OkHttpClient httpClient;

    public TagImageCache(Context context) {
        // Without a context, nothing is built and the static fields keep their current values.
        if (context == null) return;

            // 52,428,800 bytes (50 MiB), in a cache-dir folder named after this class.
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

    public static void reportError(TagImageCache cache, final Exception exception) {
        cache.handleError(exception);
    }

    public static void deliverResult(TagImageCache cache, final ImgAndCountSQLModel model) {
        cache.handleSuccess(model);
    }

    /**
     * Only the first call's context is used, and every later call shares that instance.
     */
    public synchronized static TagImageCache getInstance(Context context) {
        if (TagImageCache.instance == null) {
            synchronized (TagImageCache.class) {
                if (TagImageCache.instance == null) {
                    TagImageCache.instance = new TagImageCache(context);
                }
            }
        }
        return TagImageCache.instance;
    }

    public interface TagService {
        @GET("{path_file}")
        Call<ImgAndCountGTModel> getFile(@Path("path_file") String pathFile);
    }

    /**
     * Online, cached copies up to 1800 s old are reused. Offline, only the cache answers, and
     * copies up to 172800 s stale are accepted. With no copy OkHttp returns 504, reported as "Not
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

    public void fetchByTag(final String server, final AlbumTagType tag, final String name, int page, ResultCallback callback) {
        listener = callback;
        // On an invalid server the error reaches the callback just stored, and name and page are
        // not used.
        if (!AppHelper.getInstance().isValidServer(server)) {
            handleError(new Exception("Empty server!!"));
            return;
        }
        String path;
        // TAG_SPECIAL and TAG_NORMAL each read their own folder key. Any other value, null
        // included, uses the album folder key.
        if (tag == AlbumTagType.TAG_SPECIAL) {
            path = FirebaseRemoteConfig.getInstance().getString("fo_tag_spe");
        } else if (tag == AlbumTagType.TAG_NORMAL) {
            path = FirebaseRemoteConfig.getInstance().getString("fo_tag_nor");
        } else {
            path = FirebaseRemoteConfig.getInstance().getString("fo_alb");
        }
        // The name enters the path only as its String.hashCode, which can be negative. Example:
        // folder "tags", name "abc" and page 2 give "tags/96354/2.json". A null name throws
        // NullPointerException here.
        path = path + "/" + name.hashCode() + "/" + page + ".json";
        cacheKey = server + "||" + path;

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(server);
        builder.addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()));
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.client(httpClient);

        TagImageCache.TagService client = builder.build().create(TagService.class);
        Call<ImgAndCountGTModel> call = client.getFile(path);
        call.enqueue(new Callback<ImgAndCountGTModel>() {
            @Override
            public void onResponse(Call<ImgAndCountGTModel> call, Response<ImgAndCountGTModel> response) {
                // The answer goes to this fetch's own callback, even when a later fetch has started.
                listener = callback;
                // A body and success are both required. Otherwise response.code() goes into the
                // error.
                if (response.body() != null && response.isSuccessful()) {
                    deliverResult(TagImageCache.this, ModelMapper.getInstance().mapImages(response.body()));
                } else {
                    reportError(TagImageCache.this, new Exception("Not Success: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<ImgAndCountGTModel> call, Throwable t) {
                listener = callback;
                // Only the failure's message is kept, not its type or stack trace.
                reportError(TagImageCache.this, new Exception(t.getMessage()));
            }
        });
    }

    public final void handleError(final Exception exception) {
        if (exception == null) return;
        // Example log line for server S: "java.lang.Exception: Not Success:
        // 404_S||tags/96354/2.json".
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
