/*
 * Declares a final class with no members.
 */
package com.sybevik.res;

public final class EmptyResources {
}
