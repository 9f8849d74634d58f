package com.telbeto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each location of a spinner by its name, in the closed spinner and in its drop-down alike.
 */
abstract class Spinner_Name_Adapter<T> extends ArrayAdapter<T> {

    Spinner_Name_Adapter(Context context, int resource, List<T> list) {
        super(context, resource, list);
    }

    abstract String name(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(name(getItem(position)));
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
