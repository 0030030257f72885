/*
 * Marker interface with no methods, so implementers take on no obligations.
 */
package com.quanora.framework.pahybrid.listener;

public interface CheckInitAppListener {
}
