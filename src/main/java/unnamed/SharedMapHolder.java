/*
 * Owns one HashMap, fresh and empty for each instance, alongside a single class-wide ValueProvider
 * built with argument 1 when the class loads.
 */
package unnamed;

import java.util.HashMap;

public final class SharedMapHolder {
    public final HashMap map;

    public static final ValueProvider sharedValue = new ValueProvider(1);

    public SharedMapHolder(int variant) {
        // Each listed variant, and any unlisted value, yields the same kind of empty map.
        switch(variant) {
            case 1: {
                this.map = new HashMap();
                return;
            }
            case 2: {
                this.map = new HashMap();
                return;
            }
            case 3: {
                this.map = new HashMap();
                return;
            }
            default: {
                this.map = new HashMap();
            }
        }
    }
}
