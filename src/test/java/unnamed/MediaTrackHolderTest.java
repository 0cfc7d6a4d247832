/*
 * Checks MediaTrackHolder in each role its constructors select: background loader, extractor
 * chooser, caption track creator, text-transcoding track wrapper, metadata section writer, timed
 * cue list, line reader and URL template. Each test builds its own instance and feeds it fixed
 * input, then asserts on what lands in the shared Sink from TsExtractorTest. The loader tests go
 * through load(), which records thread names and callback results in events. load() also steps the
 * main looper until an expected event appears, while action decides whether each load fails and
 * what the error callback returns.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.io.*;
import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaTrackHolderTest {
    /**
     * Written from the loader thread and read on the test thread, hence a copy-on-write list.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    final TsExtractorTest.Sink sink = new TsExtractorTest.Sink();
    /**
     * Null means the load succeeds; otherwise load() throws and onLoadError returns this value.
     */
    LoadErrorAction action;

    void load(MediaTrackHolder loader, String until) throws Exception {
        loader.startLoading(new Loadable() {
            public void cancelLoad() { }
            public void load() throws IOException {
                events.add(Thread.currentThread().getName());
                if (action != null) throw new IOException("boom");
            }
        }, new LoaderCallback() {
            // The completion records whether it arrived on the main looper, which the loop below
            // must idle for it to run at all.
            public void onLoadCompleted(Loadable l, long now, long duration) { events.add("done on main " + (Looper.myLooper() == Looper.getMainLooper())); }
            public void onLoadCanceled(Loadable l, long now, long duration, boolean released) { }
            public LoadErrorAction onLoadError(Loadable l, long now, long duration, IOException e, int count) { events.add("error " + count); return action; }
        }, 1);
        // Waits up to 500 × 10 ms, about 5 s, idling the main looper on each pass so posted
        // callbacks run. If until never appears it returns without failing and leaves the asserts
        // to catch it.
        for (int i = 0; i < 500 && !events.contains(until); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loaderReportsOnItsLooperAndReleases() throws Exception {
        MediaTrackHolder loader = new MediaTrackHolder(0, "Test");
        load(loader, "done on main true");
        // The load runs on a thread named after the constructor's second argument, and completion
        // is then reported on the main looper.
        assertEquals(List.of("ExoPlayer:Loader:Test", "done on main true"), events);
        assertFalse(loader.isLoading());
        CountDownLatch released = new CountDownLatch(1);
        // release takes a callback, and the latch shows that it runs within 5 s.
        loader.release(released::countDown);
        assertTrue(released.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void loaderRethrowsOnlyPastTheRetries() throws Exception {
        MediaTrackHolder loader = new MediaTrackHolder(0, "Test");
        action = MediaTrackHolder.RETRY_NONE;
        load(loader, "error 1");
        // With RETRY_NONE the first error is recorded and maybeThrowError does not throw.
        loader.maybeThrowError();
        action = MediaTrackHolder.RETRY_CONTINUE;
        // RETRY_CONTINUE lets the same load retry, so it reports a second error.
        load(loader, "error 2");
        // The second retry waits a second; maybeThrowError() throws meanwhile.
        assertTrue(loader.isLoading());
        // After the second error, the stored IOException is rethrown while the retry is still
        // pending.
        assertEquals("boom", assertThrows(IOException.class, loader::maybeThrowError).getMessage());
    }

    @Test
    public void extractorChoiceOrderAndErrorText() {
        List<Integer> asked = new ArrayList<>();
        MediaTrackHolder chooser = new MediaTrackHolder(new StreamExtractorFactory() {
            // Records every extractor type asked for. Type 2's slot is handed the extractors of
            // type 11, so the list shows the probing order.
            public void addExtractors(int type, List list) {
                asked.add(type);
                super.addExtractors(type == 2 ? 11 : type, list);
            }
        }, 2);
        Map<String, List<String>> type = Map.of("Content-Type", List.of("audio/mpeg"));
        // 999 zero bytes match no format, so probing fails with an exception naming the extractors
        // it tried.
        UnrecognizedInputFormatException e = assertThrows(UnrecognizedInputFormatException.class, () -> chooser.probeAndRead(new ByteArrayInputStream(new byte[999])::read, Uri.parse("http://h/a.ts?x"), type, 0, 999, sink));
        assertEquals("None of the available extractors (TsExtractor, TsExtractor) could read the stream.", e.getMessage());
        // For this URL and header each type is asked once, in this order: 21 asks, starting with 7
        // and 11.
        assertEquals(List.of(7, 11, 5, 4, 12, 8, 3, 10, 9, 6, 2, 0, 1, 16, 15, 14, 17, 18, 19, 20, 21), asked);
        byte[] ts = new TsExtractorTest().stream(5);
        // A valid stream from TsExtractorTest is read without any hint. The chosen extractor is
        // kept in holder, and its output wraps the sink.
        chooser.probeAndRead(new ByteArrayInputStream(ts)::read, Uri.parse("http://h/a"), Map.of(), 0, ts.length, sink);
        assertSame(sink, ((MediaTrackHolder) ((TsExtractor) chooser.holder).output).source);
    }

    @Test
    public void captionTracksAndTheirTypes() {
        TrackFormatBuilder b = new TrackFormatBuilder();
        b.sampleMimeType = "application/cea-608";
        b.accessibilityChannel = 2;
        // TrackIdGenerator(1, 300, ...) makes the caption track id 300, formatted as "1/300". The
        // CEA-608 accessibility channel is copied into the track's format.
        new MediaTrackHolder(List.of(new TrackFormat(b))).createCaptionTracks(sink, new TrackIdGenerator(1, 300, 8192));
        TrackFormat format = sink.tracks.get(300).formats.get(0);
        assertEquals("1/300", format.id);
        assertEquals(2, format.accessibilityChannel);
        // A WebVTT type is refused with the message below.
        b.sampleMimeType = "text/vtt";
        MediaTrackHolder bad = new MediaTrackHolder(List.of(new TrackFormat(b)));
        assertEquals("Invalid closed caption MIME type provided: text/vtt", assertThrows(IllegalArgumentException.class, () -> bad.createCaptionTracks(sink, new TrackIdGenerator(1, 1, 1))).getMessage());
    }

    @Test
    public void trackWrapperTranscodesTextTracks() {
        // The sniffer claims only text/vtt formats and turns each sample into its uppercase bytes.
        MediaTrackHolder wrapper = new MediaTrackHolder(sink, new Sniffer() {
            public SampleReader createSampleReader(TrackFormat f) { return (data, offset, length) -> new String(data, offset, length).toUpperCase().getBytes(); }
            public boolean canHandle(TrackFormat f) { return "text/vtt".equals(f.sampleMimeType); }
            public int getCueReplacementBehavior(TrackFormat f) { return 0; }
        });
        TrackOutput text = wrapper.track(3, 3);
        // A text track is wrapped once and reused for the same id; other tracks pass straight
        // through to the sink's own track.
        assertSame(text, wrapper.track(3, 3));
        assertSame(sink.track(2, 2), wrapper.track(2, 2));
        TrackFormatBuilder b = new TrackFormatBuilder();
        b.sampleMimeType = "text/vtt";
        // Setting a text/vtt format on the wrapper outputs a cues format instead.
        text.setFormat(new TrackFormat(b));
        text.appendData(4, new PacketBuffer("hiya".getBytes(), 4));
        // The 2-byte sample ends 2 bytes before the end of the appended data. So it covers "hi" of
        // "hiya", and the output is "HI" at time 5.
        text.outputSampleMetadata(5, 1, 2, 2, null);
        TsExtractorTest.Track out = sink.tracks.get(3);
        assertEquals("application/x-media3-cues", out.formats.get(0).sampleMimeType);
        assertEquals("HI", out.data.toString());
        assertEquals(List.of(5L), out.times);
    }

    @Test
    public void metadataSectionsNeedATime() {
        // The MIME type is lowercased in the track format.
        MediaTrackHolder writer = new MediaTrackHolder(14, "Application/X-SCTE35");
        TimestampMapper timestamps = new TimestampMapper(0);
        writer.init(timestamps, sink, new TrackIdGenerator(1, 9, 1));
        // A section consumed before the mapper has a time is dropped. Only the one after
        // adjustUs(180000) reaches the track, giving 3 bytes and a single sample time.
        writer.consume(new PacketBuffer(new byte[3], 3));
        timestamps.adjustUs(180000);
        writer.consume(new PacketBuffer(new byte[3], 3));
        TsExtractorTest.Track track = sink.tracks.get(9);
        assertEquals("application/x-scte35", track.formats.get(0).sampleMimeType);
        // The second format carries the subsample offset that the mapper supplies once it is
        // adjusted.
        assertEquals(-2000000L, track.formats.get(1).subsampleOffsetUs);
        assertEquals(List.of(0L), track.times);
        assertEquals(3, track.data.size());
    }

    @Test
    public void cueTimingAndStacking() {
        float unset = -Float.MAX_VALUE;
        MediaTrackHolder cues = new MediaTrackHolder(new ArrayList<>(List.of(new TimedCue(new Cue("b", unset, 0), 2, 6), new TimedCue(new Cue("a", unset, 0), 0, 5), new TimedCue(new Cue("top", 0.1f, 0), 0, 5))));
        // Each cue adds its start and end time, duplicates kept and sorted: 0, 0, 2, 5, 5, 6.
        assertEquals(6, cues.getEventTimeCount());
        // The next event after time 0 is the 2 at index 2; after the last time, 6, there is none,
        // hence -1.
        assertEquals(2, cues.getNextEventTimeIndex(0));
        assertEquals(5L, cues.getEventTime(3));
        assertEquals(-1, cues.getNextEventTimeIndex(6));
        StringBuilder shown = new StringBuilder();
        for (long t : new long[]{2, 5, 6}) for (Object c : cues.getCues(t)) shown.append(((Cue) c).text).append(((Cue) c).line).append(((Cue) c).lineType).append(' ');
        assertEquals("top0.10 a-1.01 b-2.01 b-1.01 ", shown.toString());
    }

    @Test
    public void lineReaderSkipsBlanks() throws IOException {
        // The queued line is served before the reader. Reader lines are trimmed, and blank ones
        // are skipped.
        MediaTrackHolder lines = new MediaTrackHolder(new ArrayDeque<>(List.of("queued")), new BufferedReader(new StringReader(" one \n\n \ntwo")));
        assertEquals("queued", lines.consumeLine());
        assertTrue(lines.advanceLine());
        assertEquals("one", lines.consumeLine());
        assertEquals("two", lines.consumeLine());
        // Once both sources are used up, consumeLine throws rather than returning null.
        assertThrows(NoSuchElementException.class, lines::consumeLine);
    }

    @Test
    public void urlTemplateFormats() {
        // Five literal parts interleave four identifiers in order. Each identifier is printed with
        // its format, or as given when the format is null.
        MediaTrackHolder template = new MediaTrackHolder(new ArrayList<>(List.of("s-", "-", "-", "-", ".m4s")), new ArrayList<>(List.of(1, 2, 3, 4)), new ArrayList<>(Arrays.asList(null, "%05d", "%d", "%x")), 17);
        // v1 is printed as given, 42 with %05d gives 00042, 128000 with %d stays 128000, and
        // 0xff00 with %x gives ff00.
        assertEquals("s-v1-00042-128000-ff00.m4s", template.formatTemplate("v1", 42, 128000, 0xff00));
    }
}
