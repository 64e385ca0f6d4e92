/*
 * Callbacks a probe uses to report a finding at info or warning level.
 */
package com.ur.polyscope.system.diagnostics.impl;

public interface SetTrigger {
    void triggerInfo(String message, Object... values);

    void triggerWarning(String message, Object... values);
}
