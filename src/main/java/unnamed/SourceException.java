package unnamed;

import java.io.IOException;

/** The data source failed. */
public class SourceException extends IOException {
}
