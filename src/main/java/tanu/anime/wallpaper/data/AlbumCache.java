package tanu.anime.wallpaper.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import gf.b_2;
import gf.d_2;
import gf.f0_2;
import gf.g0_2;

import hf.h_2;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import jf.f_2;
import jf.s_2;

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

import v9.ConfigManager;

/**
 * Singleton that fetches the all-albums JSON through its own HTTP cache and reports to one static
 * listener.
 */
public class AlbumCache {
    public String cacheKey;
    /**
     * Static, so only the most recent callback receives results, including results of requests
     * started before it was set.
     */
    public static ResultCallback listener;
    public static volatile AlbumCache instance = null;
    public static Gson gson;
    public static OkHttpClient httpClient;

    public AlbumCache(Context context) {
        // With a null context, httpClient and gson stay unset. The singleton keeps this instance,
        // so they are never built later.
        if (context == null) return;

            // Each class uses its own cache directory, named after the class, capped at 50 * 1024
            // * 1024 = 52,428,800 bytes.
            Cache cache = new Cache(new File(context.getCacheDir(), this.getClass().getName()), 50 * 1024 * 1024);
            httpClient = new OkHttpClient.Builder()
                    .cache(cache)
                    .addInterceptor(chain -> applyCachePolicy(context, chain))
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .writeTimeout(5, TimeUnit.MINUTES)
                    .build();

            gson = new GsonBuilder()
                    .c()
                    .b();
    }

    public static void reportError(AlbumCache cache, final Exception exception) {
        cache.handleError(exception);
    }

    public static void deliverResult(AlbumCache cache, final AlbAndCountSQLModel model) {
        cache.handleSuccess(model);
    }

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
        @f_2("{path_file}")
        b_2<AlbAndCountGTModel> getFile(@s_2("path_file") String pathFile);
    }

    /**
     * Online, responses may be reused for 1800 s (30 min). Offline, only cached responses are
     * used, even up to 172800 s (48 h) stale. With no cached entry OkHttp answers 504 instead of
     * going to the network.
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

    /**
     * The listener is set before validation so the invalid-server error reaches this callback.
     */
    public void fetchAlbums(final String server, ResultCallback callback) {
        listener = callback;
        if (!AppHelper.getInstance().isValidServer(server)) {
            handleError(new Exception("Empty server!!"));
            return;
        }
        String path = ConfigManager.getInstance().getString("cl_alb_all") + ".json";
        cacheKey = server + "||" + path;

        g0_2.b_2 builder = new g0_2.b_2();
        builder.c(server);
        builder.a(h_2.d(wd.a_2.a()));
        builder.b(if_.a_2.f(gson));
        builder.g(httpClient);

        AlbumCache.AlbumService client = builder.e().b(AlbumCache.AlbumService.class);
        b_2<AlbAndCountGTModel> call = client.getFile(path);
        call.l(new d_2<AlbAndCountGTModel>() {
            @Override
            public void c(b_2<AlbAndCountGTModel> call, f0_2<AlbAndCountGTModel> response) {
                // A response needs both a body and success to be mapped. Anything else is reported
                // with response.b().
                if (response.a() != null && response.d()) {
                    deliverResult(AlbumCache.this, ModelMapper.getInstance().mapAlbums(response.a()));
                } else {
                    reportError(AlbumCache.this, new Exception("Not Success: " + response.b()));
                }
            }

            @Override
            public void a(b_2<AlbAndCountGTModel> call, Throwable t) {
                // IOExceptions, such as network errors and timeouts, are dropped, so the callback
                // is never called for them.
                if (!(t instanceof IOException)) {
                    reportError(AlbumCache.this, new Exception(t.getMessage()));
                }
            }
        });
    }

    public final void handleError(final Exception exception) {
        if (exception == null) return;
        // cacheKey is null until a request has been built, so an early invalid-server error logs
        // "..._null".
        AppLogger.getInstance().log(exception + "_" + cacheKey);

        if (listener != null) {
            listener.onError(exception);
        }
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
