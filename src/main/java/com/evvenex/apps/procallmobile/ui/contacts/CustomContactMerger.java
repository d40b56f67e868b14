/*
 * Builds a copy of a contact enriched from the favorites in the event service's data. The
 * getMergedContact overloads chain from task id to task to contact. The contact overload clones
 * its input and finds a favorite with the same SIP address. It then copies that favorite's state,
 * rights, id, note, image, lines and appointments onto the copy, plus any detail items the copy
 * lacks.
 */
package com.evvenex.apps.procallmobile.ui.contacts;

import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.io.model.ContactDetailItem;
import com.evvenex.apps.procallmobile.io.model.Task;
import com.evvenex.apps.procallmobile.service.EventService;

import java.util.List;

public class CustomContactMerger {
	public static Contact getMergedContact(String taskId, EventService.EventServiceBinder binder) {
		Task task = getTaskById(taskId, binder);
		// Returns null when the binder is null, no task has this id, or the task has no contact.
		return (task == null || task.contact == null)?null:getMergedContact(task, binder);
	}

	public static Contact getMergedContact(Task task, EventService.EventServiceBinder binder) {
		return task == null?null:getMergedContact(task.contact, binder);
	}

	public static Contact getMergedContact(Contact c, EventService.EventServiceBinder binder) {
		if (c == null){
			return null;
		}

		final Contact mergedContact = c.clone();

		// The lookup needs a non-empty SIP address and a binder; otherwise the clone is returned
		// with no favorite data.
		final Contact favorite = getContactBySip(mergedContact.sipaddress, binder);
		if (favorite != null) {
			mergedContact.contactState = favorite.contactState;
			mergedContact.rights = favorite.rights;
			mergedContact.id = favorite.id;
			mergedContact.note = favorite.note;
			mergedContact.imageUri = favorite.imageUri;
			mergedContact.lines = favorite.lines;
			mergedContact.nextAppointment = favorite.nextAppointment;
			mergedContact.actualAppointments = favorite.actualAppointments;

			// Details merge only when both lists exist: a favorite item is appended unless
			// contains finds an equal one, so [a,b] and [b,c] give [a,b,c].
			if (mergedContact.contactdetails != null && favorite.contactdetails != null) {
				for (ContactDetailItem contactDetail : favorite.contactdetails) {
					if (!mergedContact.contactdetails.contains(contactDetail)) {
						mergedContact.contactdetails.add(contactDetail);
					}
				}
			}
		}

		return mergedContact;
	}

	private static Task getTaskById(String taskId, EventService.EventServiceBinder binder) {
		if (taskId == null || binder == null) {
			return null;
		}

		final List<Task> tasks = binder.data().getTasks();
		// This is a linear scan, and the first task whose id matches wins.
		for (Task task : tasks) {
			if (taskId.equals(task.id)) {
				return task;
			}
		}

		return null;
	}

	private static Contact getContactBySip(String sip, EventService.EventServiceBinder binder) {
		if (sip == null || sip.length() <= 0 || binder == null) {
			return null;
		}

		final List<Contact> contacts = binder.data().getFavorites();
		// The first favorite with an equal SIP address wins.
		for (Contact contact : contacts) {
			if (sip.equals(contact.sipaddress)) {
				return contact;
			}
		}

		return null;
	}
}
