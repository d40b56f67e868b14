/*
 * Maps AbsentState.State values to string and drawable resource ids, and builds a scaled icon.
 * Both switches cover NOTABSENT, BUSY, DONOTDISTURB and OUTOFOFFICE, and any other value falls
 * back to an unknown-status string or a not-set drawable. getScaledDrawableFor gets its id from
 * getDrawableIdFor, then resizes that bitmap.
 */
package com.evvenex.apps.procallmobile.ui.mypresence;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.AbsentState;

public class MyPresenceUtils {

    /**
     * A switch on a null enum throws NullPointerException, so state must be non-null.
     */
    static int getTextIdFor(AbsentState.State state) {
        int textId;
        switch (state) {
            case NOTABSENT:
                textId = R.string.IDS_ABSENTSTATE_ONLINE;
                break;
            case BUSY:
                textId = R.string.IDS_ABSENTSTATE_BUSY;
                break;
            case DONOTDISTURB:
                textId = R.string.IDS_ABSENTSTATE_DONOTDISTURB;
                break;
            case OUTOFOFFICE:
                textId = R.string.IDS_ABSENTSTATE_AWAY;
                break;
            default:
                textId = R.string.IDS_STATUS_UNKNOWN;
                break;
        }
        return textId;
    }

    /**
     * The resource must be a BitmapDrawable, or the cast throws. The sizes are truncated by the
     * int cast; for example, a 50×50 icon at 0.75 becomes 37×37. The last argument enables
     * filtering when scaling.
     */
    static Drawable getScaledDrawableFor(AbsentState.State state, float scaleFactor, Resources resources) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) resources.getDrawable(getDrawableIdFor(state));
        int newWidth = (int) (bitmapDrawable.getIntrinsicWidth() * scaleFactor);
        int newHeight = (int) (bitmapDrawable.getIntrinsicHeight() * scaleFactor);
        Bitmap bitmap = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), newWidth, newHeight, true);
        BitmapDrawable scaledDrawable = new BitmapDrawable(resources, bitmap);
        return scaledDrawable;
    }

    /**
     * Same fallback as getTextIdFor, and a null state throws the same way.
     */
    static int getDrawableIdFor(AbsentState.State state) {
        int drawableId;
        switch (state) {
            case NOTABSENT:
                drawableId = R.drawable.state_notabsent;
                break;
            case BUSY:
                drawableId = R.drawable.state_busy;
                break;
            case DONOTDISTURB:
                drawableId = R.drawable.state_do_not_disturb;
                break;
            case OUTOFOFFICE:
                drawableId = R.drawable.state_out_of_office;
                break;
            default:
                drawableId = R.drawable.state_not_set;
                break;
        }
        return drawableId;
    }

}
