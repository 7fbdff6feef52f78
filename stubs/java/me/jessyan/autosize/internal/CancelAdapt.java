/*
 * Stand-in for AutoSize's marker interface me.jessyan.autosize.internal.CancelAdapt (not served):
 * a screen that implements it keeps the system density.
 */
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
