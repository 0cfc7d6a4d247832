package unnamed;

import java.util.function.IntConsumer;

/**
 * Notes each catalogue kind that a SessionLoadTask has finished; MediaTrackHolder hands it 3 for
 * live, 4 for films and 5 for series.
 */
public final class LoadedKindMarker implements IntConsumer {
    public final SessionLoadTask job;

    public LoadedKindMarker(SessionLoadTask job) {
        this.job = job;
    }

    @Override
    public final void accept(int code) {
        job.loaded |= 1 << code;
    }
}
