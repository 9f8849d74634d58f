/*
 * Supplies the safety terms title and text to Info_Activity.
 */
package com.telbeto;

public class Safety_terms_Activity extends Info_Activity {
    public Safety_terms_Activity() {
        super(R.string.safety_terms_titel, R.string.safety_terms_text);
    }
}
