/*
 * Robolectric tests of MediaTrackHolder in the roles its constructors select. It can be an image
 * source over a byte buffer, a stream or a file descriptor; a map of active resources that reports
 * collected ones to a listener; an object pool; or a drawable-to-bytes transcoder. The
 * image-source tests use the stub server's poster with parsers that consume header bytes, checking
 * that decoding still reads the whole image afterwards. Native graphics mode makes BitmapFactory
 * decode and compress for real.
 */
package unnamed;

import static com.bumptech.glide.load.ImageType.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.ImageType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.*;

import lombok.SneakyThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** MediaTrackHolder's image roles, on the stub server's poster (an 80x120 PNG without alpha). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    /** Reads 8 header bytes, then answers a fixed type. */
    private static final class Reader implements ImageHeaderParser {
        /**
         * The parser returns this type after reading, whatever the bytes were.
         */
        final ImageType type;

        Reader(ImageType type) { this.type = type; }
        @SneakyThrows
        public ImageType getType(InputStream stream) { stream.readNBytes(8); return type; }
        /**
         * The buffer form also consumes 8 bytes, so the holder must reposition before the next
         * parser or the decode.
         */
        public ImageType getType(ByteBuffer buffer) { buffer.get(new byte[8]); return type; }
    }

    /**
     * A poolable list whose flag lets the test see whether the pool has marked it released.
     */
    private static final class Item extends ArrayList implements Poolable {
        final Poolable.Flag flag = new Poolable.Flag();
        public Poolable.Flag getVerifier() { return flag; }
    }

    private static byte[] poster() throws Exception {
        return Files.readAllBytes(Paths.get("stubs/stubserver/images/poster.png"));
    }

    /** A byte buffer (mode 10), a fetched stream (11) and a file descriptor (12). */
    private static MediaTrackHolder[] sources(List parsers) throws Exception {
        byte[] png = poster();
        // The file-descriptor source needs a real file, so the poster is copied to a temporary
        // one.
        File file = File.createTempFile("poster", ".png");
        Files.write(file.toPath(), png);
        // All three sources share one parser list.
        ArrayList list = new ArrayList(parsers);
        return new MediaTrackHolder[] {
                new MediaTrackHolder(ByteBuffer.wrap(png), list, null, 10),
                new MediaTrackHolder(new ContentLengthInputStream(new ByteArrayInputStream(png), png.length), list, new ArrayPool()),
                new MediaTrackHolder(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), list, new ArrayPool())};
    }

    @Test
    public void eachSourceGivesTheFirstKnownTypeAndDecodesAfterTheHeaderIsRead() throws Exception {
        // UNKNOWN is passed over and Magic reads the PNG header, so PNG is the answer and the
        // later JPEG reader does not change it.
        for (MediaTrackHolder image : sources(List.of(new Reader(UNKNOWN), new ImageHeaderParser.Magic(), new Reader(JPEG)))) {
            assertEquals(PNG, image.getImageType());
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // inJustDecodeBounds fills outHeight without building a bitmap. Both this read and the
            // full decode come after the parsers have read the header.
            image.decodeBitmap(bounds);
            assertEquals(120, bounds.outHeight);
            assertEquals(80, image.decodeBitmap(new BitmapFactory.Options()).getWidth());
        }
    }

    @Test
    public void earlierParserWinsAndNoKnownTypeGivesUnknown() throws Exception {
        // A parser earlier in the list wins even over Magic, and a list that only answers UNKNOWN
        // gives UNKNOWN.
        for (MediaTrackHolder image : sources(List.of(new Reader(JPEG), new ImageHeaderParser.Magic()))) assertEquals(JPEG, image.getImageType());
        for (MediaTrackHolder image : sources(List.of(new Reader(UNKNOWN)))) assertEquals(UNKNOWN, image.getImageType());
    }

    @Test
    public void collectedResourceGoesBackToTheListenerUnlessReplacedOrUncacheable() throws Exception {
        MediaTrackHolder active = new MediaTrackHolder(0);
        LinkedBlockingQueue<Object[]> released = new LinkedBlockingQueue<>();
        // The listener queues each key and resource it receives, so the test can poll for them
        // from its own thread.
        active.cache = (ResourceListener) (key, resource) -> released.add(new Object[] {key, resource});
        Key a = new ObjectKey("a"), b = new ObjectKey("b"), c = new ObjectKey("c");
        // Entry a is referenced nowhere else, so once collected it is reported with its key and
        // still yields its value.
        active.putResource(a, new EngineResource(() -> "pixels", true, true, a, null));
        active.putResource(b, new EngineResource(() -> "old", true, true, b, null));
        EngineResource current = new EngineResource(() -> "new", true, true, b, null);
        // Putting b again replaces the old resource, which must not be reported when collected.
        active.putResource(b, current);
        // The resource for c has its first flag false and is expected never to be reported.
        active.putResource(c, new EngineResource(() -> "plain", false, true, c, null));
        Object[] got = null;
        // Collection timing is not guaranteed, so GC is requested up to 50 times with a 100 ms
        // wait each time.
        for (int i = 0; i < 50 && got == null; i++) {
            System.gc();
            got = released.poll(100, TimeUnit.MILLISECONDS);
        }
        assertSame(a, got[0]);
        assertEquals("pixels", ((EngineResource) got[1]).get());
        System.gc();
        // A further GC reports nothing within 300 ms, and b is the only key left in the map.
        assertNull(released.poll(300, TimeUnit.MILLISECONDS));
        assertEquals(List.of(b), new ArrayList<>(((HashMap) active.source).keySet()));
    }

    @Test
    public void pooledItemIsFlaggedWhileInThePoolAndClearedUnlessKind15() {
        // A pool with capacity 1 and a helper of kind 0.
        MediaTrackHolder pool = new MediaTrackHolder((Factory) Item::new, new ImageLoaderHelper(0), new SynchronizedPool(1), 6);
        Item item = (Item) pool.acquire();
        item.add("x");
        // Releasing with kind 0 flags the item and clears its contents.
        assertTrue(pool.release(item));
        assertTrue(item.flag.isReleased);
        assertTrue(item.isEmpty());
        // The pool already holds one item, so a second release is refused.
        assertFalse(pool.release(new Item()));
        // Acquiring hands back the pooled item and clears its released flag.
        assertSame(item, pool.acquire());
        assertFalse(item.flag.isReleased);
        // With kind 15, the contents survive release.
        MediaTrackHolder keeping = new MediaTrackHolder((Factory) Item::new, new ImageLoaderHelper(15), new SynchronizedPool(1), 6);
        item.add("y");
        keeping.release(item);
        assertEquals(List.of("y"), keeping.acquire());
    }

    @Test
    public void drawableBecomesBytesByItsKind() throws Exception {
        // A transcoder that writes PNG at quality 100.
        MediaTrackHolder transcoder = new MediaTrackHolder(new BitmapPool() {}, new BitmapBytesTranscoder(Bitmap.CompressFormat.PNG, 100), new ImageLoaderHelper(0), 8);
        byte[] poster = poster();
        Bitmap bitmap = BitmapFactory.decodeByteArray(poster, 0, poster.length);
        byte[] png = (byte[]) transcoder.transcode(() -> new BitmapDrawable(null, bitmap), new Options()).get();
        assertEquals(80, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        byte[] gif = "GIF89a...".getBytes();
        // A GifDrawable gives back the bytes of its buffer unchanged.
        assertEquals("GIF89a...", new String((byte[]) transcoder.transcode(() -> new GifDrawable(ByteBuffer.wrap(gif), new ColorDrawable()), new Options()).get()));
        // A drawable of no handled kind yields null rather than a resource.
        assertNull(transcoder.transcode(() -> new ColorDrawable(), new Options()));
    }
}
