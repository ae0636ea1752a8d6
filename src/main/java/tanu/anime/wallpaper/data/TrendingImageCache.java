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
import java.util.Date;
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
import sf.RandomGenerator;

import tanu.anime.wallpaper.models.ImgAndCountGTModel;
import tanu.anime.wallpaper.models.ImgAndCountSQLModel;

import v9.ConfigManager;

/**
 * Singleton that fetches one trending page, chosen at random and kept for 23 hours across
 * launches.
 */
public class TrendingImageCache {
    public int page;
    public String cacheKey;
    public static ResultCallback listener;
    public static volatile TrendingImageCache instance = null;
    public static Gson gson;
    public static OkHttpClient httpClient;

    /**
     * With a null context, page stays 0 and httpClient and gson stay unset for the life of the
     * singleton.
     */
    public TrendingImageCache(Context context) {
        if (context == null) return;

            Cache cache = new Cache(new File(context.getCacheDir(), this.getClass().getName()), 50 * 1024 * 1024);
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .cache(cache).addInterceptor(chain -> applyCachePolicy(context, chain))
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .writeTimeout(5, TimeUnit.MINUTES);

            // 23 hours = 82,800,000 ms. The page is chosen only here, so a process running longer
            // keeps its page past the window.
            long hours = 23;

            long trendingTime = TrendRandomImagePrefs.getInstance(context).getTrendTime();
            long currentTime = new Date().getTime();
            long difference = currentTime - trendingTime;

            // The stored page is used unless the checks below replace it.
            this.page = TrendRandomImagePrefs.getInstance(context).getTrendPage();

            // Pick a new random page when none was stored yet or the stored one is too old
            if (trendingTime <= 0 || difference > TimeUnit.HOURS.toMillis(hours)) {
                page = RandomGenerator.getInstance().nextInt(0, 31);
                // The page and its timestamp are saved together so the next launch reuses this
                // page until the window passes.
                TrendRandomImagePrefs.getInstance(context).setTrendPage(page);
                currentTime = new Date().getTime();
                TrendRandomImagePrefs.getInstance(context).setTrendTime(currentTime);
            }

            // Replaces a negative stored page even when its timestamp is still fresh.
            if (page < 0) {
                page = RandomGenerator.getInstance().nextInt(0, 31);
                TrendRandomImagePrefs.getInstance(context).setTrendPage(page);
                currentTime = new Date().getTime();
                TrendRandomImagePrefs.getInstance(context).setTrendTime(currentTime);
            }

            httpClient = builder.build();

            gson = new GsonBuilder().c().b();
    }

    public static void reportError(TrendingImageCache cache, final Exception exception) {
        cache.handleError(exception);
    }

    public static void deliverResult(TrendingImageCache cache, final ImgAndCountSQLModel model) {
        cache.handleSuccess(model);
    }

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
        @f_2("{path_file}")
        b_2<ImgAndCountGTModel> getFile(@s_2("path_file") String pathFile);
    }

    /**
     * Online, responses may be reused for 1800 s. Offline, only cached responses are used, up to
     * 172800 s stale. Without a cached entry OkHttp answers 504.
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
     * The listener is replaced before validation so the invalid-server error reaches this
     * callback.
     */
    public void fetchTrending(final String server, ResultCallback callback) {
        listener = callback;
        if (!AppHelper.getInstance().isValidServer(server)) {
            handleError(new Exception("Empty server!!"));
            return;
        }
        String trendPath = ConfigManager.getInstance().getString("fo_trend") + "/";
        // For example, if "fo_trend" is "tr" and page is 7, the path is "tr/7.json".
        final String path = trendPath + this.page + ".json";
        this.cacheKey = server + "||" + path;

        g0_2.b_2 builder = new g0_2.b_2();
        builder.c(server);
        builder.a(h_2.d(wd.a_2.a()));
        builder.b(if_.a_2.f(gson));
        builder.g(httpClient);

        TrendingImageCache.TrendingService client = builder.e().b(TrendingImageCache.TrendingService.class);
        b_2<ImgAndCountGTModel> call = client.getFile(path);
        call.l(new d_2<ImgAndCountGTModel>() {
            @Override
            public void c(b_2<ImgAndCountGTModel> call, f0_2<ImgAndCountGTModel> response) {
                // A body and success are both required. Otherwise the error message carries
                // response.b().
                if (response.a() != null && response.d()) {
                    deliverResult(TrendingImageCache.this, ModelMapper.getInstance().mapImages(response.a()));
                } else {
                    reportError(TrendingImageCache.this, new Exception("Not Success: " + response.b()));
                }
            }

            @Override
            public void a(b_2<ImgAndCountGTModel> call, Throwable t) {
                // IOExceptions, such as network errors and timeouts, are dropped and the callback
                // is not invoked.
                if (!(t instanceof IOException)) {
                    reportError(TrendingImageCache.this, new Exception(t.getMessage()));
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
