/*
 * Implementers reset their fields to an unknown or empty state.
 */
package com.evvenex.apps.procallmobile.io.model;

/**
 * Data that can be marked as out of date, e.g. when the event session is lost.
 */
public interface Invalidatable {
    void invalidate();
}
