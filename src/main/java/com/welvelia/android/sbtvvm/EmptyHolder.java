/*
 * Declares a final class with no fields, methods or constructors.
 */
package com.welvelia.android.sbtvvm;

public final class EmptyHolder {
}
