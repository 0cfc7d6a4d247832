/*
 * Turns a connection failure into a Portuguese message for the user. Unknown host and timeout get
 * fixed texts; other errors show their own non-blank message, else a generic one.
 */
package unnamed;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public final class ErrorMessages {
    public static boolean hasText(String text) {
        return text != null && !text.trim().isEmpty();
    }

    public static String errorMessage(Throwable error) {
        if (error instanceof UnknownHostException) return "Servidor não encontrado. Verifique sua internet.";
        if (error instanceof SocketTimeoutException) return "O servidor demorou para responder.";
        return error != null && hasText(error.getMessage()) ? error.getMessage() : "Não foi possível conectar ao servidor.";
    }
}
