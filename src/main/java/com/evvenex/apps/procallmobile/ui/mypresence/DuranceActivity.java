/*
 * Asks the user for an end time and returns it as the EXTRA_TO_DATE Date extra. A radio group
 * switches between a list of preset durations and date and time pickers. A list click sets
 * selectedDate to now plus the matching number of seconds, while the save button reads the pickers
 * only when the "to" tab is checked. The overridden finish turns selectedDate into the result: an
 * end time in the past cancels, and null is returned with RESULT_OK.
 */
package com.evvenex.apps.procallmobile.ui.mypresence;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DuranceActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	public static final String EXTRA_TO_DATE = "extra.to";
	private RadioGroup tabGroup;
	private View duranceTab;
	private ListView durations_list;
	private View fromToTab;
	private Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
	/**
	 * Null means no end time; it stays null until a list item is clicked or the pickers are read.
	 */
	private Date selectedDate = null;
	private View actionButtonApply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.validity_layout);
		setTitle(R.string.IDS_VALIDITY);

		addActionButton(R.drawable.ic_action_delete, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Returns RESULT_OK with a null date through the overridden finish.
				selectedDate = null;
				finish();
			}
		});

		actionButtonApply = addActionButton(R.drawable.ic_action_save, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the duration tab, save returns whatever the last list click set, or null if
				// none.
				if (tabGroup.getCheckedRadioButtonId() == R.id.Button2) {
					prepareTimePickerResult();
				}
				finish();
			}
		});

		View listFooter = (View) findViewById(R.id.ListFooter);
		tabGroup = (RadioGroup) listFooter.findViewById(R.id.RadioGroup);
		tabGroup.setOnCheckedChangeListener(this);
		RadioButton bFav = (RadioButton) listFooter.findViewById(R.id.Button1);
		RadioButton bReq = (RadioButton) listFooter.findViewById(R.id.Button2);
		bFav.setText(R.string.IDS_DURANCE);
		bReq.setText(R.string.IDS_TO);

		initUI();
	}

	private void initUI() {
		ViewGroup tabContent = (ViewGroup) findViewById(R.id.content);
		LayoutInflater inflater = getLayoutInflater();
		fromToTab = (View) inflater.inflate(R.layout.validity_datepicker, null);
		fromToTab.setVisibility(View.GONE);
		tabContent.addView(fromToTab);

		duranceTab = inflater.inflate(R.layout.validity_duration_list, null);
		duranceTab.setVisibility(View.VISIBLE);
		tabContent.addView(duranceTab);
		// The inflated layout's root is the ListView itself.
		durations_list = (ListView) duranceTab;
		String[] predefined_durations = getPredefinedDurations();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(new ContextThemeWrapper(this, R.style.TextBlack),
				android.R.layout.simple_list_item_single_choice, predefined_durations);
		durations_list.setAdapter(adapter);
		durations_list.setOnItemClickListener(this);

		final TimePicker timePicker = (TimePicker) fromToTab.findViewById(R.id.timePicker1);

		timePicker.setIs24HourView(true);
		// Presets the time picker to local time plus 5 minutes, e.g. 14:58 becomes 15:03; the date
		// picker keeps its default.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, 5);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		timePicker.requestFocus();
	}

	/**
	 * Builds 12 labels: 15, 30 and 45 minutes, 1 to 4 hours, 1 to 4 days and 1 week. onItemClick
	 * uses the list position as an index into R.array.predefined_durations_in_sec, so both must
	 * stay in the same order.
	 */
	private String[] getPredefinedDurations() {
		List<String> durationValues = new ArrayList<String>();
		durationValues.add(getString(R.string.IDS_ABSENTSTATE_MEETING15));
		durationValues.add(getString(R.string.IDS_ABSENTSTATE_MEETING30));
		durationValues.add(getString(R.string.IDS_ABSENTSTATE_MEETING45));

		durationValues.add("1 " + getString(R.string.IDS_HOUR));
		for (int i = 2; i < 5; i++)
			durationValues.add(i + " " + getString(R.string.IDS_HOURS));

		durationValues.add("1 " + getString(R.string.IDS_DAY));
		for (int i = 2; i < 5; i++)
			durationValues.add(i + " " + getString(R.string.IDS_DAYS));

		durationValues.add("1 " + getString(R.string.IDS_WEEK));

		return durationValues.toArray(new String[0]);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.Button1) {
			fromToTab.setVisibility(View.GONE);
			duranceTab.setVisibility(View.VISIBLE);
		} else if (checkedId == R.id.Button2) {
			fromToTab.setVisibility(View.VISIBLE);
			duranceTab.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Calls super.finish directly, skipping the result built in the overridden finish.
		setResult(RESULT_CANCELED);
		super.finish();
	}

	@Override
	public void finish() {

		if (selectedDate != null) {
			Date now = new Date();
			// An end time that has already passed cancels, e.g. a picker time earlier today.
			if (selectedDate.before(now)) {
				setResult(RESULT_CANCELED);
				super.finish();
				return;
			}
		}
		Intent data = new Intent();
		data.putExtra(EXTRA_TO_DATE, selectedDate);
		setResult(RESULT_OK, data);
		super.finish();
	}

	private void prepareTimePickerResult() {
		DatePicker datePicker = (DatePicker) fromToTab.findViewById(R.id.datePicker1);
		TimePicker timePicker = (TimePicker) fromToTab.findViewById(R.id.timePicker1);
		int day = datePicker.getDayOfMonth();
		int month = datePicker.getMonth();
		int year = datePicker.getYear();
		int hour = timePicker.getCurrentHour();
		int minute = timePicker.getCurrentMinute();
		// Local-zone calendar, so the picker fields are read as device time; set keeps the current
		// seconds and milliseconds, and both the picker and Calendar number months from zero.
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day, hour, minute);
		// Copying into the UTC calendar keeps the same instant.
		this.cal.setTime(cal.getTime());
		selectedDate = this.cal.getTime();
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, View view, final int position, long itemId) {
		if (position != ListView.INVALID_POSITION) {
			int[] durations = getResources().getIntArray(R.array.predefined_durations_in_sec);
			// Position indexes the seconds array, e.g. the fourth row, "1 hour", reads
			// durations[3].
			int durationSecs = durations[position];
			cal.setTime(new Date());
			cal.add(Calendar.SECOND, durationSecs);
			selectedDate = cal.getTime();
			// The choice is only returned once save is pressed, so the save button is shaken as a
			// cue.
			shakeActionBarButton();
		} else {
			selectedDate = null;
		}
	}

	private void shakeActionBarButton() {
		// Load the animation like this
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		actionButtonApply.startAnimation(shake);
	}

}
