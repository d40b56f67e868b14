/*
 * Lets the user pick a phone number, either typed into the text field or chosen from a list, and
 * returns it to the caller as the EXTRA_NUMBER extra with RESULT_OK. The list shows predefined
 * numbers first: the phone number from preferences and, once the event service is bound, the
 * number fields of the presence contact details. After them come recently used numbers from
 * RecentForwardNumbersProvider, highest _id first. The anonymous adapter maps one position range
 * over both sources, and applyNumber stores the chosen number as a recent suggestion unless it
 * matches a predefined entry.
 */
package com.evvenex.apps.procallmobile.ui.mypresence;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Line;
import com.evvenex.apps.procallmobile.provider.RecentForwardNumbersProvider;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.ui.contacts.ContactHelper;

import java.util.ArrayList;
import java.util.Map;

public class ChooseNumberActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Key of the result extra that carries the chosen number back to the caller.
	 */
	public static final String EXTRA_NUMBER = "extra.number";
	
	private Button buttonOk;
	private EditText numberInput;
	private ListView suggestionList;
	private SimpleCursorAdapter listAdapter;

	private Line line;
	
	/**
	 * Inflated two-line rows whose text2 holds the number; getCount, getView and the refresh lock
	 * on this list because they share it.
	 */
	private ArrayList<View> predefinedNumbers = new ArrayList<View>();

	private static final int CONTEXT_MENU_DELETE_ITEM 	= Menu.FIRST;
	private static final int CONTEXT_MENU_DELETE_ALL 	= Menu.FIRST + 1; 
	
	@Override
	protected void onResume() {
		super.onResume();
		numberInput.addTextChangedListener(textWatcher);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		numberInput.removeTextChangedListener(textWatcher);
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) { }
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) { }
		
		@Override
		public void afterTextChanged(Editable s) {
			// Any non-empty text enables OK, even whitespace only; onApplyPressed then ignores
			// blank input.
			buttonOk.setEnabled(s!=null && s.length()>0);
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		line = getIntent().getParcelableExtra("extra.line");
		setTitle(getString(R.string.IDS_REMOTENUMBER));
		// Leaving without a choice, for example with back, returns RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		initLayout();
	}
	
	private void initLayout() {
		setContentView(R.layout.choose_number);
		numberInput = (EditText) findViewById(R.id.numberInput);
		suggestionList = (ListView) findViewById(android.R.id.list);
		buttonOk = (Button)findViewById(R.id.buttonOk);
		buttonOk.setEnabled(false);
		
		Uri uri = RecentForwardNumbersProvider.AUTHORITY_URI; 
		String[] from = { "display1" };
		String sortOrder = "_id DESC";
		// managedQuery ties the cursor's lifecycle to this activity.
		Cursor cursor = managedQuery(uri, from, null, null, sortOrder);
		int[] to = new int[] { android.R.id.text1 };
		
		// Fills the predefined rows before the adapter exists; if binder is still null, only the
		// preferences number can be added, and onEventServiceBinded rebuilds the list later.
		refreshPredfefinedNumbers();
		listAdapter = new SimpleCursorAdapter(this, R.layout.simple_list_item_1, cursor, from, to) {
			public int getCount() {
				synchronized (predefinedNumbers) {
					// Row count is recent rows plus predefined rows, e.g. 3 saved numbers and 2
					// predefined ones give 5 rows.
					return super.getCount() + predefinedNumbers.size();
				}
			};
			
			// Predefined rows return their stored view as is; later positions are shifted, e.g.
			// with 2 predefined rows position 3 shows cursor row 1. Passing null as convertView
			// makes the cursor adapter create a fresh row, so it never rebinds a recycled
			// predefined view.
			public View getView(int position, View convertView, ViewGroup parent) {
				synchronized (predefinedNumbers) {
					if(position < predefinedNumbers.size()) {
						return predefinedNumbers.get(position);
					}
					position -= predefinedNumbers.size();
					return super.getView(position, null, parent);	
				}
			};
			
			// Resolves a position to its number string with the same offset rule as getView;
			// clicks and deletes use this.
			public String getItem(int position) {
				String s;
				if(position < predefinedNumbers.size()) {
					View v = predefinedNumbers.get(position);
					s = getContentFromListEntryView(v);
				} else {
					position -= predefinedNumbers.size();
					Cursor cursor = getCursor();
					cursor.moveToPosition(position);
					int colIdx = cursor.getColumnIndex("display1");
					s = cursor.getString(colIdx);
				}
				return s;
			};
		};
		suggestionList.setAdapter(listAdapter);
		suggestionList.setOnItemClickListener(this);
		registerForContextMenu(suggestionList);
	}

	/**
	 * Row label comes from the string resource, the number goes into text2, where
	 * getContentFromListEntryView reads it back.
	 */
	private View createListEnryView(int resourceId, String value) {
		View view = LayoutInflater.from(context()).inflate(R.layout.simple_list_item_2, null);
		TextView text1 = (TextView) view.findViewById(android.R.id.text1);
		TextView text2 = (TextView) view.findViewById(android.R.id.text2);
		text1.setText(resourceId);
		text2.setText(value);
		view.setTag("predefined_number_" + resourceId);
		return view;
	}
	
	private void addToPredefinedNumbersIfValid(int resourceId, String number) {
		// Skips null or blank numbers and the number equal to line.number after trimming; if
		// line.number is null, nothing is added at all.
		if(number != null && number.trim().length()>0 && line.number!=null && !line.number.trim().equals(number.trim())) {
			predefinedNumbers.add(createListEnryView(resourceId, number));
		}
	}
	
	private void refreshPredfefinedNumbers() {
		synchronized (predefinedNumbers) {
			
			// Cleared first so the second call, after the service binds, does not duplicate the
			// entries from onCreate.
			predefinedNumbers.clear();
			
			String myPhoneNumber = getPreferences().getPhoneNumber();
			// add my phone number to the top of the list (will only be added if valid)
			addToPredefinedNumbersIfValid(R.string.IDS_LINE_MY_PHONE, myPhoneNumber);
			
			// add predefined numbers (will only be added if valid)
			if(binder!=null) {
				// The order of the lookups below is the display order of the predefined rows; a
				// field that is null or blank is skipped.
				Map<String, String> detailMap = ContactHelper.detailListToMap(binder.data().getMyPresence().contactdetails);
	
				String phoneMobile = detailMap.get("phonemobile");
				addToPredefinedNumbersIfValid(R.string.IDS_PHONE_MOBILE,phoneMobile);
				
				String phoneCar = detailMap.get("cartelephonenumber");
				addToPredefinedNumbersIfValid(R.string.IDS_PHONE_CAR,phoneCar);
				
				String phoneRadio = detailMap.get("radiotelephonenumber");
				addToPredefinedNumbersIfValid(R.string.IDS_PHONE_RADIO,phoneRadio);
				
				String phonebusiness = detailMap.get("phonebusiness");
				addToPredefinedNumbersIfValid(R.string.IDS_PHONE_BUSINESS, phonebusiness);
				
				String phoneBusiness2 = detailMap.get("phonebusiness2");
				addToPredefinedNumbersIfValid(R.string.IDS_PHONE_BUSINESS2, phoneBusiness2);
	
				String phoneCompany = detailMap.get("companymaintelephonenumber");
				addToPredefinedNumbersIfValid(R.string.IDS_PHONE_COMPANYMAIN, phoneCompany);			
				
				String phoneAssistant = detailMap.get("assistanttelephonenumber");
				addToPredefinedNumbersIfValid(R.string.IDS_PHONE_ASSISTANT, phoneAssistant);
	
				String phonehome = detailMap.get("phonehome");
				addToPredefinedNumbersIfValid(R.string.IDS_PHONE_PRIVATE, phonehome);
				
				String phonehome2 = detailMap.get("phonehome2");
				addToPredefinedNumbersIfValid(R.string.IDS_PHONE_PRIVATE2, phonehome2);
				
				String phonePrimary = detailMap.get("primarytelephonenumber");
				addToPredefinedNumbersIfValid(R.string.IDS_PHONE_PRIMARY, phonePrimary);
				
				String phoneOther = detailMap.get("othertelephonenumber");
				addToPredefinedNumbersIfValid(R.string.IDS_PHONE_OTHER, phoneOther);	
				
				String phoneCallback = detailMap.get("callbacktelephonenumber");
				addToPredefinedNumbersIfValid(R.string.IDS_PHONE_CALLBACK, phoneCallback);
				
				String phoneISDN = detailMap.get("ISDNTelephoneNumber");
				addToPredefinedNumbersIfValid(R.string.IDS_PHONE_ISDN, phoneISDN);	
				
				String phoneTTYTTD = detailMap.get("TTYTTDTelephonenumber");
				addToPredefinedNumbersIfValid(R.string.IDS_PHONE_TTYTTD,phoneTTYTTD);
			}
		}
	}
	
	@Override
	protected void onEventServiceBinded(EventService.EventServiceBinder binder) {
		 refreshPredfefinedNumbers();
		 // The adapter is null if the service binds before initLayout has run.
		 if (listAdapter != null) {
			 listAdapter.notifyDataSetChanged();
		 }
	}
	
	private String getContentFromListEntryView(View v) {
		TextView text2 = (TextView) v.findViewById(android.R.id.text2);
		return (String) text2.getText();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		
		// select only own created numbers 
		if(info.position > predefinedNumbers.size()-1) {
			menu.add(Menu.NONE, CONTEXT_MENU_DELETE_ITEM, Menu.NONE, R.string.IDS_DELETE);
		}
		menu.add(Menu.NONE, CONTEXT_MENU_DELETE_ALL, Menu.NONE, R.string.IDS_DELETE_ALL);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case CONTEXT_MENU_DELETE_ITEM:
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// Deletes the recent entry whose display1 text equals the number resolved for the
			// pressed row.
			String number = String.valueOf(listAdapter.getItem(menuInfo.position));
			deleteNumber(number);
			break;

		case CONTEXT_MENU_DELETE_ALL:
			deleteAllNumbers();
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}
	
	public void onApplyPressed(View view) {
		String number = numberInput.getText().toString();
		// Blank input is ignored, but the number is applied untrimmed.
		if(number.trim().length()>0) {
			applyNumber(number);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String selectedNumber = String.valueOf(listAdapter.getItem(position));
		applyNumber(selectedNumber);
	}

	private void applyNumber(String number) {
		boolean systemNumber = false;
		// A number equal to a predefined entry, whether clicked or typed, is not saved as a recent
		// suggestion.
		for (View v : predefinedNumbers) {
			if (number.equals(getContentFromListEntryView(v))) {
				systemNumber = true;
				break;
			}
		}
		if (!systemNumber) {
			saveNumber(number);
		}
		Intent data = new Intent();
		data.putExtra(EXTRA_NUMBER, number);
		setResult(RESULT_OK, data);
		finish();
	}
	
	private void saveNumber(String number) {
		// Uses the same authority and mode as deleteAllNumbers, so saved entries show up in the
		// managed query of initLayout.
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, RecentForwardNumbersProvider.AUTHORITY, 3);
		suggestions.saveRecentQuery(number, null);
	}
	
	private void deleteNumber(String number) {
		Uri uri = RecentForwardNumbersProvider.AUTHORITY_URI; 
		// Deletes by exact display1 match.
		getContentResolver().delete(uri, "display1=(?)", new String[] { number });
	}
	
	private void deleteAllNumbers() {
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, RecentForwardNumbersProvider.AUTHORITY, 3);
		// Clears only the stored recent numbers; the predefined rows do not come from this
		// history.
		suggestions.clearHistory();
	}
	
	
}
