package com.brivora.land_area_measure_fragment2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Each row shows name[i] with sec_name[i] under it. Both arrays are indexed by the same position,
 * so sec_name must be at least as long as name.
 */
public class SearchAdapter extends ArrayAdapter<String> {
    private String name[];
    private String sec_name[];
    private Context context;

    //constructor, call on creation
    public SearchAdapter(Context context, int resource, String name[], String sec_name[]) {
        super(context, resource, name);
        this.context=context;
        this.name = name;
        this.sec_name = sec_name;
        // An array's toString gives its type and identity hash, not its entries.
        Log.i("SearchAdapter","SearchAdapter=" + name.toString());

    }

    //called when rendering the list
    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        //get the inflater and inflate the XML layout for each item
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        // The cast below it requires the adapter's context to be an Activity.
        View view = inflater.inflate(R.layout.searchitem, null, true);
        TextView name = view.findViewById(R.id.name3);
        TextView address = view.findViewById(R.id.address3);
        if(this.name != null) {
            if(this.name.length != 0) {
                name.setText(this.name[position]);
                address.setText(this.sec_name[position]);
                Log.i("SearchAdapter", "getView");
            }
        }

        return view;
    }

    /**
     * The rows follow the arrays handed in here, not the ones given to the constructor.
     */
    public void setData(String[] name, String[] sec_name){
        this.name = name;
        this.sec_name = sec_name;
    }

    @Override
    public int getCount() {
        return name == null ? 0 : name.length;
    }
}
