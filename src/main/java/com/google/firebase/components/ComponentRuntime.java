package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * {@link AbstractComponentContainer} backed by the registered components, resolved by interface.
 */
public class ComponentRuntime extends AbstractComponentContainer {

  /** Returned when no set component is registered for an interface. */
  private static final com.google.firebase.inject.Provider<Set<Object>> EMPTY_PROVIDER = () -> Collections.emptySet();

  private final Map<Component<?>, Lazy<?>> components = new HashMap<>();
  private final Map<Class<?>, Lazy<?>> lazyInstanceMap = new HashMap<>();
  private final Map<Class<?>, Lazy<Set<?>>> lazySetMap = new HashMap<>();

  private final EventBus eventBus;

  public ComponentRuntime(
          Executor defaultEventExecutor,
          Iterable<ComponentRegistrar> registrars,
          Component<?>... additionalComponents) {
    eventBus = new EventBus(defaultEventExecutor);
    List<Component<?>> componentsToAdd = new ArrayList<>();
    // Listed ahead of every registrar component, using eventBus, which is created on the line above.
    componentsToAdd.add(
            Component.of(eventBus, EventBus.class, com.google.firebase.events.Subscriber.class, com.google.firebase.events.Publisher.class));
    for (ComponentRegistrar registrar : registrars) {
      componentsToAdd.addAll(registrar.getComponents());
    }

    Collections.addAll(componentsToAdd, additionalComponents);
    // Called on the complete list, additional components included, before any factory is stored.
    CycleDetector.detect(componentsToAdd);
    for (Component<?> component : componentsToAdd) {
      // Each lambda captures its own loop component, so each Lazy builds only that component.
      components.put(component, new Lazy<>(() -> component.getFactory().create(new RestrictedComponentContainer(component, this))));
    }
    // Order matters: processInstanceComponents() fills the interface map and then checks required
    // dependencies against it, throwing MissingDependencyException if one is missing.
    // processSetComponents() runs only when that check passes.
    processInstanceComponents();
    processSetComponents();
  }

  private void processInstanceComponents() {
    for (Map.Entry<Component<?>, Lazy<?>> componentAndFactory : components.entrySet()) {
      Component<?> component = componentAndFactory.getKey();
      if (!component.isValue()) {
        // Skip set bindings.
        continue;
      }
      Lazy<?> lazy = componentAndFactory.getValue();
      for (Class<?> anInterface : component.getProvidedInterfaces()) {
        // When two components list the same interface, the later one overwrites it. HashMap
        // iteration order is unspecified, so which one wins is not fixed.
        lazyInstanceMap.put(anInterface, lazy);
      }
    }
    validateDependencies();
  }

  @SuppressWarnings("unchecked")
  private void processSetComponents() {
    // Groups the Lazy of every component that processInstanceComponents() skipped under each interface it lists.
    Map<Class<?>, Set<Lazy<Object>>> lazySets = new HashMap<>();
    for (Map.Entry<Component<?>, Lazy<?>> componentAndFactory : components.entrySet()) {
      Component<?> component = componentAndFactory.getKey();
      if (component.isValue()) {
        continue;
      }
      Lazy<?> lazy = componentAndFactory.getValue();
      for (Class<?> anInterface : component.getProvidedInterfaces()) {
        if (!lazySets.containsKey(anInterface)) {
          lazySets.put(anInterface, new HashSet<Lazy<Object>>());
        }
        lazySets.get(anInterface).add((Lazy<Object>) lazy);
      }
    }

    for (Map.Entry<Class<?>, Set<Lazy<Object>>> entry : lazySets.entrySet()) {
      Set<Lazy<Object>> lazies = entry.getValue();
      lazySetMap.put(
              entry.getKey(), new Lazy<>(() -> {
                Set<Object> values = new HashSet<>();
                for (Lazy<Object> item : lazies) {
                  values.add(item.get());
                }
                return Collections.unmodifiableSet(values);
              }));
    }
  }

  private void validateDependencies() {
    for (Component<?> component : components.keySet()) {
      for (Dependency dependency : component.getDependencies()) {
        // Only dependencies whose isRequired() is true are checked, and only against the single-binding
        // map, so a set binding in lazySetMap never satisfies one.
        if (dependency.isRequired() && !lazyInstanceMap.containsKey(dependency.getInterface())) {
          throw new MissingDependencyException(
                  String.format(
                          "Unsatisfied dependency for component %s: %s",
                          component, dependency.getInterface()));
        }
      }
    }
  }

  public void initializeEagerComponents(boolean isDefaultApp) {
    for (Map.Entry<Component<?>, Lazy<?>> entry : components.entrySet()) {
      Component<?> component = entry.getKey();
      Lazy<?> lazy = entry.getValue();
      // Other components are not requested here. isEagerInDefaultApp() components are requested only for the default
      // app.
      if (component.isAlwaysEager() || (component.isEagerInDefaultApp() && isDefaultApp)) {
        lazy.get();
      }
    }
    // Queued events are delivered only after these components are requested, so events published
    // while they are built reach handlers afterwards.
    eventBus.enablePublishingAndFlushPending();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> com.google.firebase.inject.Provider<T> getProvider(Class<T> anInterface) {
    Preconditions.checkNotNull(anInterface, "Null interface requested.");
    // Null when no single binding exists for the interface.
    return (com.google.firebase.inject.Provider<T>) lazyInstanceMap.get(anInterface);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> com.google.firebase.inject.Provider<Set<T>> setOfProvider(Class<T> anInterface) {
    Lazy setProvider = lazySetMap.get(anInterface);
    if (setProvider != null) {
      return setProvider;
    }
    // With no set binding, callers get a shared provider of an empty set, never null.
    return (com.google.firebase.inject.Provider<Set<T>>) (com.google.firebase.inject.Provider) EMPTY_PROVIDER;
  }
}
