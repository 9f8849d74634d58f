package com.telbeto;

/**
 * Edits the member's InterestingTags (action EditInterest).
 */
public class Edit_Interest_Activity extends Edit_Field_Activity {
    public Edit_Interest_Activity() {
        super("InterestingTags", "EditInterest", "InterestingTags");
    }
}
