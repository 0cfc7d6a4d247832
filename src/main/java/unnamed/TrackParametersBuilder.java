/*
 * Starts from a TrackParameters, or from empty defaults when given null, and copies its map and
 * set into a HashMap and HashSet so edits leave the source untouched. The language array is shared
 * with the source until setPreferredTextLanguages replaces it with a clone.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Editable copy of {@link TrackParameters}. Track types: 1 audio, 3 text. */
public final class TrackParametersBuilder {
    /** Track type to the index of the chosen track among that type's tracks. */
    public final Map<Integer, Integer> overrides;
    public final Set<Integer> disabledTypes;
    public String[] preferredTextLanguages;
    public int ignoredTextSelectionFlags;
    public int preferredTextRoleFlags;

    public TrackParametersBuilder(TrackParameters parameters) {
        boolean none = parameters == null;
        overrides = none ? new HashMap<>() : new HashMap<>(parameters.overrides);
        disabledTypes = none ? new HashSet<>() : new HashSet<>(parameters.disabledTypes);
        preferredTextLanguages = none ? new String[0] : parameters.preferredTextLanguages;
        ignoredTextSelectionFlags = none ? 0 : parameters.ignoredTextSelectionFlags;
        preferredTextRoleFlags = none ? 0 : parameters.preferredTextRoleFlags;
    }

    public void clearOverridesOfType(int type) {
        overrides.remove(type);
    }

    /**
     * A type holds one override: putting a second index for the same type replaces the first.
     */
    public void setOverride(int type, int index) {
        overrides.put(type, index);
    }

    /**
     * Adding a type already present, or removing one that is absent, changes nothing.
     */
    public void setTrackTypeDisabled(int type, boolean disabled) {
        if (disabled) disabledTypes.add(type); else disabledTypes.remove(type);
    }

    public void setPreferredTextLanguages(String[] languages) {
        preferredTextLanguages = languages.clone();
    }
}
