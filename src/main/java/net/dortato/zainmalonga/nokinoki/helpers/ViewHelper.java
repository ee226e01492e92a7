package net.dortato.zainmalonga.nokinoki.helpers;

import android.text.method.KeyListener;
import android.widget.EditText;

/**
 * Class to manage View component.
 */

public class ViewHelper {

    // Disable a widget from typing
    public static void disableEditExtFromTyping(EditText editTextRef) {
        // The key listener is parked in the view tag, replacing any tag already set. Disabling
        // twice stores null there, and enabling can then no longer restore typing.
        editTextRef.setTag(editTextRef.getKeyListener());
        editTextRef.setKeyListener(null);
    }

    // Enable a disabled widget from typing, restoring the key listener kept in its tag
    public static void enableTypingOnDisabledEditText(EditText editText) {
        // Changes nothing unless typing is off and the tag still holds a listener.
        if (editText.getKeyListener() == null && editText.getTag() instanceof KeyListener) {
            editText.setKeyListener((KeyListener) editText.getTag());
        }
    }
}
