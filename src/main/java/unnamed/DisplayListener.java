/*
 * Callbacks a loader reports for one display request: start, loading begun, the decoded drawable
 * with its expected size and cache flag, failure, or cancellation.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public interface DisplayListener {

    void onStart();

    void onImageLoaded(ImageView imageView, BitmapDrawable drawable, BaseImageLoader.ImageSize expectedSize, boolean isInCache);

    void onLoadingStarted(ImageView image, String imageUri);

    void onLoadFailed(String imageUri);

    void onCancelled();

}
