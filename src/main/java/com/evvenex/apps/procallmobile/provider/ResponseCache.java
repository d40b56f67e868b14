/*
 * Declares an empty, deprecated final class with no members.
 */
package com.evvenex.apps.procallmobile.provider;

@Deprecated
public final class ResponseCache {
}
