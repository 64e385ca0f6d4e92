/*
 * Runs the diagnostics plug-in inside a minimal host. An embedded Felix framework starts with the
 * plug-in's Activator as a system bundle activator, and the ServicesBinder services it registers
 * are collected. Those binders are bound into one Guice injector and then loaded against it. The
 * dashboard actions and flight recorder probes are fetched once from the injector and serve a read
 * loop over standard input. When input ends, the watchers and the framework are shut down.
 */
package com.ur.polyscope.system.diagnostics.example;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.ur.dashboardserver.DashBoardAction;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;
import com.ur.polyscope.system.diagnostics.impl.ApplicationDiagnosticsThread;
import com.ur.polyscope.system.diagnostics.impl.bindings.Activator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.felix.framework.Felix;
import org.apache.felix.framework.util.FelixConstants;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;

/**
 * Example that plays the host application's part, and no more: an embedded Felix framework starts
 * the plug-in's Activator, every ServicesBinder is bound and loaded on a Guice injector, and each
 * line of standard input is a dashboard command, or "flight report". The end of input stops the
 * watchers, the framework and the program.
 */
public class HostExample {

    public static void main(String[] args) throws Exception {
        Map<String, Object> config = new HashMap<>();
        // Felix needs a storage area for its bundle cache, and a fresh temporary directory gives
        // each run its own.
        config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix-cache").toString());
        // Listing the Activator here makes the framework call its start with the system bundle's
        // context, so its services appear without installing any bundle.
        config.put(FelixConstants.SYSTEMBUNDLE_ACTIVATORS_PROP, Collections.singletonList(new Activator()));
        Felix framework = new Felix(config);
        framework.start();

        BundleContext context = framework.getBundleContext();
        final List<ServicesBinder> binders = new ArrayList<>();
        // A null filter matches every registered ServicesBinder.
        for (ServiceReference<ServicesBinder> each : context.getServiceReferences(ServicesBinder.class, null)) {
            binders.add(context.getService(each));
        }
        // All binders must contribute to one module before the injector is created, because Guice
        // bindings cannot be added to an injector afterwards.
        Injector injector = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                for (ServicesBinder each : binders) {
                    each.bind(new Binder(binder()));
                }
            }
        });
        // load can only run once the injector exists, because it takes a Builder over the finished
        // injector; DiagnosticsBinderTest shows the diagnostics watchers running after this step.
        for (ServicesBinder each : binders) {
            each.load(new Builder(injector));
        }

        // Taken once: an action may keep state between commands, as the UI lock does.
        Set<DashBoardAction> actions = injector.getInstance(Key.get(new TypeLiteral<Set<DashBoardAction>>() {}));
        // Both sets are multibound extension points, and a TypeLiteral keeps the generic element
        // type in the lookup key.
        Set<FlightRecorderProbe> probes = injector.getInstance(Key.get(new TypeLiteral<Set<FlightRecorderProbe>>() {}));

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null) {
            // Surrounding spaces are ignored for this command only; any other line, even an empty
            // one, goes to the dashboard unchanged.
            if (line.trim().equals("flight report")) {
                flightReport(probes);
            } else {
                System.out.println(dashboard(actions, line));
            }
        }

        // Stops the watchers that load started, reaching them through the injector rather than
        // through the framework.
        injector.getInstance(ApplicationDiagnosticsThread.class).stopWatchers();
        framework.stop();
        // A timeout of zero waits until the framework has fully stopped, however long that takes.
        framework.waitForStop(0);
        // The reset timer's thread is not a daemon and is never cancelled.
        System.exit(0);
    }

    /**
     * Offers the line to each action in the set's iteration order and returns the first accepting
     * action's answer, so if two actions accept the same line, that order decides which one runs.
     */
    private static String dashboard(Set<DashBoardAction> actions, String line) {
        for (DashBoardAction each : actions) {
            if (each.canHandleMessage(line)) {
                return each.execute(line);
            }
        }
        return "Not understood: " + line;
    }

    /**
     * Probes whose report types exclude MANUAL are skipped; each remaining probe prints its name,
     * its own output, and one line per attachment in the form folder/name (media type).
     */
    private static void flightReport(Set<FlightRecorderProbe> probes) {
        for (FlightRecorderProbe each : probes) {
            if (!each.getApplicableReportTypes().contains(FlightRecorderTriggerType.MANUAL)) {
                continue;
            }
            System.out.println(each.getName());
            each.write(System.out);
            for (FlightRecorderAttachment attachment : each.getFileAttachments()) {
                System.out.println("  " + attachment.getTargetFolder() + "/" + attachment.getFile().getName() + " (" + attachment.getMediaType() + ")");
            }
        }
        // The closing marker is printed even when no probe applies, so a reader can see where the
        // report ends.
        System.out.println("End of flight report");
    }
}
