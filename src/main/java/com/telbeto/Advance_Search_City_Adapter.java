package com.telbeto;

import android.app.Activity;
import android.content.res.Resources;

import java.util.ArrayList;

/**
 * City names for the location spinners of the search and preferences screens.
 */
public class Advance_Search_City_Adapter extends Spinner_Name_Adapter<SetGet_City> {

    public Advance_Search_City_Adapter(Activity activity, int resource, ArrayList<SetGet_City> list, Resources res) {
        super(activity, resource, list);
    }

    @Override
    String name(SetGet_City item) {
        return item.getCityName();
    }
}
