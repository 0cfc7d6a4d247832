package unnamed;

import static com.bumptech.glide.load.ImageHeaderParser$ImageType.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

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
    private static final class Reader implements hv {
        final ImageHeaderParser$ImageType type;

        Reader(ImageHeaderParser$ImageType type) { this.type = type; }
        @SneakyThrows
        public ImageHeaderParser$ImageType d(InputStream stream) { stream.readNBytes(8); return type; }
        public ImageHeaderParser$ImageType c(ByteBuffer buffer) { buffer.get(new byte[8]); return type; }
    }

    private static final class Item extends ArrayList implements ln {
        final ln.Flag flag = new ln.Flag();
        public ln.Flag b() { return flag; }
    }

    private static byte[] poster() throws Exception {
        return Files.readAllBytes(Paths.get("stubs/stubserver/images/poster.png"));
    }

    /** A byte buffer (mode 10), a fetched stream (11) and a file descriptor (12). */
    private static MediaTrackHolder[] sources(List parsers) throws Exception {
        byte[] png = poster();
        File file = File.createTempFile("poster", ".png");
        Files.write(file.toPath(), png);
        ArrayList list = new ArrayList(parsers);
        return new MediaTrackHolder[] {
                new MediaTrackHolder(ByteBuffer.wrap(png), list, null, 10),
                new MediaTrackHolder(new p20(new ByteArrayInputStream(png), png.length), list, new n00()),
                new MediaTrackHolder(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), list, new n00())};
    }

    @Test
    public void eachSourceGivesTheFirstKnownTypeAndDecodesAfterTheHeaderIsRead() throws Exception {
        for (MediaTrackHolder image : sources(List.of(new Reader(UNKNOWN), new hv.Magic(), new Reader(JPEG)))) {
            assertEquals(PNG, image.getImageType());
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            image.decodeBitmap(bounds);
            assertEquals(120, bounds.outHeight);
            assertEquals(80, image.decodeBitmap(new BitmapFactory.Options()).getWidth());
        }
    }

    @Test
    public void earlierParserWinsAndNoKnownTypeGivesUnknown() throws Exception {
        for (MediaTrackHolder image : sources(List.of(new Reader(JPEG), new hv.Magic()))) assertEquals(JPEG, image.getImageType());
        for (MediaTrackHolder image : sources(List.of(new Reader(UNKNOWN)))) assertEquals(UNKNOWN, image.getImageType());
    }

    @Test
    public void collectedResourceGoesBackToTheListenerUnlessReplacedOrUncacheable() throws Exception {
        MediaTrackHolder active = new MediaTrackHolder(0);
        LinkedBlockingQueue<Object[]> released = new LinkedBlockingQueue<>();
        active.cache = (el) (key, resource) -> released.add(new Object[] {key, resource});
        ax a = new z70("a"), b = new z70("b"), c = new z70("c");
        active.putResource(a, new kl(() -> "pixels", true, true, a, null));
        active.putResource(b, new kl(() -> "old", true, true, b, null));
        kl current = new kl(() -> "new", true, true, b, null);
        active.putResource(b, current);
        active.putResource(c, new kl(() -> "plain", false, true, c, null));
        Object[] got = null;
        for (int i = 0; i < 50 && got == null; i++) {
            System.gc();
            got = released.poll(100, TimeUnit.MILLISECONDS);
        }
        assertSame(a, got[0]);
        assertEquals("pixels", ((kl) got[1]).get());
        System.gc();
        assertNull(released.poll(300, TimeUnit.MILLISECONDS));
        assertEquals(List.of(b), new ArrayList<>(((HashMap) active.source).keySet()));
    }

    @Test
    public void pooledItemIsFlaggedWhileInThePoolAndClearedUnlessKind15() {
        MediaTrackHolder pool = new MediaTrackHolder((kn) Item::new, new cd(0), new pb0(1), 6);
        Item item = (Item) pool.k();
        item.add("x");
        assertTrue(pool.i(item));
        assertTrue(item.flag.a);
        assertTrue(item.isEmpty());
        assertFalse(pool.i(new Item()));
        assertSame(item, pool.k());
        assertFalse(item.flag.a);
        MediaTrackHolder keeping = new MediaTrackHolder((kn) Item::new, new cd(15), new pb0(1), 6);
        item.add("y");
        keeping.i(item);
        assertEquals(List.of("y"), keeping.k());
    }

    @Test
    public void drawableBecomesBytesByItsKind() throws Exception {
        MediaTrackHolder transcoder = new MediaTrackHolder(new o6() {}, new h6(Bitmap.CompressFormat.PNG, 100), new cd(0), 8);
        byte[] poster = poster();
        Bitmap bitmap = BitmapFactory.decodeByteArray(poster, 0, poster.length);
        byte[] png = (byte[]) transcoder.o(() -> new BitmapDrawable(null, bitmap), new q80()).get();
        assertEquals(80, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        byte[] gif = "GIF89a...".getBytes();
        assertEquals("GIF89a...", new String((byte[]) transcoder.o(() -> new np(ByteBuffer.wrap(gif), new ColorDrawable()), new q80()).get()));
        assertNull(transcoder.o(() -> new ColorDrawable(), new q80()));
    }
}
