/*
 * Default DisplayListener that shows the loaded bitmap in the view it was built with and toggles a
 * progress bar around loading. Each callback posts its view work to a main-looper Handler, so it
 * can be called from any thread.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.lang.ref.SoftReference;

public class ProgressDisplayListener implements DisplayListener {

    Handler handler = null;

    /**
     * A soft reference, so the listener does not keep the view alive; once it is cleared, loaded
     * results are discarded.
     */
    SoftReference<ImageView> imageRef;
    ProgressBar progressBar;

    public ProgressDisplayListener(final ImageView imageView) {
        handler = new Handler(Looper.getMainLooper());
        imageRef = new SoftReference<ImageView>(imageView);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onImageLoaded(final ImageView imageView, final BitmapDrawable drawable, ImageLoader.ImageSize expectedSize, boolean isInCache) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                ImageView image = imageRef.get();
                if (image != null) {
                    // When ImageLoaderHelper enables rotation, a bitmap wider than it is tall is
                    // turned 90 degrees. The view passed to this method is ignored; only the one
                    // from the constructor is used.
                    if(ImageLoaderHelper.rotateLandscape && drawable.getBitmap().getWidth() > drawable.getBitmap().getHeight()){
                        image.setImageBitmap(BitmapUtils.rotate(90,drawable.getBitmap()));
                    } else {
                        image.setImageBitmap(drawable.getBitmap());
                    }
                }
            }
        });

    }

    @Override
    public void onLoadingStarted(ImageView imageView, String imageUri) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onLoadFailed(String imageUri) {
    }

    @Override
    public void onCancelled() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
