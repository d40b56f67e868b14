/*
 * Truncates strings to a fixed length with a three-dot ending, and shows or hides the soft
 * keyboard and selects an EditText's text; the keyboard-show and selection work is posted to the
 * view with a short delay.
 */
package com.evvenex.apps.procallmobile.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class TextUtils
{
    /**
     * The result has exactly maxLength characters, and the last three are replaced by dots, so
     * "abcdefgh" with 6 becomes "abc...". The string must not be null, and maxLength must be at
     * least 3 whenever truncation happens.
     */
    public static String cutString(String string, final int maxLength)
    {
        if (string.length() > maxLength)
        {
            StringBuilder stringBuilder = new StringBuilder(string);
            stringBuilder.setLength(maxLength);
            for (int i=1; i<=3; i++)
            {
                stringBuilder.setCharAt(maxLength-i, '.');
            }
            string = stringBuilder.toString();
        }
        return string;
    }

    public static void showSoftKeyboard(final Context context, final EditText editText)
    {
        final Object service = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (service != null)
        {
            // Runs on the view's thread after 150 ms; nothing is posted if the input method
            // service is unavailable.
            editText.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    InputMethodManager imm = (InputMethodManager)service;
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 150);
        }
    }

    public static void hideSoftKeyboard(Context context,View view)
    {
        final Object service = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (service != null)
        {
            InputMethodManager imm = (InputMethodManager)service;
            imm.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }

    public static void selectAll(final EditText editText)
    {
        if (editText != null)
        {
            // The text is read again when the task runs after 50 ms, so if it is empty by then the
            // selection is left unchanged.
            editText.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    CharSequence charSequence = editText.getText();
                    if (charSequence != null && charSequence.length() > 0)
                    {
                        editText.setSelection(0, charSequence.length());
                    }
                }
            }, 50);
        }
    }
}
