package unnamed;

import java.io.IOException;

import lombok.SneakyThrows;

/**
 * Ends the current operation with a message for the user: it throws an IOException carrying the
 * text, which the screens catch and show.
 */
public final class UserMessages {
    @SneakyThrows
    public static void show(String message) {
        throw new IOException(message);
    }
}
