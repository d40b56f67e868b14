/*
 * A chat participant read from JSON. equals and hashCode both use only sipaddress, so two parties
 * with different display names but one address count as one, for example in a set or map.
 */
package com.evvenex.apps.procallmobile.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * A participant of a chat. Parties are the same when their sip addresses are.
 */
public class ConversationParty {

    @SerializedName("displayname")
    public String displayname;

    @SerializedName("sipaddress")
    public String sipaddress;

    public ConversationParty() {
    }

    @Override
    public int hashCode() {
        // A null address hashes to 0, in step with equals, where two null addresses are equal.
        return sipaddress == null ? 0 : sipaddress.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConversationParty)) {
            return false;
        }
        String other = ((ConversationParty) o).sipaddress;
        return sipaddress == null ? other == null : sipaddress.equals(other);
    }
}
