package unnamed;

import java.io.IOException;

/** Audio could not be written out. */
public class AudioOutputException extends IOException {
}
