/*
 * Empty final class: it has no members and cannot be subclassed.
 */
package com.dorvivia.snail.util;

public final class Utils {
}
