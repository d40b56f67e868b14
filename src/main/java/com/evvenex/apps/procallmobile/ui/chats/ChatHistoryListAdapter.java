/*
 * Adapter for the chat history list: set or add merge incoming chats into one list without
 * duplicates, sorted newest first. Each row shows the chat's parties, an unread marker and the
 * last message body. Rows are inflated once per recycled view with a ViewHolder and refilled in
 * updateView through a shared StringBuilder. setMySIP supplies the user's own SIP address, which
 * updateView uses to leave the user out of group chats.
 */
package com.evvenex.apps.procallmobile.ui.chats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Chat;
import com.evvenex.apps.procallmobile.io.model.ChatMessage;
import com.evvenex.apps.procallmobile.io.model.ConversationParty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ChatHistoryListAdapter extends BaseAdapter {

    /**
     * Re-sorted with Chat.NEWEST_TOP_COMPARATOR after every non-empty add.
     */
    private final List<Chat> data = new ArrayList<Chat>();
    private final LayoutInflater inflater;
    private String mySip;
    /**
     * Scratch buffer reused for every row's text; it is cleared before each use.
     */
    final StringBuilder buff = new StringBuilder(100);

    ChatHistoryListAdapter(final Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setMySIP(final String mySip) {
        this.mySip = mySip;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Chat getItem(final int position) {
        // Out-of-range positions give null instead of throwing; ChatHistoryActivity relies on this
        // for header and extra rows.
        return data.size() > position && position >= 0 ? data.get(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        // Rows have no stable ids.
        return -1;
    }

    public void set(final List<Chat> chats) {
        data.clear();
        add(chats);
    }

    public void add(final List<Chat> chats) {
        if (chats != null && !chats.isEmpty()) {
            for (final Chat chat : chats) {
                // indexOf matches through Chat.equals, so a chat already present is replaced in
                // place and a new one appended; sorting happens once after the loop.
                final int idx = data.indexOf(chat);
                if (idx != -1)
                    data.set(idx, chat);
                else
                    data.add(chat);
            }
            Collections.sort(data, Chat.NEWEST_TOP_COMPARATOR);
        }

        // Notifies even for null or empty input, so set(null) shows an empty list.
        notifyDataSetChanged();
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
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.chat_listitem, null);
        view.setTag(ViewHolder.from(view));
        return view;
    }

    private void updateView(final ViewHolder vh, final int position) {
        buff.setLength(0);
        final Chat chat = data.get(position);

        final List<ConversationParty> members = chat.conversationParties;

        if (members != null) {
            // A one-party chat shows that party even when it is the user.
            final boolean isNotInGroup = members.size() == 1;
            for (int memberIndex = 0; memberIndex < members.size(); memberIndex++) {
                final ConversationParty member = members.get(memberIndex);
                final boolean isSelf = mySip != null && mySip.equals(member.sipaddress);
                // skip the own party unless it is the only one
                if (!isSelf || isNotInGroup) {
                    if (member.displayname != null && member.displayname.length() > 0) {
                        buff.append(member.displayname);
                    } else {
                        String sipAddressDisplay = member.sipaddress;
                        // The "sip:" prefix is stripped only when something follows it:
                        // "sip:bob@host" shows "bob@host", while a bare "sip:" stays.
                        if (sipAddressDisplay.startsWith("sip:") && sipAddressDisplay.length() > 4) {
                            sipAddressDisplay = sipAddressDisplay.substring(4);
                        }
                        buff.append(sipAddressDisplay);
                    }
                    buff.append('\n');
                }
            }
            if (buff.length() > 0) {
                // Each name is followed by a newline and the final one becomes a space; parties
                // self, Alice and "sip:bob@host" with mySip set to self give "Alice\nbob@host ".
                buff.setCharAt(buff.length() - 1, ' ');
            }
        }
        vh.conversationPartiesView.setText(buff);

        // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows stay
        // aligned.
        vh.statusView.setVisibility(chat.isRead() ? View.INVISIBLE : View.VISIBLE);

        buff.setLength(0);
        if (chat.messages != null) {
            final List<ChatMessage> messages = chat.messages.getList();
            if (messages.size() > 0) {
                // The last element of the message list is shown, in whatever order the list holds.
                final ChatMessage lastMsg = messages.get(messages.size() - 1);
                buff.append(lastMsg.messagebody);
            }
        }

        vh.messageView.setText(buff);
    }

    /**
     * Holds the row's views so getView need not look them up again on recycled rows.
     */
    static class ViewHolder {
        private final TextView conversationPartiesView;
        private final ImageView statusView;
        private final TextView messageView;

        private ViewHolder(final TextView conversationPartiesView, final ImageView statusView, final TextView messageView,
                final TextView dateView) {
            this.conversationPartiesView = conversationPartiesView;
            this.statusView = statusView;
            this.messageView = messageView;
        }

        static ViewHolder from(final ViewGroup container) {
            final TextView userView = (TextView) container.findViewById(R.id.conversationParties);
            final ImageView statusView = (ImageView) container.findViewById(R.id.status);
            final TextView messageView = (TextView) container.findViewById(R.id.message);
            final TextView dateView = (TextView) container.findViewById(R.id.date);
            return new ViewHolder(userView, statusView, messageView, dateView);
        }
    }
}
