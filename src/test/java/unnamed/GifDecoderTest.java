/*
 * Builds small GIF files byte by byte and checks what GifDecoder.decode returns. The checks cover
 * the first frame of two, interlaced rows, an offset frame with its own colour table, and null for
 * a cut or failing stream, with one-byte reads joined. gif collects the bytes in order: screen
 * first, then each image, then the 0x3B trailer. Decodes that could hang run on a daemon thread
 * with a 10 s limit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {
    // colours that survive 4-bit channels
    private static final int[] COLOURS = {0xFF000000, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF,
            0xFFFFFF00, 0xFF00FFFF, 0xFFFF00FF, 0xFFFFFFFF};

    private final ByteArrayOutputStream gif = new ByteArrayOutputStream();

    private void bytes(int... values) {
        for (int v : values) {
            gif.write(v);
        }
    }

    private void shorts(int... values) {
        for (int v : values) {
            // GIF stores 16-bit values low byte first, so 300 becomes 0x2C, 0x01.
            bytes(v & 0xFF, v >> 8);
        }
    }

    /** A colour table of the first n COLOURS (n a power of two). */
    private void table(int n) {
        for (int c : Arrays.copyOf(COLOURS, n)) {
            // Each entry is written as red, green, blue.
            bytes(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF);
        }
    }

    private void screen(int width, int height, int tableSize) {
        bytes('G', 'I', 'F', '8', '9', 'a');
        shorts(width, height);
        // 0x80 sets the global table flag, and the low 3 bits are log2(size) - 1, so 4 entries
        // give 0x81. Background index and aspect follow, both 0.
        bytes(0x80 | Integer.numberOfTrailingZeros(tableSize) - 1, 0, 0);
        table(tableSize);
    }

    /**
     * Image descriptor and LZW data: a clear code, every pixel as a literal code, the end code,
     * with the code width growing as the decoder's table does.
     */
    private void image(int x, int y, int width, int height, int flags, int codeSize, int... pixels) {
        bytes(0x2C);
        shorts(x, y, width, height);
        bytes(flags);
        if ((flags & 0x80) != 0) {
            // The local table size comes from the flags' low bits: 0x82 gives 2 << 2 = 8 entries.
            table(2 << (flags & 7));
        }
        bytes(codeSize);
        // For code size 2, clear is 4 and end is 5. The first free table slot is 6, and codes
        // start 3 bits wide.
        int clear = 1 << codeSize;
        int[] codes = new int[pixels.length + 2];
        codes[0] = clear;
        System.arraycopy(pixels, 0, codes, 1, pixels.length);
        codes[codes.length - 1] = clear + 1;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int width2 = codeSize + 1;
        int next = clear + 2;
        int acc = 0;
        int bits = 0;
        for (int i = 0; i < codes.length; i++) {
            // Codes are packed least significant bit first; each full byte is flushed as soon as
            // it fills.
            acc |= codes[i] << bits;
            bits += width2;
            for (; bits >= 8; bits -= 8, acc >>>= 8) {
                data.write(acc);
            }
            // No entry follows the clear code or the first literal, so counting starts at the
            // third code. For code size 2, next becomes 7 at i = 2 and 8 at i = 3, so the width
            // becomes 4 from the fifth code on.
            if (i >= 2 && ++next == 1 << width2) {
                width2++;
            }
        }
        // Any leftover bits go out as a final partial byte.
        if (bits > 0) {
            data.write(acc);
        }
        // All data goes in one sub-block: a size byte, the data, then a zero-length terminator.
        // This holds while the data stays under 256 bytes.
        bytes(data.size());
        gif.write(data.toByteArray(), 0, data.size());
        bytes(0);
    }

    private Bitmap decode(byte[] bytes) {
        return new GifDecoder().decode(new ByteArrayInputStream(bytes));
    }

    private static void assertRow(Bitmap bitmap, int y, int... colours) {
        for (int x = 0; x < colours.length; x++) {
            assertEquals("pixel " + x + "," + y, colours[x], bitmap.getPixel(x, y));
        }
    }

    @Test
    public void decodeGivesTheFirstFrameAndStopsAtTheEndOfACutStream() throws Exception {
        screen(2, 2, 4);
        int header = gif.size();
        // The second frame is all colour 3, so the mixed rows asserted below show only the first
        // frame came back.
        image(0, 0, 2, 2, 0, 2, 1, 2, 3, 0);
        image(0, 0, 2, 2, 0, 2, 3, 3, 3, 3);
        bytes(0x3B);
        Bitmap frame = decode(gif.toByteArray());
        assertEquals(2, frame.getWidth());
        assertEquals(2, frame.getHeight());
        assertRow(frame, 0, COLOURS[1], COLOURS[2]);
        assertRow(frame, 1, COLOURS[3], COLOURS[0]);

        // The cut falls right after the global table, with no image descriptor, and decode must
        // return null rather than wait.
        byte[] cut = Arrays.copyOf(gif.toByteArray(), header);
        FutureTask<Bitmap> task = new FutureTask<>(() -> decode(cut));
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        assertNull(task.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void shortReadsAreJoinedAndAReadErrorEndsTheDecoding() throws Exception {
        screen(2, 2, 4);
        int header = gif.size();
        image(0, 0, 2, 2, 0, 2, 1, 2, 3, 0);
        bytes(0x3B);
        byte[] whole = gif.toByteArray();
        // Every read returns at most one byte, so the decoder has to loop to fill its buffers.
        Bitmap frame = new GifDecoder().decode(new FilterInputStream(new ByteArrayInputStream(whole)) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 1));
            }
        });
        assertRow(frame, 0, COLOURS[1], COLOURS[2]);
        assertRow(frame, 1, COLOURS[3], COLOURS[0]);

        // The stream gives the header and table, then throws an IOException on the next read.
        InputStream failing = new SequenceInputStream(new ByteArrayInputStream(whole, 0, header),
                new InputStream() {
                    @Override
                    public int read() throws IOException {
                        throw new IOException("connection lost");
                    }
                });
        FutureTask<Bitmap> task = new FutureTask<>(() -> new GifDecoder().decode(failing));
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        assertNull(task.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void interlacedRowsAreDrawnInPlace() {
        screen(1, 8, 8);
        // passes: rows 0, 4, then 2, 6, then the odd rows
        image(0, 0, 1, 8, 0x40, 3, 0, 4, 2, 6, 1, 3, 5, 7);
        bytes(0x3B);
        Bitmap frame = decode(gif.toByteArray());
        for (int y = 0; y < 8; y++) {
            assertRow(frame, y, COLOURS[y]);
        }
    }

    @Test
    public void localColourTableIsUsedForAnOffsetFrame() {
        // The 3x3 screen has a 2-entry global table. The 2x2 frame at (1,1) brings an 8-entry
        // local table and uses colours 4 to 7, which the global table lacks. Pixels outside the
        // frame stay 0, fully transparent.
        screen(3, 3, 2);
        image(1, 1, 2, 2, 0x82, 3, 4, 5, 6, 7);
        bytes(0x3B);
        Bitmap frame = decode(gif.toByteArray());
        assertRow(frame, 0, 0, 0, 0);
        assertRow(frame, 1, 0, COLOURS[4], COLOURS[5]);
        assertRow(frame, 2, 0, COLOURS[6], COLOURS[7]);
    }
}
