package com.ur.injection;

/**
 * Stand-in for the host application's API: a plug-in's bindings, which the host binds before any
 * plug-in is loaded.
 */
public interface ServicesBinder {

    void bind(Binder binder);

    void load(Builder builder);
}
