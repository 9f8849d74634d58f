/*
 * Supplies the terms of services title and text to Info_Activity.
 */
package com.telbeto;

public class Terms_of_services_Activity extends Info_Activity {
    public Terms_of_services_Activity() {
        super(R.string.terms_of_services_titel, R.string.terms_of_services_text);
    }
}
