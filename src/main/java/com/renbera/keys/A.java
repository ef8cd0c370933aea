/*
 * Declares A, an empty public class with no fields or methods.
 */
package com.renbera.keys;

public class A {
}
