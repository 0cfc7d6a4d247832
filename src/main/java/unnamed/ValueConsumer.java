/*
 * Carries one EventData to a listener. The constructor used sets kind, and dispatch calls onEvent
 * on an EventListener for kind 0 or onChanged on an EventObserver otherwise.
 */
package unnamed;

public final class ValueConsumer implements ListenerEvent {
    public final int kind;
    public final EventData data;

    public ValueConsumer(EventSource source, EventData data) {
        this.kind = 0;
        this.data = data;
    }

    @Override
    public final void dispatch(Object listener) {
        // A listener that is not of the type the kind expects makes the cast throw
        // ClassCastException.
        switch(this.kind) {
            case 0: {
                EventListener eventListener = (EventListener) listener;
                eventListener.onEvent(this.data);
                int code = this.data.code;
                return;
            }
            default: {
                ((EventObserver) listener).onChanged(this.data);
                return;
            }
        }
    }

    public ValueConsumer(EventData data) {
        this.kind = 1;
        this.data = data;
    }
}
