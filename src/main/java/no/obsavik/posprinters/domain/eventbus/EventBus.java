package no.obsavik.posprinters.domain.eventbus;

import com.jakewharton.rxrelay.PublishRelay;
import com.jakewharton.rxrelay.Relay;

import javax.inject.Singleton;

import rx.Observable;

@Singleton public class EventBus {
  /**
   * Serialized so that post() can be called from several threads. A PublishRelay never replays, so
   * a subscriber sees only events posted after it registers.
   */
  private final Relay<Object, Object> busSubject = PublishRelay.create().toSerialized();

  /**
   * Returns observable that emits all items posted to the {@code EventBus} with type {@code T}.
   *
   * @param eventClass type of items what observable should emit.
   */
  public <T> Observable<T> register(Class<T> eventClass) {
    // This matches the exact class only. An instance of a subclass of eventClass is not delivered.
    return busSubject
        .filter(event -> event.getClass().equals(eventClass))
        .map(event -> (T) event);
  }

  /**
   * Posts the event to the event bus.
   *
   * @param event event that will be published to all subscribers.
   */
  public void post(Object event) {
    busSubject.call(event);
  }
}
