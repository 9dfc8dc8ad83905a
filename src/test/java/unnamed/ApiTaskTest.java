/*
 * Tests HttpUtils.get against a local HTTP server that answers according to the path. A plain
 * Rec<String> receives the raw body. A ResultRec of Week gets the envelope's result parsed into
 * Week, and the envelope's version_code is stored under a preference key that ends in the
 * request's type parameter. Rec counts onStart calls and keeps the outcome. run waits for done and
 * checks that onStart came exactly once. The last test checks that TypeResolver recovers a type
 * argument through a superclass and through an interface.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.leo.beauty.App;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.AbstractList;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiTaskTest {

    /** The parsed result type. */
    static class Week {
        /**
         * These field names match the keys inside the result object of the /week answer.
         */
        String name;
        int days;
    }

    /** Records what the task reports. */
    abstract static class Rec<T> implements DataCallback<T> {
        int started;
        T value;
        int code;
        String error;
        /**
         * Both onSuccess and onError set this flag; run polls it to know the request has ended.
         */
        boolean done;

        public void onStart() {
            started++;
        }

        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        public void onError(int statusCode, String error) {
            code = statusCode;
            this.error = error;
            done = true;
        }
    }

    /**
     * The tests that expect a parsed result or a stored version use this subclass; the raw-body
     * test uses plain Rec.
     */
    abstract static class ResultRec<T> extends Rec<T> implements ResultCallback<T> {
    }

    /**
     * Never instantiated: only its class goes to TypeResolver, with String bound through
     * AbstractList to List.
     */
    abstract static class Names extends AbstractList<String> {
    }

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // There are three answers. /week gets a full envelope, and /cached gets error_code 10304
        // with an empty result. Any other path gets text that is not JSON.
        server = Loopback.start(ex -> {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/week")) {
                Loopback.reply(ex, 200, "{\"result\":{\"name\":\"w5\",\"days\":7},\"version_code\":12,\"error_code\":0}");
            } else if (path.equals("/cached")) {
                Loopback.reply(ex, 200, "{\"result\":\"\",\"version_code\":3,\"error_code\":10304,\"error_message\":\"not modified\"}");
            } else {
                Loopback.reply(ex, 200, "not json");
            }
        });
        base = Loopback.base(server);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private <T> Rec<T> run(String path, Rec<T> rec) throws InterruptedException {
        // The path carries its query string, e.g. "/week?type=5", whose type value becomes the
        // preference key suffix.
        HttpUtils.get(base + path, rec);
        Loopback.await(() -> rec.done);
        assertEquals(1, rec.started);
        return rec;
    }

    @Test
    public void typedResultIsParsedAndVersionStoredPerType() throws Exception {
        // The anonymous subclass `{ }` records Week as a type argument on its class, where
        // reflection can read it; a plain new ResultRec<Week>() would lose it to erasure.
        Rec<Week> rec = run("/week?type=5", new ResultRec<Week>() { });
        assertEquals("w5", rec.value.name);
        assertEquals(7, rec.value.days);
        assertEquals(12, PrefsUtil.getInt(App.instance, "key_article_api_version5", -1));
    }

    @Test
    public void stringTypeGetsTheRawBody() throws Exception {
        assertEquals("not json", run("/plain", new Rec<String>() { }).value);
    }

    @Test
    public void cacheAnswerAndBadJsonAreErrors() throws Exception {
        Rec<Week> cached = run("/cached?type=2", new ResultRec<Week>() { });
        assertNull(cached.value);
        assertEquals(10304, cached.code);
        // error_code 10304 is reported as code 10304 with the message "Cache", yet version_code 3
        // is still stored.
        assertEquals("Cache", cached.error);
        assertEquals(3, PrefsUtil.getInt(App.instance, "key_article_api_version2", -1));

        Rec<Week> bad = run("/plain", new ResultRec<Week>() { });
        // A non-JSON body for a parsed type ends in error code 10001.
        assertEquals(10001, bad.code);
    }

    @Test
    public void typeResolverFollowsSuperclassesAndInterfaces() {
        assertEquals(String.class, TypeResolver.findGenericType(Names.class, List.class, 0));
        Comparator<Integer> cmp = new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                return 0;
            }
        };
        // The anonymous Comparator's type argument sits on an interface, not a superclass.
        assertEquals(Integer.class, TypeResolver.findGenericType(cmp.getClass(), Comparator.class, 0));
    }
}
