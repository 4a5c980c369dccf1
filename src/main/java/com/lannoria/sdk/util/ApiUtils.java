/*
 * Declares a public class with no fields or methods.
 */
package com.lannoria.sdk.util;

public class ApiUtils {
}
