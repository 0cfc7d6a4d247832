/*
 * Callback interface that takes one EventData per call.
 */
package unnamed;

public interface EventListener {
    void onEvent(EventData data);
}
