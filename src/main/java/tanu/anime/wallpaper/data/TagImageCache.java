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

import qf.AlbumTagType;

import rf.ResultCallback;

import sf.AppHelper;
import sf.AppLogger;
import sf.ImageCacheManager;
import sf.ModelMapper;

import tanu.anime.wallpaper.models.ImgAndCountGTModel;
import tanu.anime.wallpaper.models.ImgAndCountSQLModel;

import v9.ConfigManager;

/**
 * Singleton that fetches one page of images for a tag or album name.
 */
public class TagImageCache {
    public String cacheKey;
    public static ResultCallback listener;
    public static volatile TagImageCache instance = null;
    public static Gson gson;
    public static OkHttpClient httpClient;

    public TagImageCache(Context context) {
        // With a null context, httpClient and gson stay unset for the life of the singleton.
        if (context == null) return;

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

    public static void reportError(TagImageCache cache, final Exception exception) {
        cache.handleError(exception);
    }

    public static void deliverResult(TagImageCache cache, final ImgAndCountSQLModel model) {
        cache.handleSuccess(model);
    }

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
        @f_2("{path_file}")
        b_2<ImgAndCountGTModel> getFile(@s_2("path_file") String pathFile);
    }

    /**
     * Online, responses may be reused for 1800 s. Offline, only cached responses are used, up to
     * 172800 s stale. A missing entry yields OkHttp's 504.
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
    public void fetchByTag(final String server, final AlbumTagType tag, final String name, int page, ResultCallback callback) {
        listener = callback;
        if (!AppHelper.getInstance().isValidServer(server)) {
            handleError(new Exception("Empty server!!"));
            return;
        }
        String path;
        if (tag == AlbumTagType.TAG_SPECIAL) {
            path = ConfigManager.getInstance().getString("fo_tag_spe");
        } else if (tag == AlbumTagType.TAG_NORMAL) {
            path = ConfigManager.getInstance().getString("fo_tag_nor");
        } else {
            path = ConfigManager.getInstance().getString("fo_alb");
        }
        // The folder is name.hashCode(), which can be negative. For example, name "a" and page 2
        // give "<folder>/97/2.json". A null name throws here. The page is not range-checked.
        path = path + "/" + name.hashCode() + "/" + page + ".json";
        cacheKey = server + "||" + path;

        g0_2.b_2 builder = new g0_2.b_2();
        builder.c(server);
        builder.a(h_2.d(wd.a_2.a()));
        builder.b(if_.a_2.f(gson));
        builder.g(httpClient);

        TagImageCache.TagService client = builder.e().b(TagService.class);
        b_2<ImgAndCountGTModel> call = client.getFile(path);
        call.l(new d_2<ImgAndCountGTModel>() {
            @Override
            public void c(b_2<ImgAndCountGTModel> call, f0_2<ImgAndCountGTModel> response) {
                // A body and success are both required. Otherwise response.b() goes into the
                // error.
                if (response.a() != null && response.d()) {
                    deliverResult(TagImageCache.this, ModelMapper.getInstance().mapImages(response.a()));
                } else {
                    reportError(TagImageCache.this, new Exception("Not Success: " + response.b()));
                }
            }

            @Override
            public void a(b_2<ImgAndCountGTModel> call, Throwable t) {
                // IOExceptions, such as network errors and timeouts, are dropped and the listener
                // is not called.
                if (!(t instanceof IOException)) {
                    reportError(TagImageCache.this, new Exception(t.getMessage()));
                }
            }
        });
    }

    public final void handleError(final Exception exception) {
        if (exception == null) return;
        // Logs with cacheKey, which is null before the first valid request.
        AppLogger.getInstance().log(exception + "_" + cacheKey);

        if (listener != null) {
            listener.onError(exception);
        }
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
