/*
 * Holds no fields or methods, so an instance conveys nothing beyond its type.
 */
package com.talletia.softda.event2;

public class EmptyEvent {
}
