package com.telbeto;

import android.app.Activity;
import android.content.res.Resources;

import java.util.ArrayList;

/**
 * Country names for the location spinners of the search and preferences screens.
 */
public class Advance_Search_Country_Adapter extends Spinner_Name_Adapter<SetGet_State> {

    public Advance_Search_Country_Adapter(Activity activity, int resource, ArrayList<SetGet_State> list, Resources res) {
        super(activity, resource, list);
    }

    @Override
    String name(SetGet_State item) {
        return item.getCountryName();
    }
}
