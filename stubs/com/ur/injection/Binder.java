package com.ur.injection;

import com.google.inject.Scopes;
import com.google.inject.multibindings.Multibinder;

/**
 * Stand-in for the host application's API: binds plug-in classes on a Guice binder.
 */
public class Binder {
    private final com.google.inject.Binder binder;

    public Binder(com.google.inject.Binder binder) {
        this.binder = binder;
    }

    /**
     * Adds one instance of the implementation to the set of everything bound to the point.
     */
    public <T> void bindToExtensionPoint(Class<T> point, Class<? extends T> implementation) {
        Multibinder.newSetBinder(binder, point).addBinding().to(implementation).in(Scopes.SINGLETON);
    }
}
