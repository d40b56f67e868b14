package com.evvenex.apps.procallmobile.io.model;

/**
 * Marks the classes that hold one contact detail (name and value).
 */
public interface ContactDetailsFields {
}
