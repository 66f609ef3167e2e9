/*
 * Empty class with no fields, methods or constructors beyond the default.
 */
package com.dorvivia.core.common;

public class Placeholder {
}
