package unnamed;

/**
 * Receives PanelClient's progress texts and each catalogue kind once it is loaded.
 */
public interface CatalogListener {
    void onProgress(String message);

    void onKindLoaded(String kind);
}
