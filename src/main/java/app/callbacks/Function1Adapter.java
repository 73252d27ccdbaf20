/*
 * Empty abstract base for one-argument function types; subclasses supply invoke.
 */
package app.callbacks;

import kotlin.jvm.functions.Function1;

public abstract class Function1Adapter implements Function1 {}
