/*
 * Shows the title, time range and note of one appointment taken from the intent, and finishes at
 * once if none was passed. Once the event service binds, it adds my- and line-events to the
 * session and fills the fields. Later events with flag 1 look up the same appointment, matched by
 * equals, in the current MyPresence, checking the next appointment first and then the actual list,
 * and redraw only on a match. initUI must run before updateUI, which reads the containers initUI
 * sets.
 */
package com.evvenex.apps.procallmobile.ui.mypresence;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Appointment;
import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.io.model.MyPresence;
import com.evvenex.apps.procallmobile.io.model.XDate;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.utils.DateUtils;
import com.evvenex.apps.procallmobile.utils.Utils;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.util.Date;

public class AppointmentDetailsActivity extends BaseActivity {
	private static final String TAG = "AppointmentDetailsActivity";

	public static String EXTRA_APPOINTMENT = "extra.appointment";

	/**
	 * Length limit passed to Utils.trimToMaxLength for both the subject and the note.
	 */
	private static final int MAX_TEXT_LENGTH = 254;

	private Appointment appointment;

	private View titleContainer;//Feld fuer title
	private View dateContainer;//Feld fuer date
	private View noteContainer;//Feld fuer note

	/**
	 * Added to the session each time the service binds.
	 */
	private final EventTypes[] eventTypes = new EventTypes[] {
		EventTypes.myevents, EventTypes.lineevents
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appointment = getIntent().getParcelableExtra(EXTRA_APPOINTMENT);

		if (appointment == null) {
			XLog.w(TAG, "Appointment is null. Finish Activity!");
			finish();
		} else {
			initUI();
		}
	}

	@Override
	protected void onEventServiceBinded(EventService.EventServiceBinder binder) {
		binder.addEventsToSession(eventTypes);
		updateUI();
	}

	@Override
	protected void onNewServiceEvent(int flags, EventService.EventServiceBinder binder) {
		if (Utils.hasFlag(flags, 1)) {
			// only interested in myPresence events for the actual updates
			MyPresence myPresence = binder.data().getMyPresence();
			if (myPresence != null) {
				// get new Appointment-Data from this new MyPresence and verify that it is still
				// the same Appointment as before.
				Appointment newAppointment = null;
				// The list of actual appointments is searched only when the next appointment does
				// not match.
				if (appointment.equals(myPresence.nextAppointment)) {
					newAppointment = myPresence.nextAppointment;
				} else if (myPresence.actualAppointments != null) {
					for (Appointment currentAppointment : myPresence.actualAppointments.getList()) {
						if (appointment.equals(currentAppointment)) {
							newAppointment = currentAppointment;
							break;
						}
					}
				}

				// When no match is found, the screen keeps the appointment data it already shows.
				if (newAppointment != null) {
					appointment = newAppointment;
					updateUI();
				}
			}
		}
	}

	/**
	 * Each container holds a headline in text1 and its value in text2; only the headlines are set
	 * here.
	 */
	private void initUI() {
		setContentView(R.layout.appointment_details);
		setTitle(getString(R.string.IDS_HAS_APPOINTMENT));

		titleContainer = findViewById(R.id.appointmentTitle);
		dateContainer = findViewById(R.id.appointmentDate);
		noteContainer = findViewById(R.id.appointmentNote);

		TextView titleHeadline = (TextView)titleContainer.findViewById(android.R.id.text1);
		titleHeadline.setText(R.string.IDS_TITLE);	
		
		
		TextView dateHeadline = (TextView) dateContainer.findViewById(android.R.id.text1);
		dateHeadline.setText(getString(R.string.IDS_COLUMN_TIME));
		
		TextView noteHeadline= (TextView) noteContainer.findViewById(android.R.id.text1);
		noteHeadline.setText(R.string.IDS_NOTICE);
				
	}

	private void updateUI() {
		if (appointment != null) {
			TextView subjectView = (TextView) titleContainer.findViewById(android.R.id.text2);
			String subject = Utils.trimToMaxLength(appointment.subject, MAX_TEXT_LENGTH);
			subjectView.setText(subject);

			TextView dateView = (TextView) dateContainer.findViewById(android.R.id.text2);
			Date dateFrom = appointment.dateFrom;
			Date dateTo = appointment.dateTo;
			// Both dates must be XDate instances, or these casts throw ClassCastException.
			dateView.setText(DateUtils.formatTimeRange(context(), (XDate) dateFrom, (XDate) dateTo));

			TextView noteView = (TextView) noteContainer.findViewById(android.R.id.text2);
			// This default is shown whenever the trimmed note is null or empty.
			String note = getString(R.string.IDS_NO_NOTICE_SET);
			String appointmentNote = Utils.trimToMaxLength(appointment.text, MAX_TEXT_LENGTH);
			if(appointmentNote != null && appointmentNote.length() > 0) {
				note = appointmentNote;
			}
			noteView.setText(note);
		}
	}
}
