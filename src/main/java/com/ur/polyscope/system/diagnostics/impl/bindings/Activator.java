/*
 * Registers one DiagnosticsBinder as an OSGi ServicesBinder service, with no service properties,
 * when the bundle starts; stop does no cleanup of its own.
 */
package com.ur.polyscope.system.diagnostics.impl.bindings;

import com.ur.injection.ServicesBinder;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	public void start(BundleContext bundleContext) {
		bundleContext.registerService(ServicesBinder.class, new DiagnosticsBinder(), null);
	}

	public void stop(BundleContext bundleContext) {}
}
