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
public class n extends AbstractComponentContainer {

  /** Returned when no set component is registered for an interface. */
  private static final com.google.firebase.inject.Provider<Set<Object>> a = () -> Collections.emptySet();

  private final Map<Component<?>, Lazy<?>> b = new HashMap<>();
  private final Map<Class<?>, Lazy<?>> c = new HashMap<>();
  private final Map<Class<?>, Lazy<Set<?>>> d = new HashMap<>();

  private final u e;

  public n(
          Executor defaultEventExecutor,
          Iterable<ComponentRegistrar> registrars,
          Component<?>... additionalComponents) {
    e = new u(defaultEventExecutor);
    List<Component<?>> componentsToAdd = new ArrayList<>();
    // Listed ahead of every registrar component, using e, which is created on the line above.
    componentsToAdd.add(
            Component.of(e, u.class, com.google.firebase.events.Subscriber.class, com.google.firebase.events.Publisher.class));
    for (ComponentRegistrar registrar : registrars) {
      componentsToAdd.addAll(registrar.getComponents());
    }

    Collections.addAll(componentsToAdd, additionalComponents);
    // Called on the complete list, additional components included, before any factory is stored.
    CycleDetector.detect(componentsToAdd);
    for (Component<?> component : componentsToAdd) {
      // Each lambda captures its own loop component, so each Lazy builds only that component.
      b.put(component, new Lazy<>(() -> component.getFactory().create(new RestrictedComponentContainer(component, this))));
    }
    // Order matters: a() fills the interface map and then checks required dependencies against it,
    // throwing MissingDependencyException if one is missing. b() runs only when that check passes.
    a();
    b();
  }

  private void a() {
    for (Map.Entry<Component<?>, Lazy<?>> componentAndFactory : b.entrySet()) {
      Component<?> component = componentAndFactory.getKey();
      if (!component.isValue()) {
        // Skip set bindings.
        continue;
      }
      Lazy<?> lazy = componentAndFactory.getValue();
      for (Class<?> anInterface : component.getProvidedInterfaces()) {
        // When two components list the same interface, the later one overwrites it. HashMap
        // iteration order is unspecified, so which one wins is not fixed.
        c.put(anInterface, lazy);
      }
    }
    c();
  }

  @SuppressWarnings("unchecked")
  private void b() {
    // Groups the Lazy of every component that a() skipped under each interface it lists.
    Map<Class<?>, Set<Lazy<Object>>> lazySets = new HashMap<>();
    for (Map.Entry<Component<?>, Lazy<?>> componentAndFactory : b.entrySet()) {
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
      d.put(
              entry.getKey(), new Lazy<>(() -> {
                Set<Object> values = new HashSet<>();
                for (Lazy<Object> item : lazies) {
                  values.add(item.get());
                }
                return Collections.unmodifiableSet(values);
              }));
    }
  }

  private void c() {
    for (Component<?> component : b.keySet()) {
      for (Dependency dependency : component.getDependencies()) {
        // Only dependencies whose isRequired() is true are checked, and only against the single-binding
        // map, so a set binding in d never satisfies one.
        if (dependency.isRequired() && !c.containsKey(dependency.getInterface())) {
          throw new MissingDependencyException(
                  String.format(
                          "Unsatisfied dependency for component %s: %s",
                          component, dependency.getInterface()));
        }
      }
    }
  }

  public void a(boolean isDefaultApp) {
    for (Map.Entry<Component<?>, Lazy<?>> entry : b.entrySet()) {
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
    e.a();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> com.google.firebase.inject.Provider<T> getProvider(Class<T> anInterface) {
    Preconditions.checkNotNull(anInterface, "Null interface requested.");
    // Null when no single binding exists for the interface.
    return (com.google.firebase.inject.Provider<T>) c.get(anInterface);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> com.google.firebase.inject.Provider<Set<T>> setOfProvider(Class<T> anInterface) {
    Lazy setProvider = d.get(anInterface);
    if (setProvider != null) {
      return setProvider;
    }
    // With no set binding, callers get a shared provider of an empty set, never null.
    return (com.google.firebase.inject.Provider<Set<T>>) (com.google.firebase.inject.Provider) a;
  }
}
