/*
 * Exercises the component container and its event bus. It checks four things: an interface
 * resolves through its factory with required, optional and set dependencies; a graph missing a
 * required dependency is rejected when built; eager components are built only for the default app;
 * and the bus holds published events until publishing is enabled, then delivers each to its type's
 * subscribers on their executors. Every runtime uses a direct executor, so delivery is synchronous
 * and the log can be checked right after each call.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The component container (as FirebaseApp builds and initialises it) and its event bus. */
public class ComponentRuntimeTest {

    /**
     * One-method interface used as the component type; each factory returns a lambda for it.
     */
    interface Greeter {
        String greet();
    }

    /**
     * Runs each task on the calling thread, so subscribers receive an event before publish
     * returns.
     */
    private static final Executor DIRECT = Runnable::run;

    @Test
    public void resolvesComponentsByInterfaceWithDependenciesAndSets() {
        // The registrar offers Greeter, which needs a String, the set of Integers and an optional
        // Double. It also adds one Integer set member.
        ComponentRegistrar registrar = () -> Arrays.asList(
                Component.builder(Greeter.class)
                        .add(Dependency.required(String.class))
                        .add(Dependency.setOf(Integer.class))
                        .add(Dependency.optional(Double.class))
                        .factory(c -> {
                            // TreeSet sorts the set so the text is stable. The Double is never
                            // registered, so the optional get yields null.
                            String text = c.get(String.class) + " " + new TreeSet<>(c.setOf(Integer.class)) + " " + c.get(Double.class);
                            return () -> text;
                        }).build(),
                Component.intoSet(1, Integer.class));
        // Components passed in directly join those of the registrar: the String "Hi" and a second
        // Integer member, giving the set {1, 2}.
        ComponentRuntime runtime = new ComponentRuntime(DIRECT, Collections.singletonList(registrar),
                Component.of("Hi", String.class), Component.intoSet(2, Integer.class));

        Greeter greeter = runtime.get(Greeter.class);
        assertEquals("Hi [1, 2] null", greeter.greet());
        // A second get returns the same instance, so the factory runs only once.
        assertSame(greeter, runtime.get(Greeter.class));
        assertEquals(new TreeSet<>(Arrays.asList(1, 2)), new TreeSet<>(runtime.setOf(Integer.class)));
        // An unregistered type has no provider, and its set is empty rather than null.
        assertNull(runtime.getProvider(Long.class));
        assertTrue(runtime.setOf(Long.class).isEmpty());
    }

    @Test
    public void missingRequiredDependencyThrows() {
        Component<Greeter> needsDouble = Component.builder(Greeter.class)
                .add(Dependency.required(Double.class)).factory(c -> () -> "").build();
        // Neither a String nor a Double offered only as a set member satisfies a required single
        // Double.
        for (Component<?> offered : Arrays.asList(Component.of("x", String.class), Component.intoSet(1.0, Double.class))) {
            try {
                // The constructor itself validates the graph, so the exception comes before any
                // get.
                new ComponentRuntime(DIRECT, Collections.emptyList(), needsDouble, offered);
                fail("built without a Double");
            } catch (MissingDependencyException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("java.lang.Double"));
            }
        }
        // A single Double component satisfies the dependency, and construction succeeds.
        new ComponentRuntime(DIRECT, Collections.emptyList(), needsDouble, Component.of(1.0, Double.class));
    }

    @Test
    public void eagerComponentsAreBuiltOnInitAndQueuedEventsDeliveredAfter() {
        List<String> log = new ArrayList<>();
        Component<Greeter> eager = Component.builder(Greeter.class).publishes(String.class).eagerInDefaultApp()
                .factory(c -> {
                    log.add("built");
                    c.get(Publisher.class).publish(new Event<>(String.class, "ready"));
                    return () -> "";
                }).build();

        // With false the runtime is not the default app, so an eagerInDefaultApp component is not
        // built.
        new ComponentRuntime(DIRECT, Collections.emptyList(), eager).initializeEagerComponents(false);
        assertTrue(log.isEmpty());

        ComponentRuntime runtime = new ComponentRuntime(DIRECT, Collections.emptyList(), eager);
        runtime.get(Subscriber.class).subscribe(String.class, e -> log.add(e.getPayload()));
        // An event published before initialisation is held, not delivered.
        runtime.get(Publisher.class).publish(new Event<>(String.class, "early"));
        assertTrue(log.isEmpty());
        // Building the eager component logs "built" and publishes "ready". The held queue is then
        // flushed in order, so "early" comes before "ready".
        runtime.initializeEagerComponents(true);
        assertEquals(Arrays.asList("built", "early", "ready"), log);
        // Once the queue is flushed, publishing delivers at once, appending "late" at index 3.
        runtime.get(Publisher.class).publish(new Event<>(String.class, "late"));
        assertEquals("late", log.get(3));
    }

    @Test
    public void eventBusDeliversByTypeOnTheHandlersExecutor() {
        List<String> log = new ArrayList<>();
        // The default executor logs "default" before running each delivery.
        EventBus bus = new EventBus(r -> { log.add("default"); r.run(); });
        EventHandler<String> strings = e -> log.add(e.getPayload());
        bus.subscribe(String.class, strings);
        // Integer events use their own executor, which logs "own".
        bus.subscribe(Integer.class, r -> { log.add("own"); r.run(); }, e -> log.add("int " + e.getPayload()));

        // This event is held until publishing is enabled.
        bus.publish(new Event<>(String.class, "queued"));
        bus.enablePublishingAndFlushPending();
        // A second enable delivers nothing again.
        bus.enablePublishingAndFlushPending();
        bus.publish(new Event<>(Integer.class, 7));
        bus.unsubscribe(String.class, strings);
        // After unsubscribing, String events reach no one.
        bus.publish(new Event<>(String.class, "dropped"));
        // The exact list: the queued string through the default executor, the Integer through its
        // own executor, and nothing for "dropped".
        assertEquals(Arrays.asList("default", "queued", "own", "int 7"), log);
    }
}
