/*
 * Observer interface that is handed an EventData through onChanged.
 */
package unnamed;

public interface EventObserver {
    void onChanged(EventData data);
}
