/*
 * Transport beneath a STOMP client: frames go out as strings through send, arrive as strings from
 * messages, and connection events come from lifecycle.
 */
package no.obsavik.posprinters.data.repository.stomp.provider;

import io.reactivex.Completable;
import io.reactivex.Observable;

import no.obsavik.posprinters.data.repository.stomp.dto.LifecycleEvent;

public interface ConnectionProvider {
    Observable<LifecycleEvent> lifecycle();

    Completable send(String stompMessage);

    Observable<String> messages();

    Completable disconnect();
}
