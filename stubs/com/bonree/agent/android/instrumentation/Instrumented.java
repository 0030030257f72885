// Stand-in for the Bonree APM agent (not served by any registry here): a class marker that does nothing.
package com.bonree.agent.android.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Instrumented {
}
