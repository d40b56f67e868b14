/*
 * Adapter for the messages of one chat: set replaces the list, merging equal messages and sorting
 * by send time. Each row shows the sender's name, the formatted send time and the body. The
 * sender's name is resolved against the parties of the chat passed to setChat, then falls back to
 * the message's own display name and then to its SIP address. Status messages and messages without
 * a SIP address are drawn without a name and in gray.
 */
package com.evvenex.apps.procallmobile.ui.chats;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Chat;
import com.evvenex.apps.procallmobile.io.model.ChatMessage;
import com.evvenex.apps.procallmobile.io.model.ConversationParty;
import com.evvenex.apps.procallmobile.io.model.StatusMessage;
import com.evvenex.apps.procallmobile.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ChatMessageListAdapter extends BaseAdapter {

    private final List<ChatMessage> messages = new ArrayList<ChatMessage>();
    private final Context context;
    /**
     * Supplies the parties' display names; setChat does not notify, so a change shows only at the
     * next set or redraw.
     */
    private Chat chat;

    ChatMessageListAdapter(final Context context) {
        this.context = context;
    }

    public void setChat(Chat chat) {
        this.chat = chat;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatMessage getItem(final int position) {
        // Unlike the history adapter, there is no range check, so an invalid position throws.
        return messages.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return -1;
    }

    public void set(final List<ChatMessage> messages) {
        this.messages.clear();
        // set goes through addAll, which sorts and notifies; a null or empty list still notifies,
        // clearing the rows.
        addAll(messages);
    }

    private void addAll(final List<ChatMessage> newMessages) {
        if (newMessages != null && !newMessages.isEmpty()) {
            for (final ChatMessage chat : newMessages) {
                add(chat);
            }
            Collections.sort(messages, ChatMessage.DATETIME_COMPARATOR);
        }
        notifyDataSetChanged();
    }

    /**
     * Called alone, add neither sorts nor notifies, so the message shows in order only after the
     * caller sorts and notifies.
     */
    public void add(final ChatMessage newMessage) {
        if (newMessage != null) {
            // An equal message already in the list is replaced in place instead of being added
            // twice.
            final int idx = messages.indexOf(newMessage);
            if (idx != -1)
                messages.set(idx, newMessage);
            else
                messages.add(newMessage);
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = createView();
        }
        final ViewHolder vh = (ViewHolder) convertView.getTag();
        updateView(vh, position);
        return convertView;
    }

    private View createView() {
        final ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.chatmessage_listitem, null);
        view.setTag(ViewHolder.from(view));
        return view;
    }

    private void updateView(final ViewHolder vh, final int position) {
        final ChatMessage message = messages.get(position);

        // prefer the party's display name, then the message's own name, then the bare SIP address
        String bestDisplayName = null;
        if (chat != null && chat.conversationParties != null) {
            final List<ConversationParty> members = chat.conversationParties;
            if (members != null) {
                for (final ConversationParty member : members) {
                    // The loop does not stop at the first match, so if several parties share the
                    // address, the last one with a display name wins.
                    if (member.sipaddress != null && member.sipaddress.equals(message.sipAddress)) {
                        if (member.displayname != null && member.displayname.length() > 0) {
                            bestDisplayName = member.displayname;
                        }
                    }
                }
            }
        }

        if (bestDisplayName == null) {
            if (message.displayName != null && message.displayName.length() > 0) {
                bestDisplayName = message.displayName;
            } else {
                String sipAddressDisplay = message.sipAddress;
                // Example: sipAddress "sip:bob@host" with no party name and no message name shows
                // "bob@host".
                if (sipAddressDisplay != null && sipAddressDisplay.startsWith("sip:") && sipAddressDisplay.length() > 4) {
                    sipAddressDisplay = sipAddressDisplay.substring(4);
                }
                bestDisplayName = sipAddressDisplay;
            }
        }
        // A null SIP address leaves no name at all, so an empty string is shown.
        if (bestDisplayName == null) {
            bestDisplayName = "";
        }

        vh.conversationPartiesView.setText(bestDisplayName);

        if (message.dateTimeSent != null) {
            vh.dateView.setText(DateUtils.formatDate(context, message.dateTimeSent));
        } else {
            vh.dateView.setText("");
        }
        vh.messageView.setText(message.messagebody);

        // A message without a SIP address is treated like a status message: its name is hidden and
        // its text is gray.
        final boolean isStatusMessage = message instanceof StatusMessage || !message.hasSipAddress();
        vh.conversationPartiesView.setVisibility(isStatusMessage ? View.GONE : View.VISIBLE);

        // The color is set in both cases because recycled rows may still carry the other style.
        final int textColor = isStatusMessage ? Color.GRAY : Color.BLACK;
        vh.messageView.setTextColor(textColor);
        vh.dateView.setTextColor(textColor);
    }

    private static class ViewHolder {
        private final TextView conversationPartiesView;
        private final TextView messageView;
        private final TextView dateView;

        private ViewHolder(final TextView conversationPartiesView, final TextView messageView, final TextView dateView) {
            this.conversationPartiesView = conversationPartiesView;
            this.messageView = messageView;
            this.dateView = dateView;
        }

        static ViewHolder from(final ViewGroup container) {
            final TextView userView = (TextView) container.findViewById(R.id.conversationParties);
            final TextView messageView = (TextView) container.findViewById(R.id.message);
            final TextView dateView = (TextView) container.findViewById(R.id.date);
            return new ViewHolder(userView, messageView, dateView);
        }
    }
}
