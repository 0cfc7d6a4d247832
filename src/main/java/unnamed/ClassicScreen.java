package unnamed;

/**
 * Focus state of a classic screen: ScreenFocusListener sets headerFocused when focus moves onto
 * a "classic-header-" view, and clears it when focus moves elsewhere.
 */
public final class ClassicScreen {
    public boolean headerFocused;
}
