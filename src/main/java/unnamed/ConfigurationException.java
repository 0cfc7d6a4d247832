package unnamed;

import java.io.IOException;

/** A reader could not be configured for the stream. */
public class ConfigurationException extends IOException {
}
