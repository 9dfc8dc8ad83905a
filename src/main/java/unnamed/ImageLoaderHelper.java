/*
 * Static entry point that keeps the context and settings given to init and forwards display calls
 * to the shared ImageLoader with a 0 by 0 size.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoaderHelper {

    static boolean rotateLandscape;//是否旋转横图
    static Context appContext;
    static String diskCacheDirName;
    static int defaultImageRes = 0;

    /**
     * Treats the URL as remote and uses the default progress listener.
     */
    public static void display(String url, ImageView imageView) {
        displayWithListener(url, imageView, false, null);
    }

    /**
     * init must have supplied a context first, because getInstance returns null for a null
     * context. Without a listener, a ProgressDisplayListener bound to the same view is created.
     */
    public static void displayWithListener(String url, ImageView imageView, boolean isLocalFile, DisplayListener listener) {
        ImageLoader imageLoader = ImageLoader.getInstance(appContext, "", diskCacheDirName);

        if(!isLocalFile){
            imageLoader.displayImage(url, imageView, new BaseImageLoader.ImageSize(0, 0), listener == null ? new ProgressDisplayListener(imageView) : listener);
        } else {
            imageLoader.displayLocalImage(url, imageView, new BaseImageLoader.ImageSize(0, 0), null, listener == null ? new ProgressDisplayListener(imageView) : listener);
        }
    }

    /**
     * rotateLandscape is read by ProgressDisplayListener each time it shows a bitmap.
     */
    public static void init(Context context, String diskDirName, int defaultImageRes, boolean rotateImage){
        appContext = context;
        diskCacheDirName = diskDirName;
        ImageLoaderHelper.defaultImageRes = defaultImageRes;
        rotateLandscape = rotateImage;
    }
}
