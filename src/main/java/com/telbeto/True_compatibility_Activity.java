/*
 * Supplies the true compatibility title and text to Info_Activity.
 */
package com.telbeto;

public class True_compatibility_Activity extends Info_Activity {
    public True_compatibility_Activity() {
        super(R.string.true_compatibility_titel, R.string.true_compatibility_text);
    }
}
