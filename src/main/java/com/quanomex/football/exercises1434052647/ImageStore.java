/*
 * Saves an image from a URL into a folder, named by a string resource, under the public Pictures
 * directory. The work runs on a new thread so the caller never waits on the network or disk.
 * store() toasts a start message, and the worker then runs download() and toasts success or
 * failure. Each toast goes through a handler on the main looper.
 */
package com.quanomex.football.exercises1434052647;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads an image into Pictures/imageDownloadFolder and tells the user how it went.
 */
public class ImageStore {

    private Context context;
    private Handler handler;

    public ImageStore(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void store(final String url) {
        this.toast(Resources.Strings.toastMessageDownloading);

        new Thread(new Runnable() {
            public void run() {
                ImageStore.this.toast(ImageStore.this.download(url) ? Resources.Strings.toastMessageDownloadSuccess
                        : Resources.Strings.toastMessageDownloadFailed);
            }
        }).start();
    }

    private boolean download(String url) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                this.context.getString(Resources.Strings.imageDownloadFolder));
        // The mkdirs result is not checked. If the folder can't be made, opening the output file
        // throws and download returns false.
        folder.mkdirs();

        try {
            URL source = new URL(url);
            InputStream input = source.openStream();
            try {
                // The file takes the last segment of the URL path, so a URL ending in
                // /pics/ball.png is saved as ball.png in the folder. A file with the same name is
                // overwritten.
                OutputStream output = new FileOutputStream(new File(folder, new File(source.getPath()).getName()));
                try {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    for (int count = input.read(buffer); count > 0; count = input.read(buffer)) {
                        output.write(buffer, 0, count);
                    }
                } finally {
                    output.close();
                }
            } finally {
                input.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Toasts on the main thread: the page calls store() from its own. */
    private void toast(final int message) {
        this.handler.post(new Runnable() {
            public void run() {
                Toast.makeText(ImageStore.this.context, ImageStore.this.context.getString(message), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
