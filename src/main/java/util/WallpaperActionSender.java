/*
 * Downloads an image with a single shared OkHttp client and reports progress through broadcasts
 * limited to this package. send targets the app's files dir. download records the pending action,
 * names the file, announces the start and posts fetch to the main looper. fetch enqueues the
 * request, writes the body to the file, and broadcasts either the completion action or the failure
 * action from OkHttp's callback thread.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

import enums.WallpaperAction;
import sf.ImageCacheManager;
import tanu.anime.wallpaper.R;

/**
 * Downloads an image into the app's files dir for set-as-wallpaper and share. MainActivity's
 * receiver hears the result.
 */
public class WallpaperActionSender {

    private static final WallpaperActionSender instance = new WallpaperActionSender();

    /**
     * One client serves every download, so connections and threads are shared instead of rebuilt
     * per call.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static WallpaperActionSender getInstance() {
        return instance;
    }

    public void send(Context context, String url, WallpaperAction action) {
        download(context, url, action, context.getFilesDir(), "tanu.anime.wallpaperImage_DM_FileDir_Utils");
    }

    /**
     * Records the pending action, broadcasts "cl1" (the receiver queues the status bar's show) and
     * then downloads url into dir on OkHttp's thread. Success broadcasts doneAction with the file's
     * path; failure broadcasts "cl2" with the failure message.
     */
    void download(Context context, String url, WallpaperAction action, File dir, String doneAction) {
        ImageCacheManager.getInstance().setPendingAction(action);
        // Named from the URL's hash in hex plus its path's extension: the same URL always maps to,
        // and overwrites, the same file, and a hash of 255 with a png path gives wallpaper_ff.png.
        final File file = new File(dir, "wallpaper_" + Integer.toHexString(url.hashCode()) + "."
                + MimeTypeHelper.getInstance().getFileExtension(context, Uri.parse(url).getPath()));

        // cl1 is delivered on the main thread before this post runs, so the show that the receiver
        // queues comes before any result: however fast the result comes, it finds the bar shown
        // and its message stays.
        broadcast(context, new Intent("tanu.anime.wallpapercl1"));
        new Handler(Looper.getMainLooper()).post(() -> fetch(context, url, file, doneAction));
    }

    private void fetch(Context context, String url, File file, String doneAction) {
        final File dir = file.getParentFile();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                broadcast(context, new Intent("tanu.anime.wallpapercl2")
                        .putExtra("dm_2", context.getString(R.string.download_failed_txt)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // A non-2xx reply becomes an IOException so it takes the same failure path as
                    // a network error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The result of mkdirs is not checked; if the folder is still missing, opening
                    // the sink throws and lands in the catch.
                    dir.mkdirs();
                    try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                        sink.writeAll(body.source());
                    }
                } catch (IOException e) {
                    // Reuses onFailure so every failure sends the same cl2 broadcast with the same
                    // fixed message.
                    onFailure(call, e);
                    return;
                }
                // Runs only after the sink has been closed, so the path points at a complete file.
                broadcast(context, new Intent(doneAction)
                        .putExtra("VALUE_STR_PATH_FILE_DOWNLOAD_COMPLETED", file.getAbsolutePath()));
            }
        });
    }

    private static void broadcast(Context context, Intent intent) {
        // setPackage keeps the broadcast inside this app's own receivers.
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
