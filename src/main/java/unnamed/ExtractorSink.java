package unnamed;

/** Receives what an extractor finds: a TrackOutput per track id and type, the end of tracks and the seek map. */
public interface ExtractorSink {
    /** The output of an extractor that has none yet. */
    ExtractorSink NONE = new ExtractorSink() {
        @Override
        public TrackOutput track(int id, int type) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void endTracks() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setSeekMap(SeekMap seekMap) {
            throw new UnsupportedOperationException();
        }
    };

    /** Types: 1 audio, 2 video, 3 text, 5 metadata. */
    TrackOutput track(int id, int type);

    void endTracks();

    void setSeekMap(SeekMap seekMap);
}
