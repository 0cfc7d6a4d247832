/*
 * One class plays many unrelated roles, chosen by the constructor and recorded in mode. The Object
 * fields source, holder and cache hold whatever that role needs, and the methods cast them to the
 * types their role stored. As a loader, startLoading puts a LoadTask in holder, and isLoading,
 * maybeThrowError, cancelLoad and release read it. As a line reader, advanceLine keeps the current
 * line in cache until consumeLine takes it. Cue lists keep time arrays for getCues and the
 * event-time methods. Other roles pool objects, track weakly held resources, sniff image types,
 * decode bitmaps or pick a stream extractor.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import com.bumptech.glide.load.ImageType;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.jalrivik.tv.MainActivity;


import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MediaTrackHolder implements LoaderErrorThrower, SectionConsumer, Pool, CatalogListener, Subtitle, ExtractorSink, ResourceTranscoder {
    /**
     * These three share the same time value and false flag and differ only in their first
     * argument: 0, 2 and 3.
     */
    public static final LoadErrorAction RETRY_NONE = new LoadErrorAction(0, -9223372036854775807L, false);
    public static final LoadErrorAction RETRY_RESET = new LoadErrorAction(2, -9223372036854775807L, false);
    public static final LoadErrorAction RETRY_CONTINUE = new LoadErrorAction(3, -9223372036854775807L, false);
    /**
     * mode names the role. Constructors that take a mode store it as given, except the (int,
     * String) constructor, which ends at 0 for any value but 14.
     */
    public int mode;
    /**
     * source, holder and cache change meaning with mode; for example, the loader keeps its
     * executor in source, its task in holder and a fatal IOException in cache.
     */
    public Object source;
    public Object holder;
    public Object cache;

    private final void unusedHook() {
    }

    private final void unusedCallback() {
    }

    /**
     * Mode 4 leaves every field null. Any other mode builds the map and reference queue that
     * putResource and finishResource use, and starts one background thread running BackgroundTask on this
     * instance.
     */
    public MediaTrackHolder(int mode) {
        this.mode = mode;
        switch (mode) {
            case 4:
                return;
            default:
                Executor executor = Executors.newSingleThreadExecutor(new ImageLoaderThreadFactory(0));
                this.source = new HashMap();
                this.holder = new ReferenceQueue();
                // The task is submitted only after source and holder are assigned, so the thread
                // it starts on finds both set.
                executor.execute(new BackgroundTask(this, 1));
                return;
        }
    }

    /**
     * Mode 12 stores the pool in source and the parsers in holder, different slots from mode 11,
     * and getImageType's default branch reads them from these slots; cache gets a rewinder around
     * the descriptor.
     */
    public MediaTrackHolder(ParcelFileDescriptor descriptor, ArrayList parsers, ArrayPool bufferPool) {
        this.mode = 12;
        // Both the pool and the parser list are checked before being stored; the descriptor itself
        // is not checked here.
        Preconditions.checkNotNull(bufferPool, "Argument must not be null");
        this.source = bufferPool;
        Preconditions.checkNotNull(parsers, "Argument must not be null");
        this.holder = parsers;
        this.cache = new com.bumptech.glide.load.data.ParcelFileDescriptorRewinder(descriptor);
    }

    /**
     * Mode 11 wraps the input in an InputStreamRewinder sharing the same pool; decodeBitmap and
     * getImageType reset its buffered stream before each read.
     */
    public MediaTrackHolder(ContentLengthInputStream input, ArrayList parsers, ArrayPool bufferPool) {
        this.mode = 11;
        Preconditions.checkNotNull(bufferPool, "Argument must not be null");
        this.holder = bufferPool;
        Preconditions.checkNotNull(parsers, "Argument must not be null");
        this.cache = parsers;
        this.source = new InputStreamRewinder(input, bufferPool);
    }

    /**
     * The given processors keep their order, and two more go after them:
     * SilenceSkippingAudioProcessor second to last, SonicAudioProcessor last. With two inputs the
     * array has length 4, with those two at 2 and 3. holder and cache also point to these two.
     */
    public MediaTrackHolder(AudioProcessor[] processors) {
        this.mode = 5;
        SilenceSkippingAudioProcessor extraProcessor = new SilenceSkippingAudioProcessor();
        SonicAudioProcessor finalProcessor = new SonicAudioProcessor();
        finalProcessor.speed = 1.0f;
        finalProcessor.pitch = 1.0f;
        AudioFormat format = AudioFormat.NOT_SET;
        finalProcessor.pendingInputAudioFormat = format;
        finalProcessor.pendingOutputAudioFormat = format;
        finalProcessor.inputAudioFormat = format;
        finalProcessor.outputAudioFormat = format;
        ByteBuffer emptyBuffer = AudioProcessor.EMPTY_BUFFER;
        finalProcessor.buffer = emptyBuffer;
        // shortBuffer is a view over the shared empty buffer, so it too holds no data until a real
        // buffer replaces it.
        finalProcessor.shortBuffer = emptyBuffer.asShortBuffer();
        finalProcessor.outputBuffer = emptyBuffer;
        finalProcessor.pendingOutputSampleRate = -1;
        AudioProcessor[] allProcessors = new AudioProcessor[processors.length + 2];
        this.source = allProcessors;
        System.arraycopy(processors, 0, allProcessors, 0, processors.length);
        this.holder = extraProcessor;
        this.cache = finalProcessor;
        allProcessors[processors.length] = extraProcessor;
        allProcessors[processors.length + 1] = finalProcessor;
    }

    public MediaTrackHolder(ResourceListener listener, EngineJobPool pool, EngineJobFactory factory) {
        this.mode = 7;
        this.cache = listener;
        this.holder = pool;
        this.source = factory;
    }

    /**
     * Mode 9: lines queued in pendingLines are handed out by advanceLine before the reader is read
     * at all.
     */
    public MediaTrackHolder(ArrayDeque pendingLines, BufferedReader reader) {
        this.mode = 9;
        this.holder = pendingLines;
        this.source = reader;
    }

    /**
     * Mode 16 forwards to output and keeps a SparseArray in cache, so track wraps each subtitle
     * track id only once.
     */
    public MediaTrackHolder(ExtractorSink output, Sniffer parserFactory) {
        this.mode = 16;
        this.source = output;
        this.holder = parserFactory;
        this.cache = new SparseArray();
    }

    public MediaTrackHolder(List formats) {
        this.mode = 15;
        this.source = formats;
        // One empty slot per format; createCaptionTracks later fills slot i from format i.
        this.holder = new TrackOutput[formats.size()];
        this.cache = new ReorderingSeiMessageQueue(new SeiMessageConsumer(this, 20));
    }

    /**
     * Mode 14 builds the starting format that init sends to the track and consume may replace. Any
     * other mode builds a loader whose single thread is named from value, so "abc" gives
     * "ExoPlayer:Loader:abc", and mode then becomes 0 whatever was passed.
     */
    public MediaTrackHolder(int mode, String value) {
        this.mode = mode;
        switch (mode) {
            case 14:
                TrackFormatBuilder builder = new TrackFormatBuilder();
                builder.sampleMimeType = MimeTypes.normalizeMimeType(value);
                this.source = new TrackFormat(builder);
                return;
            default:
                String threadName = "ExoPlayer:Loader:".concat(value);
                ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(threadName));
                ExecutorShutdown releaseCallback = new ExecutorShutdown(21);
                this.source = new ReleasableExecutor(executor, releaseCallback);
                this.mode = 0;
                return;
        }
    }

    /**
     * Mode 18: holder keeps each cue's start and end side by side in cue order, so cue i uses
     * slots 2i and 2i+1, while cache holds all those times sorted together for the event-time
     * methods. Cues (0, 5) and (2, 3) give holder [0, 5, 2, 3] and cache [0, 2, 3, 5]. source is
     * an unmodifiable copy, so later changes to cues do not reach getCues.
     */
    public MediaTrackHolder(ArrayList cues) {
        this.mode = 18;
        this.source = Collections.unmodifiableList(new ArrayList(cues));
        this.holder = new long[cues.size() * 2];
        for (int i = 0; i < cues.size(); i++) {
            TimedCue cue = (TimedCue) cues.get(i);
            int offset = i * 2;
            long[] times = (long[]) this.holder;
            times[offset] = cue.startTimeUs;
            times[offset + 1] = cue.endTimeUs;
        }
        long[] times = (long[]) this.holder;
        long[] sortedTimes = Arrays.copyOf(times, times.length);
        this.cache = sortedTimes;
        Arrays.sort(sortedTimes);
    }

    /**
     * Takes cache before source and holder, unlike the four-argument constructor below, so callers
     * must match this order.
     */
    public MediaTrackHolder(int mode, Object cache, Object source, Object holder, boolean z) {
        this.mode = mode;
        this.cache = cache;
        this.source = source;
        this.holder = holder;
    }

    /**
     * Stores the three objects in exactly the slots named, for roles whose methods read them
     * directly.
     */
    public MediaTrackHolder(Object source, Object holder, Object cache, int mode) {
        this.mode = mode;
        this.source = source;
        this.holder = holder;
        this.cache = cache;
    }

    /**
     * Sets only mode and source; holder and cache stay null.
     */
    public MediaTrackHolder(Object source, int mode) {
        this.mode = mode;
        this.source = source;
    }

    /**
     * True while holder holds a task, which startLoading sets.
     */
    public boolean isLoading() {
        return ((LoadTask) this.holder) != null;
    }

    /**
     * Returns the line advanceLine left in cache and clears cache so the next call moves on; at
     * end of input it throws NoSuchElementException rather than returning null.
     */
    public String consumeLine() throws IOException {
        if (!advanceLine()) {
            throw new NoSuchElementException();
        }
        String line = (String) this.cache;
        this.cache = null;
        return line;
    }

    /**
     * The held task, if any, gets cancel(true) here, while cancelLoad uses cancel(false). The callback is
     * handed to the loader executor, not run on the calling thread.
     */
    public void release(LoaderReleaseCallback callback) {
        ReleasableExecutor executor = (ReleasableExecutor) this.source;
        LoadTask task = (LoadTask) this.holder;
        if (task != null) {
            task.cancel(true);
        }
        if (callback != null) {
            executor.execute(new BackgroundTask(callback, 4));
        }
        // The release callback receives the raw executor, and this happens after the callback task
        // has been queued on it.
        executor.releaseCallback.accept(executor.executor);
    }

    /**
     * Must run on a thread with a Looper, which the task is given. Clearing cache drops any stored
     * fatal error, and the checkState rejects a second load while holder still has a task. The
     * returned time is the same elapsedRealtime value the task was given.
     */
    public long startLoading(Loadable loadable, LoaderCallback callback, int minRetryCount) {
        Looper looper = Looper.myLooper();
        Assertions.checkNotNull(looper);
        this.cache = null;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        LoadTask task = new LoadTask(this, looper, loadable, callback, minRetryCount, elapsedRealtime);
        Assertions.checkState(((LoadTask) this.holder) == null);
        this.holder = task;
        task.execute();
        return elapsedRealtime;
    }

    /**
     * A stored fatal error is thrown first. Otherwise the task's last error is thrown only once
     * task.errorCount is greater than task.minRetryCount, so an equal count still passes. sneakyThrow lets the
     * IOException out without a throws clause.
     */
    @Override
    public void maybeThrowError() {
        try {
            IOException fatalError = (IOException) this.cache;
            if (fatalError != null) {
                throw fatalError;
            }
            LoadTask task = (LoadTask) this.holder;
            if (task != null) {
                IOException error = task.currentError;
                // With minRetryCount 3, an error at errorCount 3 stays quiet and one at errorCount
                // 4 is thrown.
                if (error != null && task.errorCount > task.minRetryCount) {
                    throw error;
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * The time is adjuster.lastTime plus adjuster.offsetUs when lastTime is set (1000 and 500 give
     * 1500), and adjuster.firstSampleTime() otherwise. The whole sample is dropped while either
     * the time or the offset is still the no-value marker.
     */
    @Override
    public void consume(PacketBuffer data) {
        Assertions.checkNotNull((TimestampMapper) this.holder);
        TimestampMapper adjuster = (TimestampMapper) this.holder;
        long sampleTime;
        synchronized (adjuster) {
            long lastTime = adjuster.lastTime;
            sampleTime = lastTime != -9223372036854775807L ? lastTime + adjuster.offsetUs : adjuster.firstSampleTime();
        }
        // The offset is read outside the lock on adjuster, in a separate call from the time read
        // above.
        long offset = ((TimestampMapper) this.holder).offsetTime();
        if (sampleTime != -9223372036854775807L && offset != -9223372036854775807L) {
            TrackFormat format = (TrackFormat) this.source;
            // A changed offset yields a new format with that subsampleOffsetUs, which is sent to the track
            // before the sample data is written.
            if (offset != format.subsampleOffsetUs) {
                TrackFormatBuilder builder = format.buildUpon();
                builder.subsampleOffsetUs = offset;
                TrackFormat updatedFormat = new TrackFormat(builder);
                this.source = updatedFormat;
                ((TrackOutput) this.cache).setFormat(updatedFormat);
            }
            // Every byte left in data becomes one sample at sampleTime, with flags 1 and no crypto
            // data.
            int size = data.bytesLeft();
            ((TrackOutput) this.cache).appendData(size, data);
            ((TrackOutput) this.cache).outputSampleMetadata(sampleTime, 1, size, 0, null);
        }
    }

    /**
     * Sets the holder and cache that consume relies on, so this must run before consume. The track is type 5
     * and gets its starting format at once.
     */
    @Override
    public void init(TimestampMapper adjuster, ExtractorSink output, TrackIdGenerator idGenerator) {
        this.holder = adjuster;
        // A fresh id is generated and checked before trackId is read, so each init claims its own
        // track id.
        idGenerator.generateNewId();
        idGenerator.checkInitialized();
        TrackOutput track = output.track(idGenerator.trackId, 5);
        this.cache = track;
        track.setFormat((TrackFormat) this.source);
    }

    /**
     * The search runs over the sorted times in cache; a result past the last time means no later
     * event, which is returned as -1.
     */
    @Override
    public int getNextEventTimeIndex(long time) {
        long[] times = (long[]) this.cache;
        int index = Util.binarySearchCeil(times, time, false);
        if (index < times.length) {
            return index;
        }
        return -1;
    }

    @Override
    public void endTracks() {
        ((ExtractorSink) this.source).endTracks();
    }

    /**
     * The text is stored in the load task first, then step 9 is posted to the activity's handler,
     * so that step runs on the handler's thread with the task.
     */
    @Override
    public void onProgress(String str) {
        ((SessionLoadTask) this.source).message = str;
        ((MainActivity) this.cache).handler.post(new SessionLoadStep(((SessionLoadTask) this.source), 9));
    }

    @Override
    public void onKindLoaded(String type) {
        // "live" maps to 3, "movie" to 4 and any other kind to 5; a null type throws
        // NullPointerException from equals.
        int code = type.equals("live") ? 3 : type.equals("movie") ? 4 : 5;
        ((LoadedKindMarker) this.holder).accept(code);
    }

    @Override
    public long getEventTime(int index) {
        // Times come from cache, the sorted array, so index 0 is the earliest start or end of any
        // cue.
        long[] times = (long[]) this.cache;
        // The index must lie between 0 and getEventTimeCount() - 1.
        Assertions.checkArgument(index >= 0);
        Assertions.checkArgument(index < times.length);
        return times[index];
    }

    /**
     * Poolable items get isReleased = true before going back to the pool, and acquire sets it back
     * to false. Unless holder's kind is 15, the item is cleared as a List, so any other item type
     * needs kind 15.
     */
    @Override
    public boolean release(Object item) {
        if (item instanceof Poolable) {
            ((Poolable) item).getVerifier().isReleased = true;
        }
        switch (((ImageLoaderHelper) this.holder).kind) {
            case 15:
                break;
            default:
                ((List) item).clear();
                break;
        }
        // The item goes to the synchronized pool only after the flag and the clear, and the pool's
        // result is returned as it is.
        return ((SynchronizedPool) this.cache).release(item);
    }

    /**
     * A cue is active when its start is at or before time and its end is after it, so a cue from
     * 1000 to 2000 counts at 1000 but not at 2000. Positioned cues come first, in list order, and
     * unpositioned ones follow, each rebuilt with a line. A new list is returned, empty when
     * nothing is active.
     */
    @Override
    public List getCues(long time) {
        List cues = (List) this.source;
        ArrayList result = new ArrayList();
        ArrayList unpositioned = new ArrayList();
        int i = 0;
        for (int index = 0; index < cues.size(); index++) {
            long[] times = (long[]) this.holder;
            int offset = index * 2;
            if (times[offset] <= time) {
                int endOffset = offset + 1;
                if (time < times[endOffset]) {
                    TimedCue entry = (TimedCue) cues.get(index);
                    Cue cue = entry.cue;
                    // A line equal to -Float.MAX_VALUE marks a cue without a line position.
                    if (cue.line == -Float.MAX_VALUE) {
                        unpositioned.add(entry);
                    } else {
                        result.add(cue);
                    }
                }
            }
        }
        // Unpositioned cues are ordered by CueStartComparator before lines are assigned, so the stacking
        // follows that comparator.
        Collections.sort(unpositioned, new CueStartComparator(18));
        // Cues without a position are stacked from the bottom up.
        while (i < unpositioned.size()) {
            CueBuilder builder = ((TimedCue) unpositioned.get(i)).cue.buildUpon();
            // The first sorted cue gets line -1, the second -2 and so on, each with lineType 1.
            builder.line = (-1) - i;
            builder.lineType = 1;
            result.add(builder.build());
            i++;
        }
        return result;
    }

    /**
     * Takes from the pool and falls back to the factory when the pool is empty, logging the new
     * class at verbose level. Every Poolable item, pooled or new, leaves with isReleased false.
     */
    @Override
    public Object acquire() {
        Object item = ((SynchronizedPool) this.cache).acquire();
        if (item == null) {
            item = ((Factory) this.source).create();
            if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                Log.v("FactoryPools", "Created new " + item.getClass());
            }
        }
        if (item instanceof Poolable) {
            ((Poolable) item).getVerifier().isReleased = false;
        }
        return item;
    }

    /**
     * Twice the cue count, since each cue adds a start and an end: three cues give 6, even when
     * times repeat.
     */
    @Override
    public int getEventTimeCount() {
        return ((long[]) this.cache).length;
    }

    /**
     * A replaced entry has its resource set to null, so finishResource returns without restoring it.
     */
    public synchronized void putResource(Key key, EngineResource resource) {
        // The new reference is registered with the queue in holder. The method holds the same lock
        // as finishResource's block, so a put and a removal never interleave on the map.
        ResourceWeakReference reference = new ResourceWeakReference(key, resource, (ReferenceQueue) this.holder);
        ResourceWeakReference previous = (ResourceWeakReference) ((HashMap) this.source).put(key, reference);
        if (previous != null) {
            previous.resource = null;
            previous.clear();
        }
    }

    /**
     * source holds the literal pieces, one more than types, and piece i is followed by
     * substitution i. Type 1 inserts text; types 2, 3 and 4 format firstNumber, intNumber and
     * secondNumber with format string i; any other type adds nothing. Pieces ["seg-", ".ts"],
     * types [2] and format "%05d" with firstNumber 42 give "seg-00042.ts". Locale.US keeps the
     * formatting the same whatever the device locale.
     */
    public String formatTemplate(String text, long firstNumber, int intNumber, long secondNumber) {
        ArrayList formats = (ArrayList) this.cache;
        ArrayList types = (ArrayList) this.holder;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < types.size(); i++) {
            sb.append((String) ((ArrayList) this.source).get(i));
            if (((Integer) types.get(i)).intValue() == 1) {
                sb.append(text);
            } else {
                if (((Integer) types.get(i)).intValue() == 2) {
                    sb.append(String.format(Locale.US, (String) formats.get(i), Long.valueOf(firstNumber)));
                } else if (((Integer) types.get(i)).intValue() == 3) {
                    sb.append(String.format(Locale.US, (String) formats.get(i), Integer.valueOf(intNumber)));
                } else if (((Integer) types.get(i)).intValue() == 4) {
                    sb.append(String.format(Locale.US, (String) formats.get(i), Long.valueOf(secondNumber)));
                }
            }
        }
        // The last piece follows the final substitution, so source needs types.size() + 1 entries
        // or this get fails.
        sb.append((String) ((ArrayList) this.source).get(types.size()));
        return sb.toString();
    }

    /**
     * A BitmapDrawable goes through the transcoder in holder and a GifDrawable goes to cache. Any other
     * drawable yields null.
     */
    @Override
    public Resource transcode(Resource resource, Options options) {
        Drawable drawable = (Drawable) resource.get();
        if (drawable instanceof BitmapDrawable) {
            BitmapBytesTranscoder bitmapTranscoder = (BitmapBytesTranscoder) this.holder;
            // The bitmap is wrapped using the pool in source before the transcoder in holder sees
            // it.
            return bitmapTranscoder.transcode(BitmapResource.obtain((BitmapPool) this.source, ((BitmapDrawable) drawable).getBitmap()), options);
        } else if (drawable instanceof GifDrawable) {
            return ((ImageLoaderHelper) this.cache).transcode(resource, options);
        } else {
            return null;
        }
    }

    public void cancelLoad() {
        LoadTask task = (LoadTask) this.holder;
        // Fails the assertion when no task is held.
        Assertions.checkNotNull(task);
        task.cancel(false);
    }

    /**
     * The map entry is removed under the lock, but the listener is called outside it. Only a
     * reference with isCacheable set and a non-null resource is restored.
     */
    public void finishResource(ResourceWeakReference reference) {
        Resource resource;
        synchronized (this) {
            ((HashMap) this.source).remove(reference.key);
            if (!reference.isCacheable || (resource = reference.resource) == null) {
                return;
            }
        }
        // The restored resource reuses the reference's key and the same listener that then
        // receives it.
        EngineResource restored = new EngineResource(resource, true, false, reference.key, (ResourceListener) this.cache);
        ((ResourceListener) this.cache).onResourceReleased(reference.key, restored);
    }

    /**
     * Types other than 3 go straight to output. Type 3 is wrapped once per id, so a second
     * track(7, 3) returns the wrapper made by the first call rather than a new one.
     */
    @Override
    public TrackOutput track(int id, int type) {
        SparseArray tracks = (SparseArray) this.cache;
        ExtractorSink output = (ExtractorSink) this.source;
        if (type != 3) {
            return output.track(id, type);
        }
        SubtitleTranscodingTrackOutput existing = (SubtitleTranscodingTrackOutput) tracks.get(id);
        if (existing != null) {
            return existing;
        }
        SubtitleTranscodingTrackOutput created = new SubtitleTranscodingTrackOutput(output.track(id, type), (Sniffer) this.holder);
        tracks.put(id, created);
        return created;
    }

    /**
     * Each format gets a freshly generated track id and a type 3 track. The new format copies only
     * the id, MIME type, selection flags, language, accessibility channel and initialization data.
     * A MIME type other than the two caption types fails the checkArgument before any format is
     * set on that track.
     */
    public void createCaptionTracks(ExtractorSink output, TrackIdGenerator idGenerator) {
        TrackOutput[] tracks = (TrackOutput[]) this.holder;
        for (int i = 0; i < tracks.length; i++) {
            idGenerator.generateNewId();
            idGenerator.checkInitialized();
            TrackOutput track = output.track(idGenerator.trackId, 3);
            TrackFormat format = (TrackFormat) ((List) this.source).get(i);
            String mimeType = format.sampleMimeType;
            boolean isCea608 = "application/cea-608".equals(mimeType);
            boolean isCea708 = "application/cea-708".equals(mimeType);
            Assertions.checkArgument("Invalid closed caption MIME type provided: " + mimeType, isCea608 || isCea708);
            String id = format.id;
            // A format without an id takes idGenerator.formatId after one more checkInitialized() call.
            if (id == null) {
                idGenerator.checkInitialized();
                id = idGenerator.formatId;
            }
            TrackFormatBuilder builder = new TrackFormatBuilder();
            builder.id = id;
            builder.sampleMimeType = MimeTypes.normalizeMimeType(mimeType);
            builder.selectionFlags = format.selectionFlags;
            builder.language = format.language;
            builder.accessibilityChannel = format.accessibilityChannel;
            builder.initializationData = format.initializationData;
            track.setFormat(new TrackFormat(builder));
            tracks[i] = track;
        }
    }

    /**
     * Each branch rewinds its source first, so repeated calls decode from the start of the data.
     * Mode 10 reads a ByteBuffer, mode 11 the buffered stream and any other mode the descriptor
     * rewinder in cache.
     */
    public Bitmap decodeBitmap(BitmapFactory.Options options) {
        switch (this.mode) {
            case 10: {
                ByteBuffer buffer = ByteBufferUtil.rewind((ByteBuffer) this.source);
                return BitmapFactory.decodeStream(new ByteBufferStream(buffer), null, options);
            }
            case 11: {
                RecyclableBufferedInputStream stream = ((InputStreamRewinder) this.source).bufferedStream;
                stream.reset();
                return BitmapFactory.decodeStream(stream, null, options);
            }
            default:
                return BitmapFactory.decodeFileDescriptor(((com.bumptech.glide.load.data.ParcelFileDescriptorRewinder) this.cache).rewindAndGet().getFileDescriptor(), null, options);
        }
    }

    @Override
    public void setSeekMap(SeekMap seekMap) {
        ((ExtractorSink) this.source).setSeekMap(seekMap);
    }

    /**
     * Returns the input's position, or -1 until probeAndRead has stored an input.
     */
    public long getContentLength() {
        BufferedMediaInput input = (BufferedMediaInput) this.cache;
        if (input != null) {
            return input.getPosition();
        }
        return -1L;
    }

    /**
     * In the descriptor branch each parser reads a new stream. release() and rewinder.rewindAndGet() run after
     * every parser, on failure too. The first type other than UNKNOWN wins, and an empty list or
     * no match gives UNKNOWN.
     */
    public ImageType getImageType() {
        switch (this.mode) {
            case 10:
                // The mode 10 and 11 branches pass the whole parser list to one helper call over
                // the rewound buffer or the reset stream.
                return Assertions.getImageType((List) this.holder, ByteBufferUtil.rewind((ByteBuffer) this.source));
            case 11: {
                RecyclableBufferedInputStream stream = ((InputStreamRewinder) this.source).bufferedStream;
                stream.reset();
                return Assertions.getImageType((List) this.cache, stream, (ArrayPool) this.holder);
            }
            default: {
                List parsers = (List) this.holder;
                com.bumptech.glide.load.data.ParcelFileDescriptorRewinder rewinder = (com.bumptech.glide.load.data.ParcelFileDescriptorRewinder) this.cache;
                ArrayPool bufferPool = (ArrayPool) this.source;
                int size = parsers.size();
                for (int i = 0; i < size; i++) {
                    ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
                    RecyclableBufferedInputStream stream = null;
                    ImageType type;
                    try {
                        // rewindAndGet here gives each parser the descriptor from its start.
                        stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), bufferPool);
                        type = parser.getType(stream);
                    } catch (Throwable th) {
                        if (stream != null) {
                            stream.release();
                        }
                        rewinder.rewindAndGet();
                        throw th;
                    }
                    stream.release();
                    rewinder.rewindAndGet();
                    if (type != ImageType.UNKNOWN) {
                        return type;
                    }
                }
                return ImageType.UNKNOWN;
            }
        }
    }

    /**
     * True while cache holds an IOException, the same one maybeThrowError throws first;
     * startLoading clears it.
     */
    public boolean hasError() {
        return ((IOException) this.cache) != null;
    }

    /**
     * A line already in cache is kept and true is returned without reading, so repeated calls skip
     * nothing. Pending lines are handed out as they are, untrimmed and even when blank; only lines
     * from the reader are trimmed and skipped when empty. False means the reader is exhausted, and
     * cache is left null.
     */
    public boolean advanceLine() throws IOException {
        ArrayDeque pending = (ArrayDeque) this.holder;
        if (((String) this.cache) == null) {
            if (!pending.isEmpty()) {
                this.cache = (String) pending.poll();
                return true;
            }
            // Skip blank lines.
            String trimmed;
            do {
                String line = ((BufferedReader) this.source).readLine();
                this.cache = line;
                if (line == null) {
                    return false;
                }
                trimmed = line.trim();
                this.cache = trimmed;
            } while (trimmed.isEmpty());
        }
        return true;
    }

    /**
     * cache gets the new input on every call. Once an extractor has been chosen, the method
     * returns before setOutput(output) is called again.
     */
    public void probeAndRead(ByteSource dataReader, Uri uri, Map headers, long position, long length, ExtractorSink output) {
        try {
            BufferedMediaInput input = new BufferedMediaInput(dataReader, position, length);
            this.cache = input;
            if (((StreamExtractor) this.holder) != null) {
                return;
            }
            StreamExtractorFactory factory = (StreamExtractorFactory) this.source;
            StreamExtractor[] extractors;
            synchronized (factory) {
                // The header's type comes first, then the URI's type when it differs, then the
                // default order without those two. So with header type 2 and URI type 2, type 2's
                // extractors are added once, at the front, and the loop skips 2.
                int[] defaultOrder = StreamExtractorFactory.DEFAULT_ORDER;
                ArrayList list = new ArrayList(21);
                List contentTypes = (List) headers.get("Content-Type");
                // Only the first Content-Type value is used; a missing or empty header passes
                // null.
                int headerType = MediaTypes.typeOfMime((contentTypes == null || contentTypes.isEmpty()) ? null : (String) contentTypes.get(0));
                if (headerType != -1) {
                    factory.addExtractors(headerType, list);
                }
                int uriType = MediaTypes.typeOfUri(uri);
                if (uriType != -1 && uriType != headerType) {
                    factory.addExtractors(uriType, list);
                }
                // This reads 21 entries, so StreamExtractorFactory.DEFAULT_ORDER must hold at least 21.
                for (int i = 0; i < 21; i++) {
                    int type = defaultOrder[i];
                    if (type != headerType && type != uriType) {
                        factory.addExtractors(type, list);
                    }
                }
                extractors = (StreamExtractor[]) list.toArray(new StreamExtractor[list.size()]);
            }
            int count = extractors.length;
            CollectionChecks.checkNonnegative(count, "expectedSize");
            FrozenListBuilder failures = new FrozenListBuilder(count);
            // A single candidate is taken without sniffing.
            if (extractors.length != 1) {
                // Try each extractor until one recognizes the stream.
                for (int i = 0; i < extractors.length; i++) {
                    StreamExtractor extractor = extractors[i];
                    try {
                        if (extractor.sniff(input)) {
                            this.holder = extractor;
                            input.resetPeek();
                            break;
                        }
                        failures.addAll(extractor.getTrackInfos());
                    } catch (EOFException e) {
                        // The stream ended while sniffing; move on to the next extractor.
                    } catch (Throwable th) {
                        Assertions.checkState(((StreamExtractor) this.holder) != null || input.getPosition() == position);
                        input.resetPeek();
                        throw th;
                    }
                    // Unless an extractor was chosen, the position must still equal the start, and
                    // the peek is reset, so every sniff begins at the same place.
                    Assertions.checkState(((StreamExtractor) this.holder) != null || input.getPosition() == position);
                    input.resetPeek();
                }
                // The error message lists every extractor's name in probe order, joined by ", ".
                if (((StreamExtractor) this.holder) == null) {
                    Joiner joiner = Joiner.on(", ");
                    Iterator it = Lists.transform(FrozenList.copyOf(extractors), new ExtractorNameFunction(3)).iterator();
                    StringBuilder sb = new StringBuilder();
                    joiner.appendTo(sb, it);
                    String message = "None of the available extractors (" + sb.toString() + ") could read the stream.";
                    UnrecognizedInputFormatException exception = new UnrecognizedInputFormatException(message, null, false, 1);
                    throw exception;
                }
            } else {
                this.holder = extractors[0];
            }
            ((StreamExtractor) this.holder).setOutput(output);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
