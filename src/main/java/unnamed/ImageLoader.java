/*
 * Process-wide loader that takes a request only when the URL has the form its path expects. Remote
 * URLs go to loadImage and file URLs to loadLocalImage, both inherited from BaseImageLoader.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.URLUtil;
import android.widget.ImageView;

public class ImageLoader extends BaseImageLoader {

    private static ImageLoader instance;

    private String diskCacheDir = null;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public ImageLoader(Context context, String prefix, String diskCacheDir, boolean reqDimension) {
        super(context, diskCacheDir, reqDimension);
        this.prefix = prefix;
        this.diskCacheDir = diskCacheDir;
    }


    /**
     * The first successful call fixes the prefix and cache directory, and later arguments are
     * ignored. A null context returns null and creates nothing.
     */
    public static synchronized ImageLoader getInstance(Context context, String prefix, String diskCacheDir) {
        if (context == null) {
            System.out.println("Context is null.");
            return null;
        }

        if (instance == null) {
            String finalDiskCacheDir = getDiskCacheDir(context, diskCacheDir);
            instance = new ImageLoader(context, prefix, finalDiskCacheDir, true);
            // The shared instance runs with the in-memory cache turned off.
            instance.memoryCacheEnabled = false;
        }

        return instance;
    }

    /**
     * A URL that URLUtil rejects is dropped silently, and the listener is never called.
     */
    public synchronized void displayImage(String url, ImageView imageView, ImageSize maxSize, final DisplayListener listener) {
        if (URLUtil.isValidUrl(url)) {
            loadImage(url, imageView, maxSize, listener);
        }
    }

    /**
     * Only file: URLs go ahead; the loading bitmap is passed through unchanged.
     */
    public synchronized void displayLocalImage(String url, ImageView imageView, ImageSize maxSize, Bitmap loadingBitmap, final DisplayListener listener) {
        if (URLUtil.isFileUrl(url)) {
            loadLocalImage(url, imageView, maxSize, loadingBitmap, listener);
        }
    }
}
