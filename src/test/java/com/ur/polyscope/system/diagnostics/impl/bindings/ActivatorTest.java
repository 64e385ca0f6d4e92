/*
 * Starts an embedded Felix framework with the Activator as a system bundle activator, then checks
 * that exactly one ServicesBinder service is registered and that it is a DiagnosticsBinder.
 */
package com.ur.polyscope.system.diagnostics.impl.bindings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ur.injection.ServicesBinder;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.apache.felix.framework.util.FelixConstants;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;

public class ActivatorTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void theFrameworkStartsTheActivatorWhichRegistersTheBinder() throws Exception {
        Map<String, Object> config = new HashMap<>();
        // The cache goes into a folder that the TemporaryFolder rule removes after the test.
        config.put(Constants.FRAMEWORK_STORAGE, storage.getRoot().getPath());
        config.put(FelixConstants.SYSTEMBUNDLE_ACTIVATORS_PROP, Collections.singletonList(new Activator()));
        Felix framework = new Felix(config);
        framework.start();
        try {
            BundleContext context = framework.getBundleContext();
            Collection<ServiceReference<ServicesBinder>> references = context.getServiceReferences(ServicesBinder.class, null);
            assertEquals(1, references.size());
            assertTrue(context.getService(references.iterator().next()) instanceof DiagnosticsBinder);
        } finally {
            // Stopping in finally ends the framework even after a failed assertion, and
            // waitForStop allows it up to 10 s to finish.
            framework.stop();
            framework.waitForStop(10000);
        }
    }
}
