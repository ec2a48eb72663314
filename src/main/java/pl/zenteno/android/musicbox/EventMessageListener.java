/*
 * Forwards broker messages of type 2 to a string event subject by passing on the bundle's "events"
 * string; messages with any other type id are ignored.
 */
package pl.zenteno.android.musicbox;

import android.os.Bundle;

public final class EventMessageListener implements MessageBroker.MessageListener {
    public EventSubject<String> eventSubject;

    public EventMessageListener(EventSubject<String> eventSubject) {
        this.eventSubject = eventSubject;
    }

    @Override
    public void onMessageTriggered(int typeId, Bundle bundle) {
        if (typeId == 2) {
            this.eventSubject.onNext(bundle.getString("events"));
        }
    }
}
