package unnamed;

import java.io.IOException;

/** A sample could not be decoded. */
public class DecodeException extends IOException {
}
