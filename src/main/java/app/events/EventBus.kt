/*
 * A single serialized PublishSubject carries every posted event, and listeners filter it by class
 * with ofType, so a listener sees only events posted after it subscribed. Every alias here
 * (publisher, events, instance, bus, dispatcher) refers to that same subject or object.
 */
package app.events

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The app's one event bus: whatever is posted under any of its names reaches every listener of
 * the event's class.
 */
object EventBus {
    /**
     * Serialized, so posts made from several threads reach listeners one after another, never at
     * the same time.
     */
    @JvmField
    val subject: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    /** The subject under the names its posters use. */
    @JvmField
    val publisher: Subject<Any> = subject

    @JvmField
    val events: Subject<Any> = subject

    @JvmField
    val instance: EventBus = this

    /** The bus itself under the names its posters use (`bus.post`, `dispatcher.post`). */
    @JvmField
    val bus: EventBus = this

    @JvmField
    val dispatcher: EventBus = this

    @JvmStatic
    fun post(event: Any) = subject.onNext(event)

    /** The events of one class posted from now on. */
    @JvmStatic
    fun <T : Any> listen(type: Class<T>): Observable<T> = subject.ofType(type)

    /**
     * Same stream as listen.
     */
    @JvmStatic
    fun <T : Any> observe(type: Class<T>): Observable<T> = listen(type)

    @JvmStatic
    fun <T : Any> toObservable(type: Class<T>): Observable<T> = listen(type)
}
