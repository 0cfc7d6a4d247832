package unnamed;

import java.util.ArrayList;

/**
 * A representation's base URLs, the preferred one first.
 */
public final class SourceList extends ArrayList<String> {
}
