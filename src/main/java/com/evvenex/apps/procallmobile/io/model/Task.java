/*
 * Models a task exchanged with the server as JSON. Gson fills the public fields by their
 * serialized names, and the same JSON string serves for toString and for Parcel transfer, so a
 * parcelled task is rebuilt by parsing rather than by copying fields. Identity rests on id alone,
 * which lets merge accept only a saved copy with the same id. Two comparators order tasks, one by
 * start date and one by contact display name with start date breaking ties.
 */
package com.evvenex.apps.procallmobile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;
import java.util.Date;

public final class Task extends Mergeable<Task> implements Parcelable {
    public static final transient Comparator<Task> DATE_COMPARATOR = new Comparator<Task>() {
        @Override
        public int compare(Task lhs, Task rhs) {
            // Null start dates sort before any date and tie with each other; otherwise Date order
            // applies, so a task with no date comes ahead of one scheduled at any time.
            return lhs.startdate == null && rhs.startdate == null ? 0 :
                        lhs.startdate == null ? -1 :
                        rhs.startdate == null ? 1 : lhs.startdate.compareTo(rhs.startdate);
        }
    };

    public static final transient Comparator<Task> NAME_COMPARATOR = new Comparator<Task>() {
        @Override
        public int compare(Task lhs, Task rhs) {
            int result;
            // A missing task, contact or display name on the left sorts first unless the right is
            // missing one too, when both compare equal; one missing only on the right sorts the
            // right task first.
            if (lhs == null || lhs.contact == null || lhs.contact.displayName == null) {
                result = (rhs == null || rhs.contact == null || rhs.contact.displayName == null) ? 0 : -1;
            }
            else if (rhs == null || rhs.contact == null || rhs.contact.displayName == null) {
                result = 1;
            }
            else {
                // Names compare case-sensitively in String order; equal names fall back to the
                // start-date order, so two tasks for the same contact list the earlier one first.
                result = lhs.contact.displayName.compareTo(rhs.contact.displayName);
                if (result == 0) {
                    result = DATE_COMPARATOR.compare(lhs, rhs);
                }
            }
            return result;
        }
    };

    @SerializedName(value = "id")
    public String id;

    @SerializedName(value = "subject")
    public String subject;

    @SerializedName(value = "state")
    public TaskState state;

    @SerializedName(value = "callnumber")
    public String callnumber;

    @SerializedName(value = "body")
    public String body;

    @SerializedName(value = "reminderactive")
    public Boolean reminderActive;

    @SerializedName(value = "startdate")
    public Date startdate;

    @SerializedName(value = "reminderdate")
    public Date reminderdate;

    @SerializedName(value = "contact")
    public Contact contact;

    public Task() {
    }

    public Task(String id) {
        this.id = id;
    }

    public boolean isCompleted() {
        return state != null && state == TaskState.DONE;
    }

    public boolean hasDate() {
        return startdate != null;
    }

    public static Task fromJsonString(String jsonString) {
        return GsonUtils.gson.fromJson(jsonString, Task.class);
    }

    public String toJsonString() {
        return GsonUtils.gson.toJson(this);
    }

    public boolean isReminderActive() {
        // All four conditions must hold: a reminder flagged true with a reminder date still reads
        // inactive once the state is DONE, and a null flag counts as off.
        return reminderActive != null && reminderActive && reminderdate != null && state != TaskState.DONE;
    }


    public String toString() {
        return toJsonString();
    }

    @Override
    public int hashCode() {
        // Hashing and equality both dereference id, so id must be set before a task goes into a
        // hash-based collection or is compared.
        return id.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Two tasks with the same id are equal whatever their other fields.
        return o instanceof Task && id.equals(((Task) o).id);
    }

    @Override
    public Task merge(Task saved) {
        // Only a non-null saved copy with the same id is merged in; any other argument leaves this
        // task untouched, and this task is still returned.
        if(saved != null && saved.equals(this)) {
            subject = merge(subject, saved.subject);
            state = merge(state, saved.state);
            callnumber = merge(callnumber, saved.callnumber);
            body = merge(body, saved.body);
            reminderActive = merge(reminderActive, saved.reminderActive);
            startdate = merge(startdate, saved.startdate);
            reminderdate = merge(reminderdate, saved.reminderdate);

            // A null saved contact keeps the current one; a saved contact marked deleted clears
            // it; otherwise the saved contact reference replaces the current one.
            if(saved.contact != null) {
                if(saved.contact.isDeleted())
                    contact = null;
                else
                    contact = saved.contact;
            }
        }
        return this;
    }

    public static enum TaskState {
        WAITING_FOR_OTHERS,
        DEFERRED,
        DONE,
        IN_PROGRESS,
        NOT_STARTED;

        private TaskState() {
        }
    }

    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel source) {
            // Reads back the single JSON string written by writeToParcel, so both sides must keep
            // this one-string layout.
            final String stringRepr = source.readString();
            final Task task = Task.fromJsonString(stringRepr);
            return task;
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        final String stringRepr = toJsonString();
        dest.writeString(stringRepr);
    }
}
