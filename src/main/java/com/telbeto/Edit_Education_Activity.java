package com.telbeto;

/**
 * Edits the member's Education (action EditEducation).
 */
public class Edit_Education_Activity extends Edit_Field_Activity {
    public Edit_Education_Activity() {
        super("Education", "EditEducation", "Education");
    }
}
