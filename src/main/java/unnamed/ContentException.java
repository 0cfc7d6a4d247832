package unnamed;

import java.io.IOException;

/** The content is not supported. */
public class ContentException extends IOException {
}
