/*
 * Callback for a tap or long press on a list position.
 */
package com.telbeto;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position, boolean isLongClick);
}
