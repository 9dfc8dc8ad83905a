/*
 * Keeps decoded drawables in an LruCache whose capacity is counted in kilobytes of bitmap memory.
 * put marks RecyclingBitmapDrawable values as referenced, and the removal hook releases that mark,
 * so a bitmap still in the cache is not recycled. Other removed bitmaps are kept as soft
 * references when the device needs manual recycling.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.HashSet;

public class MemoryCache {

    private LruCache<String, BitmapDrawable> lruCache;

    /**
     * Created only when DeviceUtils reports that bitmaps need recycling; otherwise it stays null.
     */
    private HashSet<SoftReference<Bitmap>> recycleBin;

    public MemoryCache(int cacheSize) {
        if (DeviceUtils.requiresBitmapRecycling()) {
            recycleBin = new HashSet<SoftReference<Bitmap>>();
        }

        // The LruCache hooks delegate to this class's protected methods, so sizing and removal can
        // be changed by overriding them.
        lruCache = new LruCache<String, BitmapDrawable>(cacheSize) {
            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
                MemoryCache.this.onEntryRemoved(evicted, key, oldValue, newValue);
            }

            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return MemoryCache.this.sizeOfEntry(key, value);
            }
        };
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int sizeOfBitmap(BitmapDrawable drawable) {
        Bitmap bitmap = drawable.getBitmap();
        if (DeviceUtils.hasKitKat()) {
            return bitmap.getByteCount();
        } else {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    }

    public BitmapDrawable get(String key) {
        return (this.lruCache != null) ? this.lruCache.get(key) : null;
    }

    /**
     * Replacing an existing key makes LruCache report the old value as removed, which undoes that
     * value's in-use mark.
     */
    public void put(String key, BitmapDrawable value) {
        if (this.lruCache != null) {
            //标记内存中已存在该bitmap
            if (RecyclingBitmapDrawable.class.isInstance(value)) {
                ((RecyclingBitmapDrawable) value).setInUse(true);
            }

            // 放入到lruCache中去
            this.lruCache.put(key, value);
        }

    }

    /**
     * Runs on eviction, removal and replacement; each call balances one setInUse(true) made by
     * put.
     */
    protected void onEntryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
        if (RecyclingBitmapDrawable.class.isInstance(oldValue)) {
            //标记程序中该bitmap不再被使用
            ((RecyclingBitmapDrawable) oldValue).setInUse(false);
        } else {
            if (DeviceUtils.requiresBitmapRecycling()) {
                //以软引用的形式保存，以供回收
                recycleBin.add(new SoftReference<Bitmap>(oldValue.getBitmap()));
            }
        }

    }

    /**
     * Converts bytes to whole kilobytes, with a minimum of 1: a 40000-byte bitmap counts as 39 and
     * a 500-byte one as 1.
     */
    protected int sizeOfEntry(String key, BitmapDrawable value) {
        final int size = sizeOfBitmap(value) / 1024;
        return size == 0 ? 1 : size;
    }

}
