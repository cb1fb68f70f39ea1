/*
 * Callback contract with a single method that implementers run when notified.
 */
package com.lannevio.hnxf.base;

public interface IListener {

    public void notifyAllActivity();
}
