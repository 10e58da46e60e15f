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
 * {@link a_2} backed by the registered components, resolved by interface.
 */
public class n extends a_2 {

  /** Returned when no set component is registered for an interface. */
  private static final com.google.firebase.b.a_2<Set<Object>> a = () -> Collections.emptySet();

  private final Map<e_2<?>, v<?>> b = new HashMap<>();
  private final Map<Class<?>, v<?>> c = new HashMap<>();
  private final Map<Class<?>, v<Set<?>>> d = new HashMap<>();

  private final u e;

  public n(
          Executor defaultEventExecutor,
          Iterable<j> registrars,
          e_2<?>... additionalComponents) {
    e = new u(defaultEventExecutor);
    List<e_2<?>> componentsToAdd = new ArrayList<>();
    // Listed ahead of every registrar component, using e, which is created on the line above.
    componentsToAdd.add(
            e_2.a(e, u.class, com.google.firebase.a.d_2.class, com.google.firebase.a.c_2.class));
    for (j registrar : registrars) {
      componentsToAdd.addAll(registrar.getComponents());
    }

    Collections.addAll(componentsToAdd, additionalComponents);
    // Called on the complete list, additional components included, before any factory is stored.
    p.a(componentsToAdd);
    for (e_2<?> component : componentsToAdd) {
      // Each lambda captures its own loop component, so each v builds only that component.
      b.put(component, new v<>(() -> component.b().a(new x(component, this))));
    }
    // Order matters: a() fills the interface map and then checks required dependencies against it,
    // throwing w if one is missing. b() runs only when that check passes.
    a();
    b();
  }

  private void a() {
    for (Map.Entry<e_2<?>, v<?>> componentAndFactory : b.entrySet()) {
      e_2<?> component = componentAndFactory.getKey();
      if (!component.g()) {
        // Skip set bindings.
        continue;
      }
      v<?> lazy = componentAndFactory.getValue();
      for (Class<?> anInterface : component.c()) {
        // When two components list the same interface, the later one overwrites it. HashMap
        // iteration order is unspecified, so which one wins is not fixed.
        c.put(anInterface, lazy);
      }
    }
    c();
  }

  @SuppressWarnings("unchecked")
  private void b() {
    // Groups the v of every component that a() skipped under each interface it lists.
    Map<Class<?>, Set<v<Object>>> lazySets = new HashMap<>();
    for (Map.Entry<e_2<?>, v<?>> componentAndFactory : b.entrySet()) {
      e_2<?> component = componentAndFactory.getKey();
      if (component.g()) {
        continue;
      }
      v<?> lazy = componentAndFactory.getValue();
      for (Class<?> anInterface : component.c()) {
        if (!lazySets.containsKey(anInterface)) {
          lazySets.put(anInterface, new HashSet<v<Object>>());
        }
        lazySets.get(anInterface).add((v<Object>) lazy);
      }
    }

    for (Map.Entry<Class<?>, Set<v<Object>>> entry : lazySets.entrySet()) {
      Set<v<Object>> lazies = entry.getValue();
      d.put(
              entry.getKey(), new v<>(() -> {
                Set<Object> values = new HashSet<>();
                for (v<Object> item : lazies) {
                  values.add(item.get());
                }
                return Collections.unmodifiableSet(values);
              }));
    }
  }

  private void c() {
    for (e_2<?> component : b.keySet()) {
      for (q dependency : component.a()) {
        // Only dependencies whose c() is true are checked, and only against the single-binding
        // map, so a set binding in d never satisfies one.
        if (dependency.c() && !c.containsKey(dependency.a())) {
          throw new w(
                  String.format(
                          "Unsatisfied dependency for component %s: %s",
                          component, dependency.a()));
        }
      }
    }
  }

  public void a(boolean isDefaultApp) {
    for (Map.Entry<e_2<?>, v<?>> entry : b.entrySet()) {
      e_2<?> component = entry.getKey();
      v<?> lazy = entry.getValue();
      // Other components are not requested here. f() components are requested only for the default
      // app.
      if (component.e() || (component.f() && isDefaultApp)) {
        lazy.get();
      }
    }
    // Queued events are delivered only after these components are requested, so events published
    // while they are built reach handlers afterwards.
    e.a();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> com.google.firebase.b.a_2<T> b(Class<T> anInterface) {
    Preconditions.checkNotNull(anInterface, "Null interface requested.");
    // Null when no single binding exists for the interface.
    return (com.google.firebase.b.a_2<T>) c.get(anInterface);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> com.google.firebase.b.a_2<Set<T>> c(Class<T> anInterface) {
    v setProvider = d.get(anInterface);
    if (setProvider != null) {
      return setProvider;
    }
    // With no set binding, callers get a shared provider of an empty set, never null.
    return (com.google.firebase.b.a_2<Set<T>>) (com.google.firebase.b.a_2) a;
  }
}
