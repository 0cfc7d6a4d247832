package unnamed;

import java.text.Normalizer;
import java.util.Locale;

public final class TextNormalizer {
    /** Lower case without accents; anything but a-z and 0-9 becomes one space. */
    public static String normalize(String value) {
        if (value == null) return "";
        var plain = Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        return plain.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
    }
}
