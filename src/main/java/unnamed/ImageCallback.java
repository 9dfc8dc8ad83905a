/*
 * Callbacks for a bitmap request: start, finished bitmap, cancellation or error.
 */
package unnamed;

import android.graphics.Bitmap;

public interface ImageCallback {

    void onStart();

    void onComplete(Bitmap bitmap);

    void onCancel();

    void onError();

}
