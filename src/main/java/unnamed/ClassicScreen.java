package unnamed;

/**
 * Focus state of a classic screen: ScreenFocusListener clears headerFocused when focus moves onto
 * a "classic-header-" view.
 */
public final class ClassicScreen {
    public boolean headerFocused;
}
