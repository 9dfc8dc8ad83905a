/*
 * BitmapDrawable that counts how many holders use its bitmap. It recycles the bitmap once no
 * holder or pin remains and recycling on release is enabled.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class RecyclingBitmapDrawable extends BitmapDrawable {

    private int refCount = 0;

    private int pinCount = 0;

    private boolean recycleOnRelease;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    //正在使用的bitmap不能被回收
    public void setInUse(boolean inUse) {
        // The count changes under the lock; the recycle check then runs and takes the lock again.
        synchronized (this) {
            if (inUse) {
                refCount ++;
            } else {
                refCount--;
            }
        }
        recycleIfUnused();
    }

    //回收规则
    private synchronized void recycleIfUnused() {
        // Every condition must hold; a bitmap that is already recycled is skipped, so recycle is
        // not called twice.
        if (refCount <= 0 && pinCount <= 0 && recycleOnRelease && hasValidBitmap()) {
            getBitmap().recycle();
        }
    }

    private synchronized boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }

}
