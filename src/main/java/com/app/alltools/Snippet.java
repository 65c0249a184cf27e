/*
 * Declares an empty public class with no fields or methods.
 */
package com.app.alltools;

public class Snippet {}
