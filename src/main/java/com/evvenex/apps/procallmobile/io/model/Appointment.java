/*
 * Calendar appointment that Gson reads from JSON strings or readers, and that merges field by
 * field as a Mergeable. It crosses Android component boundaries as a Parcelable that reuses the
 * JSON form. writeToParcel writes one JSON string, and CREATOR reads that string back through
 * fromJsonString, so the two must stay paired. Identity is the id alone, so updates to the same
 * appointment compare equal whatever their other fields hold.
 */
package com.evvenex.apps.procallmobile.io.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Reader;
import java.util.Date;

public final class Appointment extends Mergeable<Appointment> implements Parcelable {

    public static final Parcelable.Creator<Appointment> CREATOR = new Parcelable.Creator<Appointment>() {
        public Appointment createFromParcel(Parcel in) {
            final String stringRepr = in.readString();
            return Appointment.fromJsonString(stringRepr);
        }

        public Appointment[] newArray(int size) {
            return new Appointment[size];
        }
    };

    public static Appointment fromJsonString(String jsonString) {
        return GsonUtils.gson.fromJson(jsonString, Appointment.class);
    }

    public static Appointment fromJsonReader(Reader reader) {
        return GsonUtils.gson.fromJson(reader, Appointment.class);
    }

    public enum AppointmentState {
        FREE, TENTATIVE, BUSY, OUTOFOFFICE
    }

    @SerializedName("id")
    public String id;

    @SerializedName("datefrom")
    public Date dateFrom;

    @SerializedName("dateto")
    public Date dateTo;

    @SerializedName("category")
    public String category;

    @SerializedName("status")
    public AppointmentState status;

    @SerializedName("subject")
    public String subject;

    @SerializedName("text")
    public String text;

    public String toJsonString() {
        return GsonUtils.gson.toJson(this);
    }

    @Override
    public String toString() {
        return toJsonString();
    }

    @Override
    public int hashCode() {
        // Hash and equality use only id. Two appointments with null ids are equal and hash to 0,
        // which matches TextUtils.equals treating two nulls as equal.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Appointment && TextUtils.equals(id, ((Appointment) o).id);
    }

    @Override
    public Appointment merge(Appointment other) {
        if (other != null) {
            id = merge(id, other.id);
            dateFrom = merge(dateFrom, other.dateFrom);
            dateTo = merge(dateTo, other.dateTo);
            category = merge(category, other.category);
            status = merge(status, other.status);
            subject = merge(subject, other.subject);
            text = merge(text, other.text);
        }
        return this;
    }

    @Override
    public int describeContents() {
        // Nothing but the JSON string is written, so no special contents such as file descriptors
        // are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // createFromParcel reads exactly one string, so nothing else may be written here.
        out.writeString(toJsonString());
    }
}
