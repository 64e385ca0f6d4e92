/*
 * Binds DiagnosticsBinder into a Guice injector and loads it in the same order the host uses. It
 * then checks which implementations each extension point's set holds. There should be two
 * watchers, running after load and stopped by stopWatchers, plus the profile dashboard action and
 * the GUI diagnostics probe. The UI lock action should appear only when allow.ui.lock=true is in
 * the settings. Comparing sets of classes makes the checks independent of iteration order and of
 * instance identity.
 */
package com.ur.polyscope.system.diagnostics.impl.bindings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.util.Types;
import com.ur.dashboardserver.DashBoardAction;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;
import com.ur.polyscope.system.diagnostics.Watcher;
import com.ur.polyscope.system.diagnostics.impl.ApplicationDiagnosticsThread;
import com.ur.polyscope.system.diagnostics.impl.TestEnvironment;
import com.ur.polyscope.system.diagnostics.impl.ThreadedWatcher;
import com.ur.polyscope.system.diagnostics.impl.UIBlockedWatcher;
import com.ur.polyscope.system.diagnostics.impl.flightrecorder.GuiDiagnosticsProbe;
import com.ur.polyscope.system.diagnostics.impl.profile.HeapThresholdWatcher;
import com.ur.polyscope.system.diagnostics.impl.profile.LockUIThreadAction;
import com.ur.polyscope.system.diagnostics.impl.profile.ProfileDashBoardAction;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;

public class DiagnosticsBinderTest {
    @Rule
    public TestEnvironment environment = new TestEnvironment();

    @Test
    public void loadStartsBothWatchersBesideTheProfileActionAndTheProbe() {
        Injector injector = bindAndLoad();
        Set<?> watchers = extensions(injector, Watcher.class);
        assertEquals(classes(UIBlockedWatcher.class, HeapThresholdWatcher.class), classesOf(watchers));
        for (Object each : watchers) {
            // Nothing else in this test starts the watchers, so not stopped here means load
            // started them.
            assertFalse(((ThreadedWatcher) each).isStopped());
        }
        assertEquals(classes(ProfileDashBoardAction.class), classesOf(extensions(injector, DashBoardAction.class)));
        assertEquals(classes(GuiDiagnosticsProbe.class), classesOf(extensions(injector, FlightRecorderProbe.class)));

        // Without this call, the watchers that load started would keep running after the test.
        injector.getInstance(ApplicationDiagnosticsThread.class).stopWatchers();
        for (Object each : watchers) {
            assertTrue(((ThreadedWatcher) each).isStopped());
        }
    }

    @Test
    public void theUILockIsBoundOnlyWhenAllowed() throws Exception {
        // Written before bindAndLoad, so the binder sees the setting.
        environment.settings("allow.ui.lock=true");
        Injector injector = bindAndLoad();
        assertEquals(classes(ProfileDashBoardAction.class, LockUIThreadAction.class), classesOf(extensions(injector, DashBoardAction.class)));
        injector.getInstance(ApplicationDiagnosticsThread.class).stopWatchers();
    }

    /**
     * Follows the host's order: bind inside the module, create the injector, then load with a
     * Builder over it.
     */
    private static Injector bindAndLoad() {
        final DiagnosticsBinder diagnosticsBinder = new DiagnosticsBinder();
        Injector injector = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                diagnosticsBinder.bind(new Binder(binder()));
            }
        });
        diagnosticsBinder.load(new Builder(injector));
        return injector;
    }

    private static Set<?> extensions(Injector injector, Class<?> point) {
        // Types.setOf builds the Set type of the given point at run time, so one helper can look
        // up any multibound set.
        return (Set<?>) injector.getInstance(Key.get(Types.setOf(point)));
    }

    private static Set<Class<?>> classes(Class<?>... classes) {
        return new HashSet<>(Arrays.asList(classes));
    }

    /**
     * Reduces instances to their classes, so two instances of one class collapse into one entry
     * and the check compares kinds, not counts.
     */
    private static Set<Class<?>> classesOf(Set<?> objects) {
        Set<Class<?>> result = new HashSet<>();
        for (Object each : objects) {
            result.add(each.getClass());
        }
        return result;
    }
}
