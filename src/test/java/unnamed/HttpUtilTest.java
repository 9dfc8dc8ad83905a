/*
 * Checks HttpUtil's get, post and download against a local HttpServer whose handler routes by
 * path: /echo answers with the method and request body, /file.txt with a fixed text, /cut breaks
 * off mid-body, and any other path gets 404. A fresh server on a free port is started before each
 * test and stopped after it, and base holds its address. The tests expect the answer text on 200,
 * empty text otherwise, and a file at the target path only when the whole body arrived.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = Loopback.start(ex -> {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/echo")) {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // body as one token; posting "a=1&b=2" makes the reply "POST a=1&b=2".
                String body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
                Loopback.reply(ex, 200, ex.getRequestMethod() + " " + body);
            } else if (path.equals("/cut")) {
                // the connection drops in the middle of the body
                ex.sendResponseHeaders(200, 0);
                // Header length 0 selects chunked transfer, so the client has already seen status
                // 200 and these four bytes when the throw ends the exchange without a complete
                // body.
                ex.getResponseBody().write("part".getBytes("UTF-8"));
                ex.getResponseBody().flush();
                throw new IOException("connection lost");
            } else if (path.equals("/file.txt")) {
                Loopback.reply(ex, 200, "file body");
            } else {
                Loopback.reply(ex, 404, "missing");
            }
        });
        base = Loopback.base(server);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void getPostAndDownloadReadTheAnswer() throws Exception {
        assertEquals("file body", HttpUtil.get(base + "/file.txt"));
        assertEquals("POST a=1&b=2", HttpUtil.post(base + "/echo", "a=1&b=2"));

        // Neither sub nor dir exists yet, so download is expected to create the missing parent
        // directories itself.
        File target = new File(tmp.getRoot(), "sub/dir/file.txt");
        assertEquals(target.getAbsolutePath(), HttpUtil.download(base + "/file.txt", target));
        assertEquals("file body", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
        // After a finished download no sibling file with the ".temp" suffix may be left next to
        // the target.
        assertFalse(new File(target.getAbsolutePath() + ".temp").exists());
    }

    @Test
    public void non200AnswerOrBrokenDownloadGivesEmptyTextAndNoFile() {
        assertEquals("", HttpUtil.get(base + "/nothing"));
        assertEquals("", HttpUtil.post(base + "/nothing", "a=1"));

        File target = new File(tmp.getRoot(), "nothing.txt");
        assertNull(HttpUtil.download(base + "/nothing", target));
        assertFalse(target.exists());

        File cut = new File(tmp.getRoot(), "cut.txt");
        // Even though status 200 and some bytes arrived, a cut body must give null and leave no
        // file at the target path.
        assertNull(HttpUtil.download(base + "/cut", cut));
        assertFalse(cut.exists());
    }
}
