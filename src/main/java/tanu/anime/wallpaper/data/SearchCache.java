/*
 * Downloads the search index as one JSON file and passes the mapped result to a callback. The
 * shared instance from getInstance owns a static disk-cached OkHttpClient and a lenient Gson,
 * built once in the constructor. fetchSearchIndex reads the file name from Remote Config, builds
 * Retrofit on those two objects and enqueues the call. deliverResult and reportError forward the
 * outcome to handleSuccess and handleError, which call the static listener stored by the most
 * recent fetch.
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

import tanu.anime.wallpaper.models.SearchAndCountGTModel;
import tanu.anime.wallpaper.models.SearchAndCountSQLModel;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class SearchCache {
    /**
     * Holds server + "||" + path of the latest fetch. Here it is used only in error log lines.
     */
    public String cacheKey;
    /**
     * Static, so a new fetch replaces the callback that an earlier request still pending will
     * report to.
     */
    public static ResultCallback listener;
    public static volatile SearchCache instance = null;
    public static Gson gson;
    public static OkHttpClient httpClient;

    public SearchCache(Context context) {
        // With no context, nothing is built and the static client and Gson keep their current
        // values.
        if (context == null) return;

            // 50 * 1024 * 1024 = 52,428,800 bytes, in a cache-dir folder named after this class.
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

    public static void reportError(SearchCache cache, final Exception exception) {
        cache.handleError(exception);
    }

    public static void deliverResult(SearchCache cache, final SearchAndCountSQLModel model) {
        cache.handleSuccess(model);
    }

    /**
     * The context matters only on the first call. Every later call returns that same instance.
     */
    public synchronized static SearchCache getInstance(Context context) {
        if (SearchCache.instance == null) {
            synchronized (SearchCache.class) {
                if (SearchCache.instance == null) {
                    SearchCache.instance = new SearchCache(context);
                }
            }
        }
        return SearchCache.instance;
    }

    public interface SearchService {
        @GET("{path_file}")
        Call<SearchAndCountGTModel> getFile(@Path("path_file") String pathFile);
    }

    /**
     * While online, a cached copy up to 1800 s old is served, and an older one is fetched again.
     * While offline, only the cache is used and copies up to 172800 s stale are accepted. A miss
     * then makes OkHttp answer 504, which is reported as "Not Success: 504".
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

    public void fetchSearchIndex(final String server, ResultCallback callback) {
        listener = callback;
        // An invalid server is reported to the callback just stored, and nothing is requested.
        if (!AppHelper.getInstance().isValidServer(server)) {
            handleError(new Exception("Empty server!!"));
            return;
        }
        // Example: a Remote Config value of "search" requests "search.json" relative to the
        // server.
        String path = FirebaseRemoteConfig.getInstance().getString("cl_search_all") + ".json";
        cacheKey = server + "||" + path;

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(server);
        builder.addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()));
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.client(httpClient);

        SearchCache.SearchService client = builder.build().create(SearchCache.SearchService.class);
        Call<SearchAndCountGTModel> call = client.getFile(path);
        call.enqueue(new Callback<SearchAndCountGTModel>() {
            @Override
            public void onResponse(Call<SearchAndCountGTModel> call, Response<SearchAndCountGTModel> response) {
                // Both a body and success are required. Otherwise the error carries response.code().
                if (response.body() != null && response.isSuccessful()) {
                    deliverResult(SearchCache.this, ModelMapper.getInstance().mapSearch(response.body()));
                } else {
                    reportError(SearchCache.this, new Exception("Not Success: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<SearchAndCountGTModel> call, Throwable t) {
                // The new exception carries only the message, not the original type or stack
                // trace.
                reportError(SearchCache.this, new Exception(t.getMessage()));
            }
        });
    }

    public final void handleError(final Exception exception) {
        if (exception == null) return;
        // Example log line for server S: "java.lang.Exception: Not Success: 404_S||search.json".
        AppLogger.getInstance().log(exception + "_" + cacheKey);

        if (listener != null) {
            listener.onError(exception);
        }
    }

    public final void handleSuccess(final SearchAndCountSQLModel model) {
        if (listener != null) {
            listener.onSuccess(model);
        }
    }
}
