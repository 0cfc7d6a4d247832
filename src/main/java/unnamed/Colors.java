package unnamed;

public final class Colors {
    /** Main text colour. */
    public static final int primary = 0xFFFFFFFF;
    /** Brand colour: titles and focus outlines. */
    public static final int accent = 0xFFF4BA32;
}
