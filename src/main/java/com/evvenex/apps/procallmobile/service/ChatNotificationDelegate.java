/*
 * Keeps a process-wide map of chats that have an unread notification, keyed by chat id, and
 * mirrors it into a single status-bar notification under one fixed id. The static helpers remove
 * or rebuild entries in that map and then broadcast ACTION_NOTIFY_CHATS within the app's package.
 * handleActionNotifyChats handles that action, records the chat it may carry and redraws the
 * notification. With zero chats the notification is cancelled, with one it opens ChatActivity for
 * that chat, and with more it shows a count and opens ChatHistoryActivity. lastChatCount keeps the
 * count from the previous redraw, so default sound and vibration apply only when the count has
 * grown.
 */
package com.evvenex.apps.procallmobile.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Chat;
import com.evvenex.apps.procallmobile.io.model.ChatMessage;
import com.evvenex.apps.procallmobile.io.model.ConversationParty;
import com.evvenex.apps.procallmobile.ui.chats.ChatActivity;
import com.evvenex.apps.procallmobile.ui.chats.ChatHistoryActivity;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatNotificationDelegate {

    private static final String TAG = "EstosNotificationManager";
    /**
     * Shared static state: every instance and the static helpers read and write this same map, and
     * its size drives which notification is shown.
     */
    private static final Map<String, Chat> notifiedChats = new HashMap<>();
    /**
     * Count at the last redraw; compared with the current map size to decide whether the update
     * should alert the user.
     */
    private static int lastChatCount = 0;

    public static final String EXTRA_CHAT = "extra.chat";
    /**
     * Fixed id, so each notify replaces the one existing chat notification and cancel removes it.
     */
    private static final int CHAT_NOTIFICATION = 723452;

    /**
     * Handle the {@link EstosNotificationManager#ACTION_NOTIFY_CHATS} action.
     *
     * @param context the context for notification creation
     * @param intent  the intent with data
     */
    void handleActionNotifyChats(Context context, Intent intent) {
        // Broadcasts from sendBroadcast carry no chat extra, so chat is null here; the map is then
        // left as is and only redrawn.
        Chat chat = intent.getParcelableExtra(EXTRA_CHAT);
        // put returns the previous value, so isNew is true only for an id not already in the map;
        // a known id just gets its entry replaced by the newer chat.
        boolean isNew = chat != null && chat.id != null && notifiedChats.put(chat.id, chat) == null;
        updateChatNotification(context, chat, isNew);
    }

    private void updateChatNotification(Context context, Chat newChat, boolean isNewChat) {
        XLog.v(TAG, "showNewChatNotification");

        int currentChatCount = notifiedChats.size();
        XLog.w(TAG, "Notification: ongoing chat count = " + currentChatCount);

        // Example: last redraw showed 1 chat and the map now holds 2, so 2 > 1 and the
        // notification alerts; going from 2 to 2 or down to 1 stays silent.
        boolean increasedNewChatCount = currentChatCount > lastChatCount;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (currentChatCount == 0) {
            mNotificationManager.cancel(CHAT_NOTIFICATION);
            lastChatCount = 0;
        } else {
            if (currentChatCount == 1) {
                // With exactly one entry, the iterator's first element is that only chat.
                Map.Entry<String, Chat> next = notifiedChats.entrySet().iterator().next();
                Chat chat = next.getValue();
                showOneNewChatNotification(chat, context, increasedNewChatCount);
            } else if (currentChatCount > 1) {
                showNewChatsNotification(context, increasedNewChatCount);
            }
            // Saved after the redraw so the next call compares against what is now displayed.
            lastChatCount = currentChatCount;
        }
    }

    @SuppressWarnings("deprecation")
    private void showOneNewChatNotification(Chat chat, Context context, boolean newNotifiedCallsIncreased) {

        String notificationTitle = context.getString(R.string.IDS_ONE_NEW_UMESSAGE);
        String NotificationSubtitle = "";

        List<ConversationParty> cp = chat.conversationParties;
        if (cp != null && !cp.isEmpty()) {
            StringBuilder buff = new StringBuilder(100);
            buff.append(context.getString(R.string.IDS_COLUMN_FROM));
            buff.append(' ');
            buff.append(cp.get(0).displayname);
            NotificationSubtitle = buff.toString();
        }

        // the last message of the chat is used as ticker text
        String message = null;
        if (chat.messages != null) {
            List<ChatMessage> messages = chat.messages.getList();
            if (messages.size() > 0) {
                // The list's last element is taken as the newest message; with no messages the
                // ticker text stays null.
                message = messages.get(messages.size() - 1).messagebody;
            }
        }

        Notification notification = new Notification(R.drawable.chat_notification, message, System.currentTimeMillis());
        if (newNotifiedCallsIncreased) {
            // -1 sets every default bit (sound, vibration, lights) for an alerting update.
            notification.defaults = -1;
        } else {
            // Null sound and an empty vibration pattern keep a non-growing update silent.
            notification.sound = null;
            notification.vibrate = new long[0];
        }

        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("extra.chat.id", chat.id);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); // keep out of the recent tasks
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); // don't keep the activity in the history stack
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // clear activity above this one
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); // no transition animation
        // An action unique per chat id keeps PendingIntents for different chats distinct, since
        // extras do not count when intents are matched; FLAG_UPDATE_CURRENT then refreshes the
        // extras of a matching one.
        intent.setAction(context.getPackageName() + ".chat." + chat.id);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(context, notificationTitle, NotificationSubtitle, pendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(CHAT_NOTIFICATION, notification);
    }

    @SuppressWarnings("deprecation")
    private void showNewChatsNotification(Context context, boolean newChatsCountIncreased) {
        // The "%i" placeholder is replaced with the chat count, e.g. 3 chats gives "3".
        String notificationTitle = context.getString(R.string.IDS_NEW_UMESSAGE).replace("%i", String.valueOf(notifiedChats.size()));
        String NotificationSubtitle = "";
        Notification notification = new Notification(R.drawable.chat_notification, null, System.currentTimeMillis());
        if (newChatsCountIncreased) {
            notification.defaults = -1;
        } else {
            notification.sound = null;
            notification.vibrate = new long[0];
        }

        Intent intent = new Intent(context, ChatHistoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); // keep out of the recent tasks
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); // don't keep the activity in the history stack
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // clear activity above this one
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); // no transition animation
        // A timestamp action makes each multi-chat PendingIntent distinct from earlier ones.
        intent.setAction(context.getPackageName() + ".chat." + System.currentTimeMillis());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(context, notificationTitle, NotificationSubtitle, pendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(CHAT_NOTIFICATION, notification);
    }

    static void removeChatNotifications(Context context) {
        // Broadcasts only when something was removed; resetting lastChatCount makes the next new
        // chat alert again.
        if (notifiedChats.size() > 0) {
            notifiedChats.clear();
            lastChatCount = 0;
            sendBroadcast(context);
        }
    }

    static void removeChatNotification(String chatId, Context context) {
        // remove returns null for an unknown id, so nothing is broadcast; lastChatCount is
        // untouched, so the redraw at the lower count is silent.
        if (notifiedChats.remove(chatId) != null) {
            sendBroadcast(context);
        }
    }

    /**
     * Rebuilds the local chat notification cache from the given chat list, keeping only unread chats.
     *
     * @param chats   a chat list containing all presently known chats
     * @param context the application context for notification
     */
    static synchronized void syncChatNotifications(List<Chat> chats, Context context) {
        // Example: map {A, B}, chats [A read, C unread] gives beforeCount 2, afterCount 1 after
        // dropping A, and the map rebuilt as {C}; 2 differs from 1, so a redraw is broadcast.
        int beforeCount = notifiedChats.size();
        List<Chat> modifiedChats = new ArrayList<>();
        modifiedChats.addAll(chats);
        for (Chat c : chats) {
            if (c.isRead()) {
                notifiedChats.remove(c.id);
                modifiedChats.remove(c);
            }
        }
        int afterCount = notifiedChats.size();
        // The map is rebuilt from every unread chat in the list, so chats missing from the list
        // are dropped and unread ones never notified are added.
        notifiedChats.clear();
        for (Chat c : modifiedChats) {
            notifiedChats.put(c.id, c);
        }

        // The redraw then compares the new size against the pre-sync count, so growth through a
        // sync alerts.
        lastChatCount = beforeCount;
        if (beforeCount != afterCount || afterCount != modifiedChats.size()) {
            sendBroadcast(context);
        }
    }

    private static void sendBroadcast(Context context) {
        Intent i = new Intent(EstosNotificationManager.ACTION_NOTIFY_CHATS);
        // Restricting the package keeps the broadcast inside this app.
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }
}
