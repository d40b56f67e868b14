/*
 * Extends Date with two flags saying whether the value carries a time part and a date part. Both
 * start true and change only through the setters, so every constructor yields a value treated as a
 * full date and time until told otherwise.
 */
package com.evvenex.apps.procallmobile.io.model;

import java.util.Date;

public class XDate extends Date {
    private boolean hasTimeInformation = true;
    private boolean hasDateInformation = true;

    public XDate() {
        super();
    }

    public XDate(int year, int month, int day) {
        super(year, month, day);
    }

    public XDate(int year, int month, int day, int hour, int minute) {
        super(year, month, day, hour, minute);
    }

    public XDate(int year, int month, int day, int hour, int minute, int second) {
        super(year, month, day, hour, minute, second);
    }

    public XDate(long milliseconds) {
        super(milliseconds);
    }

    public XDate(String string) {
        super(string);
    }

    /**
     * Copies only the millisecond time, so flags set on a source XDate are not carried over.
     */
    public XDate(Date date) {
        this(date.getTime());
    }

    public boolean hasTimeInformation() {
        return hasTimeInformation;
    }

    public void setHasTimeInformation(boolean hasTimeInformation) {
        this.hasTimeInformation = hasTimeInformation;
    }

    public boolean hasDateInformation() {
        return hasDateInformation;
    }

    public void setHasDateInformation(boolean hasDateInformation) {
        this.hasDateInformation = hasDateInformation;
    }
}
