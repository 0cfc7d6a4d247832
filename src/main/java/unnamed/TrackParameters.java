/*
 * Freezes a TrackParametersBuilder into a value: the override map and disabled-type set become
 * unmodifiable copies, and the language array is cloned, so later edits to the builder do not
 * reach it.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

/** The player's track selection parameters; change them through a {@link TrackParametersBuilder}. */
public final class TrackParameters {
    public final Map<Integer, Integer> overrides;
    public final Set<Integer> disabledTypes;
    public final String[] preferredTextLanguages;
    public final int ignoredTextSelectionFlags;
    public final int preferredTextRoleFlags;

    public TrackParameters(TrackParametersBuilder builder) {
        // Map.copyOf and Set.copyOf throw on null elements, so the builder must hold no null keys
        // or values.
        overrides = Map.copyOf(builder.overrides);
        disabledTypes = Set.copyOf(builder.disabledTypes);
        preferredTextLanguages = builder.preferredTextLanguages.clone();
        ignoredTextSelectionFlags = builder.ignoredTextSelectionFlags;
        preferredTextRoleFlags = builder.preferredTextRoleFlags;
    }
}
