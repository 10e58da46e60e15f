package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Events published before enablePublishingAndFlushPending() are queued. After it, each event goes straight to the handlers
 * registered under the key event.getType() returns.
 */
class EventBus implements com.google.firebase.events.Subscriber, com.google.firebase.events.Publisher {
  /**
   * Handlers by event type, each with the executor that runs it.
   */
  private final Map<Class<?>, ConcurrentHashMap<com.google.firebase.events.EventHandler<Object>, Executor>>
          handlerMap = new HashMap<>();

  /** Events published before the queue is drained; null once it has been drained. */
  private Queue<com.google.firebase.events.Event<?>> pendingEvents = new ArrayDeque<>();

  /** Executor for handlers subscribed without one. */
  private final Executor defaultExecutor;

  EventBus(Executor defaultExecutor) {
    this.defaultExecutor = defaultExecutor;
  }

  /**
   * Returns the handler and executor entries for the given event's type, or an empty Set if
   * there are none.
   */
  private synchronized Set<Map.Entry<com.google.firebase.events.EventHandler<Object>, Executor>> getHandlers(
          com.google.firebase.events.Event<?> event) {
    Map<com.google.firebase.events.EventHandler<Object>, Executor> subscribers = this.handlerMap.get(event.getType());
    if (subscribers == null) {
      return Collections.emptySet();
    }
    // This is a live view of a ConcurrentHashMap. Iterating it outside the lock tolerates
    // concurrent subscriptions without ConcurrentModificationException.
    return subscribers.entrySet();
  }

  void enablePublishingAndFlushPending() {
    Queue<com.google.firebase.events.Event<?>> localQueue = null;
    synchronized (this) {
      if (this.pendingEvents != null) {
        localQueue = this.pendingEvents;
      } else {
        return;
      }
      // Nulling the queue under the lock makes later publishes skip it, and a second call returns
      // at once. Events published during the loop below may reach handlers before older queued
      // ones.
      this.pendingEvents = null;
    }
    for (com.google.firebase.events.Event<?> event : localQueue) {
      this.publish(event);
    }
  }

  @SuppressWarnings("unchecked")
  public void publish(com.google.firebase.events.Event<?> event) {
    Preconditions.checkNotNull(event);

    synchronized (this) {
      // The lock covers only the check and the enqueue. Handlers are dispatched outside it.
      if (pendingEvents != null) {
        pendingEvents.add(event);
        return;
      }
    }

    for (final Map.Entry<com.google.firebase.events.EventHandler<Object>, Executor> handlerEntry : getHandlers(event)) {
      handlerEntry.getValue().execute(
              () -> ((com.google.firebase.events.EventHandler) handlerEntry.getKey()).handle(event));
    }
  }

  @Override
  public <T> void subscribe(Class<T> type, com.google.firebase.events.EventHandler<? super T> handler) {
    subscribe(type, this.defaultExecutor, handler);
  }

  @SuppressWarnings("unchecked")
  @Override
  public synchronized <T> void subscribe(
          Class<T> type, Executor executor, com.google.firebase.events.EventHandler<? super T> handler) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);
    Preconditions.checkNotNull(executor);

    if (!handlerMap.containsKey(type)) {
      handlerMap.put(type, new ConcurrentHashMap<com.google.firebase.events.EventHandler<Object>, Executor>());
    }

    // Subscribing the same handler again replaces its executor instead of adding a second entry.
    handlerMap.get(type).put((com.google.firebase.events.EventHandler<Object>) handler, executor);
  }

  @Override
  public synchronized <T> void unsubscribe(
          Class<T> type, com.google.firebase.events.EventHandler<? super T> handler) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);

    if (!handlerMap.containsKey(type)) {
      return;
    }
    handlerMap.get(type).remove(handler);
  }
}
