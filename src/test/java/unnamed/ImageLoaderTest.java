/*
 * Exercises the image loader in Robolectric: displaying http and file URLs into an ImageView, the
 * disk cache in the cache dir's "images" folder, listener callbacks and landscape rotation, plus
 * task ordering from TaskFactory, duplicate handling in PriorityThreadPool and MemoryCache's
 * in-use marks on eviction. Each test starts from a reset ImageLoader singleton and a local server
 * that serves the test PNG only at /a.png, counting those hits, and answers 404 elsewhere. Loads
 * finish on other threads, so tests wait with Loopback.await, which also runs the main looper
 * where the views receive their drawables.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.leo.threadpool.TaskPriority;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private final byte[] png = png();
    private final AtomicInteger hits = new AtomicInteger();
    private Context context;
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // http.proxyHost is the JVM's HTTP proxy setting; clearing it keeps any proxy taken from
        // the environment out of these requests.
        System.clearProperty("http.proxyHost");
        // the loader is a singleton bound to the first context it sees
        Field instance = ImageLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null through reflection makes the next init build a new
        // loader with this test's context and options instead of keeping one from an earlier test.
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        // The "images" folder named here is the one under getCacheDir that the first test lists;
        // the last argument is what the rotation test sets to true.
        ImageLoaderHelper.init(context, "images", 0, false);
        server = Loopback.start(ex -> {
            boolean found = ex.getRequestURI().getPath().equals("/a.png");
            if (found) {
                hits.incrementAndGet();
            }
            // A length of -1 sends the 404 with no body, while a hit sends exactly png.length
            // bytes.
            ex.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found) {
                ex.getResponseBody().write(png);
            }
            ex.close();
        });
        base = Loopback.base(server);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** 4x2, red left half, green right half. */
    private static byte[] png() {
        // Filling green and then painting columns 0 and 1 red on both rows is why pixel (0,1)
        // reads red and (3,1) green in the first test.
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        for (int y = 0; y < 2; y++) {
            bitmap.setPixel(0, y, Color.RED);
            bitmap.setPixel(1, y, Color.RED);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so decoding gives back the exact colors compared later; the quality
        // value has no effect on PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private String fileUrl() throws Exception {
        File file = new File(context.getFilesDir(), "local.png");
        Files.write(file.toPath(), png);
        // The copy sits in the files dir, outside the cache folder, so the listener test can still
        // expect that folder to be empty.
        return "file://" + file.getPath();
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void httpImageIsCachedOnDiskAndReadFromThereNextTime() throws Exception {
        ImageView view = new ImageView(context);
        ImageLoaderHelper.display(base + "/a.png", view);
        Loopback.await(() -> view.getDrawable() != null);
        assertEquals(4, shown(view).getWidth());
        assertEquals(Color.RED, shown(view).getPixel(0, 1));
        assertEquals(Color.GREEN, shown(view).getPixel(3, 1));
        File[] cached = new File(context.getCacheDir(), "images").listFiles();
        // Exactly one cached file, holding the very bytes served, shows the response is stored as
        // received.
        assertEquals(1, cached.length);
        assertArrayEquals(png, Files.readAllBytes(cached[0].toPath()));

        // Clearing the drawable lets the await below see the second display; hits staying at 1
        // shows it was served without a second request to the server.
        view.setImageDrawable(null);
        ImageLoaderHelper.display(base + "/a.png", view);
        Loopback.await(() -> view.getDrawable() != null);
        assertEquals(1, hits.get());
    }

    @Test
    public void listenerHearsLoadedForFileUrlAndFailedForMissingImage() throws Exception {
        Recorder local = new Recorder();
        Recorder missing = new Recorder();
        ImageLoaderHelper.displayWithListener(fileUrl(), new ImageView(context), true, local);
        ImageLoaderHelper.displayWithListener(base + "/none.png", new ImageView(context), false, missing);
        // Both recorders must reach three events before checking, or the slower load could still
        // be running.
        Loopback.await(() -> local.events.size() == 3 && missing.events.size() == 3);
        assertEquals(Arrays.asList("start", "loading", "loaded 4x2 false"), local.events);
        assertEquals(Arrays.asList("start", "loading", "failed"), missing.events);
        // Neither a file URL nor a 404 answer leaves anything in the disk cache folder.
        assertEquals(0, new File(context.getCacheDir(), "images").list().length);
    }

    @Test
    public void landscapeImageIsTurnedUprightWhenRotateLandscape() throws Exception {
        // Calling init again with the last argument true is expected to make later loads turn
        // landscape images upright.
        ImageLoaderHelper.init(context, "images", 0, true);
        ImageView view = new ImageView(context);
        ImageLoaderHelper.displayWithListener(fileUrl(), view, true, null);
        Loopback.await(() -> view.getDrawable() != null);
        // the default (legacy) graphics keep no pixels through a Matrix, so only the shape is checked
        assertEquals(2, shown(view).getWidth());
        assertEquals(4, shown(view).getHeight());
    }

    @Test
    public void tasksGoByPriorityThenByTimeAsAscendingSays() {
        // The same three tasks are built for both settings: two with priority 5 that differ only
        // by timestamp, and one with priority 10.
        for (boolean ascending : new boolean[]{false, true}) {
            TaskFactory factory = new TaskFactory(ascending);
            List<RunnableTask> tasks = new ArrayList<>();
            String[] names = {"older", "newer", "urgent"};
            for (int i = 0; i < 3; i++) {
                RunnableTask task = factory.newTask(names[i], null, i == 2 ? 10 : 5, null);
                // Timestamps are set by hand, 1000, 1001 and 1002, so the order does not depend on
                // the clock.
                task.timestamp = 1000 + i;
                tasks.add(task);
            }
            PriorityBlockingQueue<RunnableTask> queue = new PriorityBlockingQueue<>(tasks);
            // The priority-10 task leads under both settings; of the two priority-5 tasks, false
            // puts timestamp 1000 first and true puts 1001 first.
            assertEquals("urgent", queue.poll().key);
            assertEquals(ascending ? "newer" : "older", queue.poll().key);
        }
    }

    @Test
    public void poolRunsUrgentFirstDropsAQueuedDuplicateAndFreesTheKeyAfter() throws Exception {
        // A single worker thread runs the tasks strictly one at a time in queue order.
        PriorityThreadPool pool = new PriorityThreadPool("test", 1);
        CountDownLatch gate = new CountDownLatch(1);
        List<String> log = Collections.synchronizedList(new ArrayList<>());
        // The gate task holds the only thread until countDown, so b and both a tasks wait in the
        // queue meanwhile.
        pool.execute("gate", new LoggedTask("gate", log, gate), TaskPriority.NORMAL);
        pool.execute("b", new LoggedTask("b", log, null), TaskPriority.NORMAL);
        pool.execute("a", new LoggedTask("a", log, null), TaskPriority.HIGH);
        // The second "a" is a duplicate by key of the queued one, and the expected log starts with
        // "cancel a", so one of them is cancelled before anything runs and only one "a" executes.
        pool.execute("a", new LoggedTask("a", log, null), TaskPriority.HIGH);
        gate.countDown();
        Loopback.await(() -> log.size() == 4);
        // After the gate, the HIGH task "a" runs before the NORMAL task "b" even though "b" was
        // submitted first.
        assertEquals(Arrays.asList("cancel a", "gate", "a", "b"), log);

        // "a" completed before "b" ran on the one thread, so its key is free again
        pool.execute("a", new LoggedTask("a", log, null), TaskPriority.NORMAL);
        Loopback.await(() -> log.size() == 5);
        assertEquals("a", log.get(4));
    }

    @Test
    public void evictedDrawableIsMarkedUnused() {
        // Each Tracked bitmap takes 16 * 16 * 4 = 1024 bytes; with a cache size of 1 the test
        // expects the second put to evict the first.
        MemoryCache cache = new MemoryCache(1);
        Tracked first = new Tracked();
        Tracked second = new Tracked();
        cache.put("1", first);
        cache.put("2", second);
        assertNull(cache.get("1"));
        assertSame(second, cache.get("2"));
        assertFalse(first.inUse);
        assertTrue(second.inUse);
    }

    /** 1 KB, records the last mark MemoryCache gave it. */
    static class Tracked extends RecyclingBitmapDrawable {
        boolean inUse;

        Tracked() {
            // 16 by 16 pixels at 4 bytes each is the 1 KB named above; the null is passed straight
            // to the superclass as the first argument.
            super(null, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void setInUse(boolean inUse) {
            this.inUse = inUse;
            // The mark is recorded before super runs, so the test sees it whatever the superclass
            // does with it.
            super.setInUse(inUse);
        }
    }

    static class LoggedTask implements Task {
        final String key;
        final List<String> log;
        final CountDownLatch gate;

        LoggedTask(String key, List<String> log, CountDownLatch gate) {
            this.key = key;
            this.log = log;
            this.gate = gate;
        }

        public String getKey() {
            return key;
        }

        /**
         * Two tasks count as duplicates when their keys are equal, as with the two "a" tasks in
         * the pool test.
         */
        public boolean isDuplicate(Task other) {
            return key.equals(other.getKey());
        }

        public void execute() {
            try {
                // Only the gate task blocks; the others log at once when run.
                if (gate != null) {
                    gate.await();
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // The key is logged after any wait, so the log order is the order in which tasks
            // finished running.
            log.add(key);
        }

        public void cancel() {
            log.add("cancel " + key);
        }
    }

    static class Recorder implements DisplayListener {
        final List<String> events = Collections.synchronizedList(new ArrayList<>());

        public void onStart() {
            events.add("start");
        }

        /**
         * Logs width, height and isInCache as "loaded WxH flag", the format the listener test
         * compares.
         */
        public void onImageLoaded(ImageView view, BitmapDrawable drawable, BaseImageLoader.ImageSize size, boolean isInCache) {
            Bitmap bitmap = drawable.getBitmap();
            events.add("loaded " + bitmap.getWidth() + "x" + bitmap.getHeight() + " " + isInCache);
        }

        public void onLoadingStarted(ImageView image, String imageUri) {
            events.add("loading");
        }

        public void onLoadFailed(String imageUri) {
            events.add("failed");
        }

        public void onCancelled() {
            events.add("cancelled");
        }
    }
}
