/*
 * Contact search screen that queries either the server or the phone's own contacts, chosen by two
 * radio buttons that set searchOnDevice. A search clears the adapter and then does one of two
 * things: it sends a paged GetContactSearchRequest through an AsyncRequestExecutor, or it runs
 * LocalContactSearchExecutor in an AsyncTask against the content resolver. Server results reach a
 * listener that appends them and advances the from/to paging window. loadMoreItems, called back by
 * the adapter, fetches the next page with the same filter and ETag. currentSearchTask is set while
 * a server request is outstanding, is cleared by the result callbacks, and blocks overlapping
 * server requests. A hint under the input is refreshed by a text watcher attached only between
 * onResume and onPause, and shows which field of a comma-separated query is being typed.
 */
package com.evvenex.apps.procallmobile.ui.contacts;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.net.AsyncRequestExecutor;
import com.evvenex.apps.procallmobile.net.BaseRequest;
import com.evvenex.apps.procallmobile.net.BaseResponse;
import com.evvenex.apps.procallmobile.net.filters.FreeSearchCriteriaFilter;
import com.evvenex.apps.procallmobile.net.filters.PagingFilter;
import com.evvenex.apps.procallmobile.net.requests.GetContactSearchRequest;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.ui.favorites.FavoritesListAdapter;
import com.evvenex.apps.procallmobile.utils.TextUtils;
import com.evvenex.apps.procallmobile.utils.Utils;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the two source radio buttons, the item click listener for the
 * result list, and the adapter's ListObserver for paging.
 */
public final class SearchActivity extends BaseActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener, FavoritesListAdapter.ListObserver {

    private static final String TAG = "SearchActivity";

    /**
     * Page sizes: the first server request asks for the window 0..10, and each further page moves
     * the window on by 10.
     */
    private static final int INITIAL_ENTRIES_TO_LOAD = 10;
    private static final int NEXT_ENTRIES_TO_LOAD = 10;

    private ContactsListAdapter listAdapter;

    private ListView listView;

    private EditText searchInput;

    private TextView searchHint;

    private TextView emptyView;

    /**
     * False sends searches to the server, true searches the phone's contacts; only onClick changes
     * it.
     */
    private boolean searchOnDevice;

    private TextWatcher textWatcher;

    /**
     * Value of the X-ETag response header from the last server page, sent back as X-ETag on
     * follow-up page requests.
     */
    private String lastEtag = null;

    /**
     * Non-null while a server search or page load is running; onSearchPressed and loadMoreItems
     * start nothing while it is set.
     */
    private AsyncRequestExecutor<List<Contact>> currentSearchTask;

    /**
     * Filter of the last server search, reused by loadMoreItems so that later pages belong to the
     * same query.
     */
    private FreeSearchCriteriaFilter currentSearchFilter;

    /**
     * Paging window sent with the next server request; reset to 0..10 on each new search and
     * advanced after each non-empty page.
     */
    private int from = 0;

    private int to = INITIAL_ENTRIES_TO_LOAD;

    /**
     * List position of the last opened contact, restored in onResume; -1 means no selection.
     */
    protected int currentSelectionIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_search);
        initLayout();
        setupSearchHint();
        showProgress(false);
        // showProgress(false) runs before any text exists, so the empty view starts with an empty
        // string rather than a no-match message.
        TextUtils.showSoftKeyboard(this, searchInput);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases whatever the adapter holds once the activity is gone.
        listAdapter.cleanup();
    }

    private void setupSearchHint() {
        // Focus changes show or hide the hint; showSearchHint still hides it while the input is
        // blank.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showSearchHint(hasFocus);
            }
        });
        textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A comma switches the hint to per-field mode, but only for server search, because
                // only the server path uses that hint.
                final String input = s.toString().trim();
                if (isParameterized(input) && searchOnDevice == false) {
                    setTextSearchByParameter(input);
                } else {
                    setTextSearchAll(input);
                }
                showSearchHint(searchInput.hasFocus());
            }

            private boolean isParameterized(String s) {
                return s.contains(",");
            }

            private void setTextSearchAll(String input) {
                final String template = getHtmlFromRessourceString(R.string.IDS_TOOLTIP_NAMESEARCH);
                final String html = String.format(template, input);
                searchHint.setText(Html.fromHtml(html));
            }

            private void setTextSearchByParameter(String input) {
                StringBuilder b = new StringBuilder();
                b.append(getHtmlFromRessourceString(R.string.IDS_TOOLTIP_DETAILSEARCH));
                b.append(" ");

                // Field order for a comma-separated query: the n-th comma-separated part is
                // matched against params[n].
                final String[] params = {
                        SearchActivity.this.getString(R.string.IDS_LASTNAME),
                        SearchActivity.this.getString(R.string.IDS_FIRSTNAME),
                        SearchActivity.this.getString(R.string.IDS_COMPANY),
                        SearchActivity.this.getString(R.string.IDS_ZIP_CITY),
                        SearchActivity.this.getString(R.string.IDS_PHONENUMBER)
                };

                // The replace keeps empty trailing fields from being dropped by split. For
                // example, "Smith, John" gives ["Smith ", " John"], length 2, minus 1, so index 1
                // (first name) is bold. "a,," becomes "a , ," and splits into two parts; it ends
                // with a comma, so index 2 (company) is bold.
                int activeParamIdx = input.replace(",", " ,").split(",").length;
                if (!input.endsWith(",")) {
                    activeParamIdx--;
                }
                // Only the field at activeParamIdx is wrapped in bold; with more than five fields
                // no entry is bold.
                for (int i = 0; i < params.length; i++) {
                    final boolean isActive = activeParamIdx == i;
                    if (isActive) {
                        b.append("<b>");
                    }
                    b.append(params[i]);
                    if (isActive) {
                        b.append("</b>");
                    }
                    if (i != params.length - 1) {
                        b.append(", ");
                    }
                }
                final String html = b.toString();
                searchHint.setText(Html.fromHtml(html));
            }

            // Turns the resource's {b ... } markers into HTML bold tags so Html.fromHtml can
            // render them.
            private String getHtmlFromRessourceString(int ressource) {
                return SearchActivity.this.getString(ressource)
                    .replace("{b", "<b> ")
                    .replace("}", " </b>");
            }

        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted so that it runs after the list has laid out and getCount reflects the adapter; an
        // index past the count is reset to -1.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (currentSelectionIndex > listView.getCount()) {
                    currentSelectionIndex = -1;
                }
                listView.setSelection(currentSelectionIndex);
            }
        });
        // The watcher is attached only while the activity is in the foreground and removed again
        // in onPause.
        searchInput.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onPause() {
        super.onPause();
        searchInput.removeTextChangedListener(textWatcher);
    }

    @Override
    protected void onEventServiceBinded(final EventService.EventServiceBinder binder) {
        super.onEventServiceBinded(binder);
        // Subscribes this session to the status and favourites event types, then redraws so rows
        // pick up the service data.
        binder.addEventsToSession(EventTypes.eventstatus, EventTypes.favoritsevents);
        // force a refresh to notify this activities list adapter
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onNewServiceEvent(int flags, EventService.EventServiceBinder binder) {
        // Redraws rows only for the flag the code treats as a contact event; the adapter may still
        // be null if an event comes before initLayout.
        boolean contactEvent = Utils.hasFlag(flags, 2);
        if (contactEvent && listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showProgress(boolean showProgress) {
        super.showProgress(showProgress);
        // The empty view reads "searching" during a search, nothing while the input is blank, and
        // otherwise the no-match text formatted with the current input.
        emptyView.setText(showProgress ? getString(R.string.IDS_SEARCHING)
                : (android.text.TextUtils.isEmpty(searchInput.getText()) ? ""
                        : String.format(getString(R.string.IDS_NO_MATCH_FOR_SEARCH),
                                searchInput.getText())));
    }

    private void initLayout() {
        searchInput = (EditText) findViewById(R.id.SearchInput);
        emptyView = (TextView) findViewById(android.R.id.empty);
        searchHint = (TextView) findViewById(R.id.searchHint);
        // Starts hidden; showSearchHint relies on GONE versus VISIBLE to decide whether to play a
        // fade.
        searchHint.setVisibility(View.GONE);

        // Button1 selects server search and Button2 selects device search, as handled in onClick.
        final RadioButton rbProCall = (RadioButton) findViewById(R.id.Button1);
        rbProCall.setText(R.string.IDS_OEM_PN_CTICLIENT_SHORT);
        rbProCall.setOnClickListener(this);
        final RadioButton rbThisPhone = (RadioButton) findViewById(R.id.Button2);
        rbThisPhone.setText(R.string.IDS_SEARCH_THIS_PHONE);
        rbThisPhone.setOnClickListener(this);

        listView = (ListView) findViewById(android.R.id.list);
        listAdapter = new ContactsListAdapter(this, this);
        // The search list hides contact state but shows the company name.
        listAdapter.doShowContactState(false);
        listAdapter.setShowCompanyName(true);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(emptyView);

        // Any editor action, such as the keyboard's search key, runs a search and is consumed.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                onSearchPressed(null);
                return true;
            }
        });

    }

    /**
     * A blank input just clears the list and the empty text; otherwise it hides the hint and
     * starts a search in the selected mode.
     */
    public void onSearchPressed(View view) {
        if (android.text.TextUtils.isEmpty(searchInput.getText())) {
            listAdapter.setEmpty();
            emptyView.setText(null);
        } else {
            showSearchHint(false);
            // Moving focus to the dummy view takes it off the input, so the focus listener also
            // hides the hint.
            findViewById(R.id.dummy).requestFocus();

            if (!searchOnDevice) {
                // A press while a server request is still running is ignored.
                if (currentSearchTask == null) {
                    lastEtag = null;
                    from = 0;
                    to = INITIAL_ENTRIES_TO_LOAD;
                    TextUtils.hideSoftKeyboard(getApplicationContext(), searchInput);

                    // Load-more stays off until the first page's result decides whether more pages
                    // exist.
                    listAdapter.setCanLoadMore(false);
                    listAdapter.setEmpty();

                    currentSearchFilter = new FreeSearchCriteriaFilter();
                    currentSearchFilter.setSearchCriteria(getSearchInput());
                    final GetContactSearchRequest request =
                        new GetContactSearchRequest(currentSearchFilter);
                    if (lastEtag != null) {
                        request.setHeader("X-ETag", lastEtag);
                    }
                    request.setPagingFilter(new PagingFilter(from, to));

                    currentSearchTask = createSearchExecutor();
                    currentSearchTask.execute(new BaseRequest[]{request});
                    listView.setAdapter(listAdapter);
                }
            } else {
                // The device path has no in-flight guard, so each press starts another AsyncTask.
                showProgress(true);

                TextUtils.hideSoftKeyboard(getApplicationContext(), searchInput);

                listAdapter.setCanLoadMore(false);
                listAdapter.setEmpty();

                AsyncTask<Void, Void, List<Contact>> asyncTask =
                    new AsyncTask<Void, Void, List<Contact>>() {

                        private LocalContactSearchExecutor searchExecutor;

                        @Override
                        protected void onPreExecute() {
                            searchExecutor = new LocalContactSearchExecutor();
                            super.onPreExecute();
                        }

                        @Override
                        protected List<Contact> doInBackground(Void... params) {
                            // Runs on a background thread; onPostExecute then puts the results
                            // into the adapter on the UI thread.
                            List<Contact> contacts =
                                searchExecutor.searchFor(getContentResolver(), getSearchInput());
                            return contacts;
                        }

                        @Override
                        protected void onPostExecute(List<Contact> result) {
                            showProgress(false);
                            listAdapter.set(result);
                            listView.setAdapter(listAdapter);
                            super.onPostExecute(result);
                        }
                    };
                asyncTask.execute();

            }
        }
    }

    private AsyncRequestExecutor<List<Contact>> createSearchExecutor() {
        AsyncRequestExecutor<List<Contact>> retVal = new AsyncRequestExecutor<List<Contact>>(this);
        retVal.setOnResultListener(new AsyncRequestExecutor.OnResultListener<List<Contact>>() {
            @Override
            public void onSucceeded(BaseResponse<List<Contact>> response) {
                // A null response is treated as a contract violation and throws, so
                // currentSearchTask is not cleared on this path.
                if (response == null) {
                    throw new IllegalStateException("response must not be null");
                }
                // Server results arriving after the user switched to device search are dropped.
                if (searchOnDevice) {
                    currentSearchTask = null;
                    return;
                }
                // Remembers the ETag for the next page request in loadMoreItems.
                lastEtag = response.headers.get("X-ETag");
                listAdapter.setCanLoadMore(true);
                if (response.parsedData != null) {
                    List<Contact> resultList = response.parsedData;
                    if (resultList != null && !resultList.isEmpty()) { // list result is valid and
                                                                       // even non-empty
                        listAdapter.add(resultList);
                        // Advances the window after a non-empty page, so 0..10 becomes 10..20 and
                        // then 20..30.
                        from = to;
                        to += NEXT_ENTRIES_TO_LOAD;
                    } else { // null or empty result list, so nothing to add (more than the already contained entries)
                        listAdapter.setCanLoadMore(false);
                    }
                    // Fewer than ten entries in total means the first page was not full, so there
                    // is nothing further to load.
                    if (listAdapter.getCount() < INITIAL_ENTRIES_TO_LOAD) {
                        listAdapter.setCanLoadMore(false);
                    }
                } else { // parsed data is null, so nothing more to load
                    listAdapter.setCanLoadMore(false);
                }
                currentSearchTask = null;
            }

            @Override
            public void onFailed(Exception exception) {
                XLog.e(TAG, "Searching contact failed.", exception);
                // Logs, reports the error through the base activity and clears the task so that a
                // new search can start.
                SearchActivity.this.handleError(R.string.IDS_ERROR_SEARCH_CONTACTS, exception);
                currentSearchTask = null;
            }
        });
        return retVal;
    }

    private String getSearchInput() {
        return searchInput.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Button1:
                searchOnDevice = false;
                break;
            case R.id.Button2:
                searchOnDevice = true;
                break;
        }
        // Switching source repeats the search in the new mode when text is present, and refreshes
        // the hint because per-field mode depends on searchOnDevice.
        if (!android.text.TextUtils.isEmpty(searchInput.getText())) {
            onSearchPressed(v);
        }
        textWatcher.afterTextChanged(searchInput.getText());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Contact contact = listAdapter.getItem(position);
        currentSelectionIndex = position;
        // Device-local rows hold only summary details, so the full contact is reloaded from the
        // content resolver by its "entryid" detail.
        if (contact.isDeviceLocal()) {
            final Map<?, ?> detailListToMap =
                ContactHelper.detailListToMap(contact.contactdetails);
            final String contactIDStr = (String) detailListToMap.get("entryid");
            if (!android.text.TextUtils.isEmpty(contactIDStr)) {
                long contactID = Long.parseLong(contactIDStr);
                contact = LocalContactSearchExecutor.getCompleteContact(getContentResolver(),
                    contactID, getResources());
            }
        }
        showContactDetails(contact);
    }

    private void showContactDetails(Contact contact) {
        Intent intent = new Intent(this, SearchedContactDetailsActivity.class);
        intent.putExtra("extra.contact", contact);
        startActivity(intent);
    }

    /**
     * Called by the adapter when the list needs more rows; sends the next from/to window with the
     * saved filter and ETag unless a request is already running.
     */
    @Override
    public void loadMoreItems() {
        if (currentSearchTask == null) {
            GetContactSearchRequest request = new GetContactSearchRequest(currentSearchFilter);
            if (lastEtag != null) {
                request.setHeader("X-ETag", lastEtag);
            }
            request.setPagingFilter(new PagingFilter(from, to));
            currentSearchTask = createSearchExecutor();
            currentSearchTask.execute(new BaseRequest[]{request});
        }
    }

    /**
     * Hides the hint, moves focus off the input and closes the soft keyboard.
     */
    public void onContentPaneClicked(View v) {
        showSearchHint(false);
        final View view = findViewById(R.id.dummy);
        view.requestFocus();
        TextUtils.hideSoftKeyboard(this, view);
    }

    private void showSearchHint(boolean show) {
        // A blank or whitespace-only input always hides the hint.
        if (searchInput.getText().toString().trim().length() == 0) {
            show = false;
        }
        if (show) {
            // The fade animation plays only when visibility actually changes, so repeated calls do
            // not flicker.
            if (searchHint.getVisibility() == View.GONE) {
                searchHint.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    android.R.anim.fade_in));
            }
        } else {
            if (searchHint.getVisibility() == View.VISIBLE) {
                searchHint.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    android.R.anim.fade_out));
            }
        }
        searchHint.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
