package unnamed;

/**
 * The home menu's card edges, icons and labels, and the media type helpers.
 */
public final class MediaTypes {
}
