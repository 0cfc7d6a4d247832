// Stand-in for Glide's ResourceTranscoder.
package unnamed;

public interface ResourceTranscoder {
    Resource transcode(Resource resource, Options options);
}
