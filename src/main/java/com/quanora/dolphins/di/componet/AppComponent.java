/*
 * Declares an application-level component that has no injection methods and exposes no
 * dependencies.
 */
package com.quanora.dolphins.di.componet;

public interface AppComponent {
}
