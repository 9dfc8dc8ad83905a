/*
 * Loads images into ImageViews. A request first checks the in-memory cache by url, and a hit goes
 * straight to the listener. A miss queues an ImageTask on a three-thread pool, with local files at
 * HIGH and remote urls at NORMAL. The task reads a local file path, or downloads the url into a
 * disk cache file named from prefix and url hash. It then decodes with optional downsampling,
 * caches the wrapped drawable and reports it. The pool keys tasks by url, so a second request for
 * a url whose task is still unfinished is cancelled instead of queued.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.leo.threadpool.TaskPriority;

import java.io.File;

public class BaseImageLoader {

    /**
     * Core and maximum pool size are both set from this, so up to three images load at once.
     */
    private static final int POOL_SIZE = 3;

    /**
     * Goes before the url hash in each disk cache file name; changing it makes files cached under
     * the old prefix unreachable to this loader.
     */
    protected String prefix = "";
    /**
     * When false, load skips the memory lookup and tasks skip storing their result.
     */
    protected boolean memoryCacheEnabled = true;

    private final Context context;
    private final File diskCacheDir;
    /**
     * When true, decodeFile downsamples to the requested size; when false, every image decodes at
     * full size.
     */
    private final boolean reqDimension;
    private final TaskExecutor executor = new PriorityThreadPool("image-loader", POOL_SIZE);
    private final ImageDownloader downloader = new ImageDownloader();
    private final MemoryCache memoryCache;

    public BaseImageLoader(Context context, String diskCacheDir, boolean reqDimension) {
        // Keeps the application context, so a loader that outlives an activity does not hold on to
        // that activity.
        this.context = context.getApplicationContext();
        this.diskCacheDir = new File(diskCacheDir);
        this.reqDimension = reqDimension;
        //内存缓存最多占可用内存的1/8，单位KB
        this.memoryCache = new MemoryCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    //应用缓存目录下的子目录
    public static String getDiskCacheDir(Context context, String dirName) {
        // Only builds the path; nothing here creates the folder.
        return new File(context.getCacheDir(), dirName).getAbsolutePath();
    }

    /**
     * Remote load: a cached file is reused or the url is downloaded, and the task is queued at
     * NORMAL priority.
     */
    public void loadImage(String url, ImageView imageView, ImageSize size, DisplayListener listener) {
        load(url, imageView, size, listener, false);
    }

    public void loadLocalImage(String url, ImageView imageView, ImageSize size, Bitmap loadingBitmap, DisplayListener listener) {
        // The placeholder goes on before any lookup; a null placeholder leaves the view's current
        // image in place.
        if (loadingBitmap != null) {
            imageView.setImageBitmap(loadingBitmap);
        }
        // For local loads the url is a URI whose path the task reads directly.
        load(url, imageView, size, listener, true);
    }

    private void load(String url, ImageView imageView, ImageSize size, DisplayListener listener, boolean isLocal) {
        // onStart fires on every call, hit or miss, before anything else.
        listener.onStart();
        if (memoryCacheEnabled) {
            BitmapDrawable cached = memoryCache.get(url);
            if (cached != null) {
                // A memory hit passes true as the from-cache flag and never reaches the pool or
                // the disk.
                listener.onImageLoaded(imageView, cached, size, true);
                return;
            }
        }
        // The url is the pool key, so duplicates are detected per url, whatever view asked.
        executor.execute(url, new ImageTask(url, imageView, size, listener, isLocal),
                isLocal ? TaskPriority.HIGH : TaskPriority.NORMAL);
    }

    private File getCacheFile(String url) {
        // With prefix "thumb_", a url whose hashCode is 42 maps to thumb_42 in the cache folder;
        // negative hashes keep their minus sign.
        return new File(diskCacheDir, prefix + url.hashCode());
    }

    //需要时按尺寸缩小采样
    private Bitmap decodeFile(File file, ImageSize size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Downsampling runs only when enabled and both target sides are positive; a zero or
        // negative side decodes full size.
        if (reqDimension && size.width > 0 && size.height > 0) {
            // First pass reads only the dimensions into outWidth and outHeight, without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int sampleSize = 1;
            // Doubles the sample size while the next halving still covers the target on both
            // sides. E.g. 2000x1500 into 400x300: 1000x750 fits (2), 500x375 fits (4), 250x187 is
            // too small, so 4.
            while (options.outWidth / (sampleSize * 2) >= size.width
                    && options.outHeight / (sampleSize * 2) >= size.height) {
                sampleSize *= 2;
            }
            // Always a power of two.
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
        }
        // A file that cannot be decoded gives null, which the task treats as failure.
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * Target display size; a zero or negative side turns off downsampling.
     */
    public static class ImageSize {
        public final int width;
        public final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    //以URL为key的加载任务
    private class ImageTask implements Task {

        private final String url;
        private final ImageView imageView;
        private final ImageSize size;
        private final DisplayListener listener;
        private final boolean isLocal;
        /**
         * Written by the caller's thread through cancel and read by the worker thread, hence
         * volatile.
         */
        private volatile boolean cancelled = false;
        /**
         * Set once loading and decoding end, so isDuplicate stops matching a task that is only
         * delivering its result.
         */
        private volatile boolean finished = false;

        ImageTask(String url, ImageView imageView, ImageSize size, DisplayListener listener, boolean isLocal) {
            this.url = url;
            this.imageView = imageView;
            this.size = size;
            this.listener = listener;
            this.isLocal = isLocal;
        }

        @Override
        public String getKey() {
            return url;
        }

        //本任务未完成时，同一URL的请求是重复的
        @Override
        public boolean isDuplicate(Task other) {
            return !finished && url.equals(other.getKey());
        }

        @Override
        public void execute() {
            // A task cancelled while still queued returns here; its listener only got the
            // onCancelled call from cancel.
            if (cancelled) {
                return;
            }
            listener.onLoadingStarted(imageView, url);
            boolean isInCache = false;
            Bitmap bitmap = null;
            try {
                File file;
                if (isLocal) {
                    // Local urls are parsed as URIs and read from their path; nothing is copied
                    // into the cache folder.
                    file = new File(Uri.parse(url).getPath());
                } else {
                    file = getCacheFile(url);
                    // Records whether the file existed before this run; the listener gets it as
                    // the from-cache flag.
                    isInCache = file.exists();
                    if (!isInCache) {
                        downloader.downloadToFile(url, file, context);
                    }
                }
                bitmap = decodeFile(file, size);
                //无法解码的缓存文件删除，下次重新下载
                if (bitmap == null && !isLocal) {
                    file.delete();
                }
            } catch (Exception e) {
                // A failing download or decode leaves bitmap null and falls through to
                // onLoadFailed.
                e.printStackTrace();
            }
            // Set before the cancel check, so even a cancelled task stops counting as a duplicate
            // for its url.
            finished = true;
            // A cancel that arrived during loading drops the result: no failure callback, no
            // caching, no delivery.
            if (cancelled) {
                return;
            }
            if (bitmap == null) {
                listener.onLoadFailed(url);
                return;
            }
            // The same drawable object goes to the memory cache and to the listener.
            BitmapDrawable drawable = new RecyclingBitmapDrawable(context.getResources(), bitmap);
            if (memoryCacheEnabled) {
                memoryCache.put(url, drawable);
            }
            // isInCache is false for local files and for fresh downloads.
            listener.onImageLoaded(imageView, drawable, size, isInCache);
        }

        @Override
        public void cancel() {
            // Only raises the flag; an execute already past its last check still runs to the end.
            cancelled = true;
            listener.onCancelled();
        }
    }
}
