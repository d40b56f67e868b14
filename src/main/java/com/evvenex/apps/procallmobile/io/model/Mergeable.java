package com.evvenex.apps.procallmobile.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The class should be subclassed by any event-class.
 * It provides merge methods, once for single elements and once for
 * list-elements.
 *
 * @param <PojoType> is the corresponding merge-class to handle.
 */
public abstract class Mergeable<PojoType> {

    /**
     * Only DELETE changes merge behaviour in this class; NEW and MODIFY are not checked here.
     */
    protected static final String EVENT_REASON_NEW = "NEW";
    protected static final String EVENT_REASON_MODIFY = "MODIFY";
    protected static final String EVENT_REASON_DELETE = "DELETE";

    @SerializedName("eventreason")
    protected String eventReason;

    /**
     * Transient so Gson neither writes nor reads it; -1 is the value List.indexOf returns when
     * there is no equal element.
     */
    private final transient int NOT_IN_LIST = -1;

    /**
     * There are three possibilities:
     * 1. all is null, return null
     * 2. one is null -> the other, return other parameter (!null)
     * 3. both !null, they will be compared and merged
     *
     * @param thisMember  The old value
     * @param otherMember the new value
     * @param <MemberType> any type which has impl. Mergeable
     * @return if both are not null,{@code thisMember} is overwritten with new values from {@code otherMember}.
     * If a merge shall be done {@code otherMember} must be a {@link Mergeable}, too.
     */
    protected <MemberType> MemberType merge(MemberType thisMember, MemberType otherMember) {
        // Handles one member. A deleted Mergeable replaces the old value with null. A
        // non-Mergeable value such as a String is replaced whenever the new value is non-null, so
        // sending null can never clear a value.
        Object result;
        if (thisMember != null && otherMember != null &&
                thisMember instanceof Mergeable && otherMember instanceof Mergeable) {
            Mergeable other = (Mergeable) otherMember;
            if (other.isDeleted()) {
                result = null;
            } else {
                // Delegates to the subclass merge, which fills thisMember and returns it; the cast
                // assumes it returns the same type.
                result = ((Mergeable) thisMember).merge(other);
            }
        } else {
            result = otherMember != null ? otherMember : thisMember;
        }
        return (MemberType) result;
    }

    /**
     * Merges item by item; pass false to the three-argument form to replace the whole list
     * instead.
     */
    protected <MemberType> List<MemberType> merge(List<MemberType> listFromThis, List<MemberType> listFromOther) {
        return merge(listFromThis, listFromOther, true);
    }

    /**
     * performs merge between member of {@code listFromThis} and {@code listFromOther}.
     * This should only be used in {@link #merge(Object)} in a derived class (not this one!) if the member,
     * that is to be merged, is a List.
     *
     * @param listFromThis  list containing "old" values
     * @param listFromOther list containing "new" values
     * @param doMergeItems  if true {@code listFromOther}'s "new" members will be merged into listFromThis
     *                      if {@code listFromThis} already contains an equal item; otherwise
     *                      {@code listFromOther} replaces {@code listFromThis}.
     * @param <MemberType> Element-type of the list
     * @return handling is as follows;
     * x "-" means that x is not present in a list
     * o means that x is present in a list
     * --------------------- REF ---- NEW --- RES ---
     * - - - - - - - - - - - - - - - - - - - - - - -
     * 0.  case equals ----------- (-,-) -> E
     * 1.  case keep with value --- (o,-) -> o
     * 2.  case insert ----------- (-,o) -> o
     * 3.  merge value ----------- (o,o) -> o (the merge overwrites o' i.e. the values in the param named "REF")
     */
    protected <MemberType> List<MemberType> merge(List<MemberType> listFromThis, List<MemberType> listFromOther, boolean doMergeItems) {

        // case 1: new list has no entries, retain old list
        if (listFromOther == null) {
            // retain listFromThis
        }

        // case 2: old list has no items -> new list
        else if (listFromThis == null) {
            listFromThis = listFromOther;
        }

        // case 3: new list has items and old list
        // according to doMergeItems they will be merged
        else if (!doMergeItems) {
            listFromThis = listFromOther;
        } else {
            // Deletions are collected and applied after the loop, so the indexes from indexOf stay
            // valid while set() runs.
            List<Mergeable<?>> itemsToDelete = new ArrayList<>(0);
            for (MemberType changes : listFromOther) {
                // Matching relies on equals, so element types need an equals that compares
                // identity (for example an id), not every field.
                int idx = listFromThis.indexOf(changes);
                boolean inList = idx != NOT_IN_LIST;
                // item already in list
                if (inList) {
                    if (changes instanceof Mergeable) {
                        Mergeable<?> mergeable = (Mergeable<?>) changes;
                        if (mergeable.isDeleted()) {
                            itemsToDelete.add(mergeable);
                            continue;
                        }
                    }
                    // merge the values
                    MemberType currentListItem = listFromThis.get(idx);
                    // Resolves to the single-member merge; deleted Mergeables were already skipped
                    // above, so the result here is never null from a delete.
                    MemberType mergedResult = merge(currentListItem, changes);
                    listFromThis.set(idx, mergedResult);
                }
                // item not in list
                else {
                    // then add it, unless it is marked as deleted
                    if (!(changes instanceof Mergeable && ((Mergeable<?>) changes).isDeleted())) {
                        listFromThis.add(changes);
                    }
                }
            }
            // remove() also uses equals and removes only the first equal element.
            for (Mergeable<?> itemToDelete : itemsToDelete) {
                listFromThis.remove(itemToDelete);
            }
        }
        // listFromThis is changed in place, so an unmodifiable list fails with
        // UnsupportedOperationException. When it was null, the result is the other list itself,
        // not a copy.
        return listFromThis;
    }

    /**
     * @return true if the event reason implies that the particular object shall be deleted.
     */
    public boolean isDeleted() {
        return EVENT_REASON_DELETE.equals(eventReason);
    }

    /**
     * Shall be overridden and manually filled in extending class.
     *
     * @param changes new values
     * @return this with merged values.
     */
    public abstract PojoType merge(PojoType changes);

    /**
     * Does nothing by default; subclasses override it to recompute derived fields after a merge.
     */
    public void postMerge() {
    }
}
