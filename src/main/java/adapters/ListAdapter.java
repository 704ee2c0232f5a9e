/*
 * Adapts a list of Chanson objects for a ListView and sets each row's text to the song's title
 * rather than to the object's toString.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import entities.Chanson;

import java.util.List;

/**
 * Shows each song's title in a row built from the given TextView layout.
 */
public class ListAdapter extends ArrayAdapter<Chanson>
{
    public ListAdapter(Context context, int resource, List<Chanson> chansons)
    {
        super(context, resource, chansons);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The superclass inflates or recycles the row from the given resource, so the cast holds
        // only when that layout's root is a TextView.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getTitre());
        return row;
    }
}
