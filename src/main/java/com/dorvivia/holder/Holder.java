/*
 * Marker annotation without members; default class retention hides it at run time.
 */
package com.dorvivia.holder;

public @interface Holder {
}
