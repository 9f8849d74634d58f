/*
 * Supplies the security title and text to Info_Activity.
 */
package com.telbeto;

public class Security_Activity extends Info_Activity {
    public Security_Activity() {
        super(R.string.security_titel, R.string.security_text);
    }
}
