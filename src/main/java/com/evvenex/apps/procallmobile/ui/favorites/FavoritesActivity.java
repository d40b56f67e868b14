/*
 * Shows one of two contact lists: the user's favorites or pending contact requests, chosen with
 * two radio buttons in the footer. The lists come from the bound event service's cached data, and
 * a forced reload fetches them from the server through AsyncRequestExecutor and writes them back
 * into that cache. Pull-to-refresh reloads whichever list is showing, and service events push
 * fresh data into the adapter. Tapping a favorite opens its details. Tapping a request asks for a
 * right and posts an acceptance, retrying through a second request when the server answers 409.
 * The current mode survives recreation through the saved instance state.
 */
package com.evvenex.apps.procallmobile.ui.favorites;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.io.model.EventStatus;
import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.net.AsyncRequestExecutor;
import com.evvenex.apps.procallmobile.net.BaseResponse;
import com.evvenex.apps.procallmobile.net.RemoteExecutor;
import com.evvenex.apps.procallmobile.net.requests.GetFavoritesRequest;
import com.evvenex.apps.procallmobile.net.requests.GetFavoritesRequestRequest;
import com.evvenex.apps.procallmobile.net.requests.PostFavoriteRequest;
import com.evvenex.apps.procallmobile.net.requests.PostFavoritesRequestsRequest;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.ui.contacts.ContactDetailsActivity;
import com.evvenex.apps.procallmobile.utils.Utils;
import com.evvenex.apps.procallmobile.utils.XLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as its own item-click listener and as the adapter's list observer, so the adapter's
 * callbacks come back to this activity.
 */
@SuppressWarnings("ConstantConditions") public final class FavoritesActivity extends BaseActivity implements
    AdapterView.OnItemClickListener, FavoritesListAdapter.ListObserver {
  private static final String TAG = "FavoritesActivity";

  /**
   * The session event types passed to changeSession on every mode switch and passed to
   * invalidateData when a favorites load fails.
   */
  private static final EventTypes[] eventTypes = { EventTypes.favoritsevents, EventTypes.rightevents };

  /**
   * The two list modes. Only these two values are valid; setListMode throws on any other.
   */
  private static final int MODE_SHOW_FAVORITES = 0;
  private static final int MODE_SHOW_REQUESTS = 1;
  /**
   * Starts as favorites; onRestoreInstanceState may replace it before the service binds and
   * applies it.
   */
  private int mode = MODE_SHOW_FAVORITES;

  //region Fields
  private PullToRefreshListView ptrListView;
  private FavoritesListAdapter listAdapter;
  private RadioButton btnFavorites, btnRequests;
  /**
   * Adapter index of the last opened favorite. It is restored once after returning and then reset;
   * -1 means no pending position.
   */
  private int currentSelectionIndex = -1;
  /**
   * Becomes true after the first successful server load of requests, so only the first switch to
   * Requests forces a reload. Later switches show the cached list.
   */
  private boolean contactRequestsExplicitlyFetched = false;
  //endregion


  //region Lifecycle
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initActionBar();
    initUI();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Lets the adapter release what it holds once the activity is gone.
    listAdapter.cleanup();
  }

  /**
   * Add the button for search to the ActionBar.
   */
  private void initActionBar() {
    addActionButton(R.drawable.ic_action_search, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Switches to favorites, without a reload, before searching, because a quick search result
        // is a contact id that showContactDetails(String) looks up in the adapter's current list.
        if (mode != MODE_SHOW_FAVORITES)
          setListMode(MODE_SHOW_FAVORITES, false);
        onSearchRequested();
      }
    });
  }

  /**
   * Initialize the UI by preparing the PullToRefreshList and the footer
   * with 2 RadioButtons to switch between lists.
   */
  private void initUI() {
    setContentView(R.layout.favorites_activity);
    ptrListView = (PullToRefreshListView) findViewById(R.id.ptr_list);

    // The same activity is passed twice: once as the context and once as the ListObserver.
    listAdapter = new FavoritesListAdapter(this, this);
    ListView listView = ptrListView.getRefreshableView();
    listView.setAdapter(listAdapter);
    listView.setCacheColorHint(0);
    listView.setDrawingCacheEnabled(false);
    ptrListView.setEmptyView(findViewById(android.R.id.empty));
    // Positions given to this listener include the pull-to-refresh header row, which onItemClick
    // subtracts.
    listView.setOnItemClickListener(this);

    View.OnClickListener radioButtonOnClickListener = new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        int btnId = v.getId();
        if (btnId == R.id.Button1) {
          // Returning to favorites never forces a reload; cached service data is shown.
          if (mode != MODE_SHOW_FAVORITES)
            setListMode(MODE_SHOW_FAVORITES, false);

        } else if (btnId == R.id.Button2) {
          // For example, on the first tap of Requests the flag is false, so the reload is forced;
          // after one successful load, later taps only show the cache.
          if (mode != MODE_SHOW_REQUESTS)
            setListMode(MODE_SHOW_REQUESTS, !contactRequestsExplicitlyFetched);
        }
      }
    };

    View listFooter = findViewById(R.id.ListFooter);
    btnFavorites = (RadioButton) listFooter.findViewById(R.id.Button1);
    btnFavorites.setText(R.string.IDS_GROUPMYACTIVECONTACTS);
    btnFavorites.setOnClickListener(radioButtonOnClickListener);

    btnRequests = (RadioButton) listFooter.findViewById(R.id.Button2);
    btnRequests.setText(R.string.IDS_FAVORITES_REQUESTS);
    btnRequests.setOnClickListener(radioButtonOnClickListener);

    ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // pull to refresh triggers a reload of either "Favorites" or "Requests"
        setListMode(mode, true);
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();

    verifyListPosition();
  }

  /**
   * Verify the selectionIndex and scroll to it.
   */
  private void verifyListPosition() {
    // Posted so that it runs after the list has been laid out with its current data.
    ptrListView.post(new Runnable() {
      @Override
      public void run() {
        // An index beyond the row count is cleared to -1 before use. The index is cleared again
        // after use in every case, so a saved position is applied at most once.
        if (currentSelectionIndex > ((ListView) ptrListView.getRefreshableView()).getCount())
          resetListPosition();

        ((ListView) ptrListView.getRefreshableView()).setSelection(currentSelectionIndex);
        resetListPosition();
      }
    });
  }

  private void resetListPosition() {
    currentSelectionIndex = -1;
  }
  //endregion

  /**
   * Toggles the list in the given mode.
   *
   * @param mode
   *    The new mode (either MODE_SHOW_FAVORITES or MODE_SHOW_REQUESTS)
   * @param withForcedReload
   *    Indicate if a reload should be forced even if it was already been
   *    loaded previously.
   */
  private void setListMode(final int mode, final boolean withForcedReload) {
    // When the last session's event types already contain both favorites and requests, the
    // pull-to-refresh indicator is finished right away, before the session is changed.
    if (getPreferences().getLastEventTypesAsSet().contains(EventTypes.favoritsevents) &&
        getPreferences().getLastEventTypesAsSet().contains(EventTypes.rightevents)) {
      ptrListView.onRefreshComplete();
    }
    changeSession(eventTypes);

    // Change the actual mode
    switch (mode) {
      case MODE_SHOW_FAVORITES:
        btnFavorites.setChecked(true);
        if (isServiceBinded()) {
          // Shows the service's cached list at once; a forced reload below replaces it when the
          // server answers.
          setListData(binder.data().getFavorites());
        }
        if (withForcedReload)
          loadFavoritesFromServer();
        break;

      case MODE_SHOW_REQUESTS:
        btnRequests.setChecked(true);
        if (isServiceBinded()) {
          setListData(binder.data().getContactRequests());
        }
        if (withForcedReload)
          loadContactRequests();
        break;

      default:
        // The field is assigned only after the switch, so an invalid value throws before mode
        // changes.
        throw new RuntimeException("Illegal list mode: " + mode);
    }
    this.mode = mode;
    // Refreshes the empty-view text for the new mode, using whatever progress state the base class
    // reports.
    showProgress(isOnProgress());
  }

  /**
   * Called with a specific Intent-Action to trigger a Search. If the Intent
   * contains a contact id as data, a contact-details screen will be opened
   * directly for the contact specified.
   */
  @Override
  protected void onNewIntent(final Intent intent) {
    // A search result that carries a data string is treated as a contact id to open directly.
    // Without one, the typed query is searched again.
    if ((intent != null) && Intent.ACTION_SEARCH.equals(intent.getAction())) {
      String contactId = intent.getDataString();
      CharSequence query = intent.getCharSequenceExtra(SearchManager.USER_QUERY);
      boolean hasQuickResult = !TextUtils.isEmpty(contactId);
      if (hasQuickResult) {
        // Display the contact and keep the query to resume the search afterwards
        getIntent().putExtra(SearchManager.USER_QUERY, query);
        showContactDetails(contactId);

      } else {
        // Just search
        startSearch(String.valueOf(query), false, null, false);
      }
    }
  }

  /**
   * When onActivityResult() is invoked by the Android system, then the search
   * value from USER_QUERY is put into the AppSearch directly.
   */
  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // On return back to the Activity from the contact-details, a search can be directly performed if a search value was set.
    if (getIntent().hasExtra(SearchManager.USER_QUERY)) {
      CharSequence query = getIntent().getCharSequenceExtra(SearchManager.USER_QUERY);
      // The extra is removed before use, so returning from details restarts the search only once.
      getIntent().removeExtra(SearchManager.USER_QUERY);
      if (!TextUtils.isEmpty(query)) {
        startSearch(String.valueOf(query), true, null, false);
      }
    }
  }

  @Override public void showProgress(final boolean on) {
    super.showProgress(on);
    TextView emptyView = (TextView) findViewById(android.R.id.empty);
    if (mode == MODE_SHOW_FAVORITES) {
      // The empty view tells loading apart from truly empty, with wording for each mode.
      emptyView.setText(!on ? R.string.IDS_FAVORITES_EMPTY : R.string.IDS_FAVORITES_LOADING);

    } else if (mode == MODE_SHOW_REQUESTS) {
      emptyView.setText(!on ? R.string.IDS_CONTACT_REQUESTS_EMPTY : R.string.IDS_CONTACT_REQUESTS_LOADING);
    }
  }

  @Override protected void onEventServiceBinded(final EventService.EventServiceBinder binder) {
    // Sets the request-count badge from the cached status, then shows the current mode's cached
    // list without contacting the server.
    updateTabBalloon(binder.data().getEventStatus().rightevents);
    setListMode(mode, false);
  }

  @Override protected void onNewServiceEvent(final int event, final EventService.EventServiceBinder binder) {
    if (mode == MODE_SHOW_FAVORITES) {
      // Each mode reacts only to its own flag bit, 2 for favorites and 64 for requests, so events
      // for the hidden list do not replace what is shown.
      if (Utils.hasFlag(event, 2)) {
        listAdapter.set(binder.data().getFavorites());
        showProgress(false);
      }
    } else if (mode == MODE_SHOW_REQUESTS) {
      if (Utils.hasFlag(event, 64)) {
        listAdapter.set(binder.data().getContactRequests());
        showProgress(false);
      }
    }

    // The badge is updated from flag bit 8 whatever the mode.
    if (Utils.hasFlag(event, 8)) {
      updateTabBalloon(binder.data().getEventStatus().rightevents);
    }
  }

  private void updateTabBalloon(final int rightevents) {
    View radioGrp = findViewById(R.id.RadioGroup);
    TextView balloon = (TextView) findViewById(R.id.DashboardBalloon);

    int p5 = Utils.dipToPx(5, context());
    int p10 = Utils.dipToPx(10, context());
    // For example, with rightevents of 3 the top padding is 10dp and the balloon is visible; with
    // 0 the top padding is 5dp and the balloon is gone. The sides are always 10dp and the bottom
    // 2dp.
    radioGrp.setPadding(p10, (rightevents > 0) ? p10 : p5, p10, Utils.dipToPx(2, context()));
    balloon.setText(EventStatus.formatForDisplay(rightevents));
    balloon.setVisibility((rightevents > 0) ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onItemClick(AdapterView<?> parentView, View clickedView, final int position, long id) {
    // The first row of the list is not part of the adapter data
    final int effectivePosition = position - 1;
    final Contact contact = listAdapter.getItem(effectivePosition);

    if (mode == MODE_SHOW_FAVORITES) {
      // Only favorites remember the position, which is restored by verifyListPosition after the
      // details screen returns.
      currentSelectionIndex = effectivePosition;
      showContactDetails(contact);

    } else if (mode == MODE_SHOW_REQUESTS) {
      // The rights screen hands the chosen Contact.Right back as the observer's data argument;
      // that then starts the acceptance.
      final Observer callback = new Observer() {
        @Override public void update(final Observable observable, final Object data) {
          acceptContactRequest(contact, (Contact.Right) data);
        }
      };
      ContactDetailsActivity.showSetRights(contact, context(), callback);
    }
  }

  /**
   * Opens the contact details for a contact with a specific id.
   * @param contactId The id of the specific contact.
   */
  private void showContactDetails(final String contactId) {
    // Linear search of the adapter's current list. A null id, or an id not found, opens nothing.
    List<Contact> contacts = listAdapter.getListData();
    if (contactId != null) {
      for (Contact contact : contacts) {
        if (contactId.equals(contact.id)) {
          showContactDetails(contact);
          break;
        }
      }
    }
  }

  /**
   * Opens the contact details for a contact
   * @param contact The contact.
   */
  private void showContactDetails(Contact contact) {
    Intent intent = new Intent(FavoritesActivity.this, ContactDetailsActivity.class);
    intent.putExtra("extra.contact", contact);
    intent.putExtra("extra.register.for.events", true);
    // Started for a result so that onActivityResult can resume a pending search on return.
    startActivityForResult(intent, 0);
  }

  /**
   * Required by ListObserver; this screen does no paging, so the callback does nothing.
   */
  @Override
  public void loadMoreItems() {
  }

  private void setListData(final List<Contact> contacts) {
    // Runs on the UI thread because callers include async request callbacks and service events.
    // The saved index is clamped to -1 when it lies beyond the row count before the list is
    // scrolled to it.
    runOnUiThread(new Runnable() {
      @Override public void run() {
        listAdapter.set(contacts);
        if (currentSelectionIndex > ((ListView) ptrListView.getRefreshableView()).getCount())
          currentSelectionIndex = -1;

        ((ListView) ptrListView.getRefreshableView()).setSelection(currentSelectionIndex);
      }
    });
  }

  private void loadFavoritesFromServer() {
    GetFavoritesRequest request = new GetFavoritesRequest();
    new AsyncRequestExecutor<List<Contact>>(this)
    .setOnResultListener(new AsyncRequestExecutor.OnResultListener<List<Contact>>() {
      @Override public void onSucceeded(BaseResponse<List<Contact>> result) {
        // A null response or null parsed data keeps the old cache, but the cached list is still
        // shown below.
        if ((result != null) && (result.parsedData != null)) {
          binder.data().setFavorites(result.parsedData);
        }

        // The server data is always cached, but it is shown only if the user is still on
        // favorites, so a late answer cannot overwrite the Requests list.
        if (mode == MODE_SHOW_FAVORITES)
          setListData(binder.data().getFavorites());

        ptrListView.onRefreshComplete();
      }

      @Override public void onFailed(Exception ex) {
        // A failure invalidates the service's data for both event types; the error is shown only
        // when favorites are visible.
        binder.invalidateData(eventTypes);

        if (mode == MODE_SHOW_FAVORITES)
          handleError(R.string.IDS_ERROR_GET_FAVORITES, ex);

        // The refresh indicator is finished on both success and failure so the pull-to-refresh
        // header never stays stuck.
        ptrListView.onRefreshComplete();
      }
    }).execute(request);
  }

  private void loadContactRequests() {
    GetFavoritesRequestRequest request = new GetFavoritesRequestRequest();
    new AsyncRequestExecutor<List<Contact>>(this)
    .setOnResultListener(new AsyncRequestExecutor.OnResultListener<List<Contact>>() {
      @Override public void onSucceeded(BaseResponse<List<Contact>> result) {
        // Set on any success, even with no parsed data, so later switches to Requests will not
        // force another load.
        contactRequestsExplicitlyFetched = true;
        if ( (result != null) && (result.parsedData != null)) {
          binder.data().setContactRequests(result.parsedData);
        }

        if (mode == MODE_SHOW_REQUESTS)
          setListData(binder.data().getContactRequests());

        ptrListView.onRefreshComplete();
      }

      // Unlike a failed favorites load, this keeps the cached service data.
      @Override public void onFailed(Exception ex) {
        if (mode == MODE_SHOW_REQUESTS)
          handleError(R.string.IDS_ERROR_GET_CONTACT_REQUESTS, ex);

        ptrListView.onRefreshComplete();
      }
    }).execute(request);
  }

  /**
   * Accept a new contact request.
   *
   * @param contact
   *          The contact we are going to accept the request from.
   * @param right
   *          The rights for the sender of the request.
   */
  private void acceptContactRequest(final Contact contact, final Contact.Right right) {
    // Build a light weight contact for the request
    final Contact contactToAccept = new Contact();
    contactToAccept.displayName = contact.displayName;
    // The request carries the contact's identifier in the sipaddress field, along with the name,
    // details and chosen right.
    contactToAccept.sipaddress = contact.getIdentifier();
    contactToAccept.contactdetails = contact.contactdetails;
    contactToAccept.rights = right;

    PostFavoriteRequest request = new PostFavoriteRequest(contactToAccept);
    new AsyncRequestExecutor<Contact>(this).setOnResultListener(new AsyncRequestExecutor.OnResultListener<Contact>() {
      @Override
      public void onSucceeded(BaseResponse<Contact> result) {
      }

      private void applyLocally(final Contact result) {
        // Remove the contact request from the cached list
        binder.data().getEventStatus().rightevents--;
        List<Contact> contactRequestList = binder.data().getContactRequests();
        contactRequestList.remove(contactToAccept);
        setListData(contactRequestList);
      }

      @Override public void onFailed(Exception ex) {
        // A 409 status is treated as the contact already being a favorite; acceptance is then
        // retried through doPostFavoritesRequest with the same right.
        if ( (ex instanceof RemoteExecutor.ErrorResponse) && (((RemoteExecutor.ErrorResponse) ex).statusCode == 409) ) {
          XLog.i(TAG, "Contact is already in favorites. Accept request...");
          doPostFavoritesRequest(contactToAccept, right);
          return;

        } else if ( (ex instanceof RemoteExecutor.ErrorResponse) && (((RemoteExecutor.ErrorResponse) ex).statusCode == 304) ) {
          // A 304 status is dropped without any message to the user.
          XLog.i(TAG, "NOT_MODIFIED --> We'll ignore the error.");
          return;
        }

        // If the failure occurs in Mode_Favorites you will hear nothing :)
        if (mode == MODE_SHOW_REQUESTS) {
          XLog.w(TAG, "Could not set right for a contact.", ex);
          handleError(R.string.IDS_ERROR_PROCESS_FAV_REQUEST, ex);
        }
      }
    }).execute(request);
  }

  /**
   * Changes the Rights of a contact.
   *
   * @param contact
   *    Contact whom we have to send the request for.
   * @param right
   *    Right which should be set for the contact.
   */
  private void doPostFavoritesRequest(final Contact contact, final Contact.Right right) {
    // Build a lightweight contact for the request
    final Contact contactToChangeRight = new Contact();
    contactToChangeRight.displayName = contact.displayName;
    contactToChangeRight.id = contact.id;
    contactToChangeRight.sipaddress = contact.getIdentifier();
    contactToChangeRight.contactdetails = contact.contactdetails;
    // Unlike the first acceptance attempt, this lightweight contact also carries the id.
    contactToChangeRight.rights = right;

    PostFavoritesRequestsRequest request =
        new PostFavoritesRequestsRequest(contact);
    new AsyncRequestExecutor<Void>(this).setOnResultListener(new AsyncRequestExecutor.OnResultListener<Void>() {
      @Override
      public void onSucceeded(BaseResponse<Void> result) {
        // On success the request is removed from the local cache right away, without waiting for a
        // service event.
        applyLocally();
      }

      private void applyLocally() {
        // Remove the contact request from the cached list
        binder.data().getEventStatus().rightevents--;
        List<Contact> contactRequestList = binder.data().getContactRequests();
        contactRequestList.remove(contactToChangeRight);
        // Goes through setListData, so the list is redrawn on the UI thread.
        setListData(contactRequestList);
      }

      @Override public void onFailed(Exception ex) {
        // A 304 status is ignored here as well, so the cached request stays in the list.
        if ((ex instanceof RemoteExecutor.ErrorResponse) && (((RemoteExecutor.ErrorResponse) ex).statusCode == 304)) {
          XLog.i(TAG, "NOT_MODIFIED --> We'll ignore the error.");
          return;
        }

        // If the failure occurs in Mode_Favorites you will hear nothing :)
        if (mode == MODE_SHOW_REQUESTS) {
          XLog.w(TAG, "Could not set right for a contact.", ex);
          handleError(R.string.IDS_ERROR_PROCESS_FAV_REQUEST, ex);
        }
      }
    }).execute(request);
  }

  @Override protected void onSaveInstanceState(final Bundle outState) {
    // Saves the mode before the base class writes its own state.
    outState.putInt("listmode", mode);
    super.onSaveInstanceState(outState);
  }

  @Override protected void onRestoreInstanceState(final Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // getInt returns 0 when the key is missing, which is the favorites mode. The restored mode is
    // applied when the service binds.
    mode = savedInstanceState.getInt("listmode");
  }
}
