/*
 * Supplies the terms title and text to Info_Activity.
 */
package com.telbeto;

public class Terms_Activity extends Info_Activity {
    public Terms_Activity() {
        super(R.string.terms_titel, R.string.terms_text);
    }
}
