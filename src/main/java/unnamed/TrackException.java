package unnamed;

import java.io.IOException;

/** A track could not be read. */
public class TrackException extends IOException {
}
