/*
 * Robolectric tests of small HTTP and utility classes. They cover a response body over an okio
 * Buffer, issuer lookup through a reflected trust-manager method, Version ordering and parcelling,
 * and SavedState parcelling. They also cover event dispatch by listener type, a multimap whose
 * list wrappers keep the map in step, and an executor wrapper whose close waits for or interrupts
 * its tasks. The helpers version and written rewind each parcel to position 0 so that the next
 * read starts at the written data.
 */
package unnamed;

import static org.junit.Assert.*;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.FileInputStream;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.*;
import java.util.concurrent.*;

import javax.net.ssl.X509TrustManager;

import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HTTP and utility pieces. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /** The lookup throws for a certificate the root did not issue. */
    public static final class OneRoot implements X509TrustManager {
        /**
         * The one certificate this manager accepts as an issuer.
         */
        final X509Certificate root;
        OneRoot(X509Certificate root) { this.root = root; }
        /**
         * TrustRootIndex reaches this method only by reflection. A certificate whose issuer
         * differs from the root's subject makes it throw, and the index is expected to return null
         * instead.
         */
        public TrustAnchor findTrustAnchorByIssuerAndSignature(X509Certificate cert) {
            if (!cert.getIssuerX500Principal().equals(root.getSubjectX500Principal())) throw new IllegalArgumentException("no issuer");
            return new TrustAnchor(root, null);
        }

        /**
         * The trust checks do nothing; only the lookup above is exercised.
         */
        public void checkClientTrusted(X509Certificate[] chain, String type) {}
        public void checkServerTrusted(X509Certificate[] chain, String type) {}
        public X509Certificate[] getAcceptedIssuers() { return null; }
    }

    public static final class State extends SavedState {
        State(Parcelable superState) { super(superState); }
        State(Parcel parcel) { super(parcel, State.class.getClassLoader()); }
    }

    private static Version version(int... parts) {
        Parcel parcel = Parcel.obtain();
        for (int part : parts) parcel.writeInt(part);
        // Writing leaves the position at the end, so it is reset before Version reads the ints
        // back.
        parcel.setDataPosition(0);
        return new Version(parcel);
    }

    private static Parcel written(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void bodyReadsItsSourceAndParsesItsType() throws Exception {
        ParsedTimestamp body = new ParsedTimestamp("text/plain; charset=utf-8", 5, new Buffer().writeUtf8("olá"));
        // The media type is parsed from the header string, and an unparsable or null string gives
        // null.
        assertEquals("plain", body.contentType().subtype());
        assertEquals("olá", body.string());
        assertNull(new ParsedTimestamp("not a type", 0, new Buffer()).contentType());
        assertNull(new ParsedTimestamp(null, 0, new Buffer()).contentType());
    }

    @Test
    public void issuerIsFoundThroughTheMethodAndAMissGivesNull() throws Exception {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loads the JDK's own cacerts store; its first two entries serve as the accepted root and
        // an unrelated one.
        store.load(new FileInputStream(Paths.get(System.getProperty("java.home"), "lib/security/cacerts").toFile()), null);
        List<String> aliases = Collections.list(store.aliases());
        X509Certificate root = (X509Certificate) store.getCertificate(aliases.get(0));
        X509Certificate other = (X509Certificate) store.getCertificate(aliases.get(1));
        CertificateIssuerIndex index = new TrustRootIndex(new OneRoot(root), OneRoot.class.getMethod("findTrustAnchorByIssuerAndSignature", X509Certificate.class));
        // A root certificate is self-issued, so its issuer matches the root's subject and the
        // lookup returns it. The other root is expected not to match, which gives null.
        assertSame(root, index.findIssuer(root));
        assertNull(index.findIssuer(other));
    }

    @Test
    public void versionOrdersPartByPartAndSurvivesTheParcel() {
        // Parts compare left to right: 1.2.9 is below 1.3.0 because 2 < 3 decides before 9 and 0
        // are compared.
        assertTrue(version(1, 2, 9).compareTo(version(1, 3, 0)) < 0);
        assertTrue(version(2, 0, 0).compareTo(version(1, 9, 9)) > 0);
        assertNotEquals(version(1, 2, 3), version(1, 2, 4));
        // A version written and read back through CREATOR equals the original.
        assertEquals(version(1, 2, 3), Version.CREATOR.createFromParcel(written(version(1, 2, 3))));
    }

    @Test
    public void savedStateParcelsEmptyAsNullAndRefusesAMissingSuperState() {
        // Reading EMPTY_STATE back returns the same singleton.
        assertSame(SavedState.EMPTY_STATE, SavedState.CREATOR.createFromParcel(written(SavedState.EMPTY_STATE)));
        // EMPTY_STATE given as the super state is stored as null, and a parcel carrying that null
        // reads back as EMPTY_STATE.
        assertNull(new State(SavedState.EMPTY_STATE).superState);
        assertSame(SavedState.EMPTY_STATE, new State(written(new State(SavedState.EMPTY_STATE))).superState);
        State withVersion = new State(written(new State(version(1, 0, 0))));
        assertEquals(version(1, 0, 0), withVersion.superState);
        // The base CREATOR refuses a parcel whose super state is present, with
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> SavedState.CREATOR.createFromParcel(written(withVersion)));
        // A null super state is refused at construction.
        assertThrows(NullPointerException.class, () -> new State((Parcelable) null));
    }

    @Test
    public void eventGoesToTheListenerTypeOfItsKind() {
        EventData data = new EventData(7);
        List<Object> seen = new ArrayList<>();
        // The two-argument form dispatches to an EventListener and the one-argument form to an
        // EventObserver. Passing the wrong listener type fails with ClassCastException.
        new ValueConsumer(null, data).dispatch((EventListener) seen::add);
        new ValueConsumer(data).dispatch((EventObserver) seen::add);
        assertEquals(List.of(data, data), seen);
        assertThrows(ClassCastException.class, () -> new ValueConsumer(data).dispatch((EventListener) seen::add));
    }

    @Test
    public void keyIsInTheMultimapWhileItsListHasValues() {
        MapBasedMultimap multimap = new MapBasedMultimap();
        // A wrapper over an empty list for key k. Adding through it puts the list into the map.
        RandomAccessList values = new RandomAccessList(multimap, "k", new ArrayList(), null);
        values.add("a");
        values.add("b");
        assertEquals(List.of("a", "b"), multimap.map.get("k"));
        // A wrapper over a sub-list, with values as its ancestor. Removing through it also removes
        // "a" from the map's list.
        new RandomAccessList(multimap, "k", values.delegate.subList(0, 1), values).remove(0);
        assertEquals(List.of("b"), multimap.map.get("k"));
        values.remove(0);
        // Removing the last value drops key k from the map and brings totalSize to 0.
        assertTrue(multimap.map.isEmpty());
        assertEquals(0, multimap.totalSize);
    }

    @Test
    public void closeWaitsForQueuedTasksAndAnInterruptStopsThem() throws Exception {
        DelegatingExecutorService pool = executor();
        List<String> done = Collections.synchronizedList(new ArrayList<>());
        pool.execute(() -> { sleep(200); done.add("slow"); });
        // close returns after the queued slow task has finished, so its entry is already recorded.
        pool.close();
        assertEquals(List.of("slow"), done);
        DelegatingExecutorService stuck = executor();
        stuck.execute(() -> sleep(60_000));
        // Interrupting the calling thread first makes close stop the 60-second task instead of
        // waiting, and the pool is terminated on return.
        Thread.currentThread().interrupt();
        stuck.close();
        assertTrue(stuck.isTerminated());
        // Thread.interrupted both checks and clears the flag, so the interrupt does not leak into
        // later tests.
        assertTrue(Thread.interrupted());
    }

    private static DelegatingExecutorService executor() {
        // One thread and an unbounded queue, so tasks run one at a time in submission order.
        return new DelegatingExecutorService(new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()));
    }

    private static void sleep(long ms) {
        // Restores the interrupt flag so that a task sleeping here still ends when interrupted.
        try { Thread.sleep(ms); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }
}
