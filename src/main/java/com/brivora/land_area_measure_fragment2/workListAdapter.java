/*
 * Adapter for a list of saved work entries. Each row shows a 1-based number, a name, an address
 * and a preview image, and rows alternate between two ripple backgrounds. The name, picture and
 * address lists are read at the same position, so the other two must be at least as long as the
 * name list the ArrayAdapter counts. Mode 1 narrows the preview to a fixed width instead of
 * loading an image. Other modes load the Uri with Picasso and fall back to a no-image drawable on
 * error.
 */
package com.brivora.land_area_measure_fragment2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class workListAdapter extends ArrayAdapter<String> {
    private String TAG = workListAdapter.class.getSimpleName();
    private final Context context;
    private final List<String> itemname;
    private final List<Uri> pic;
    private final List<String> address;
    /**
     * A value of 1 selects the narrow preview with no image loading; any other value loads the
     * pictures.
     */
    private final int mode;

    public workListAdapter(Context context, int resource, List<String> itemname, List<Uri> pic, List<String> address, int mode) {
        super(context, resource,itemname);
        this.context=context;
        this.itemname=itemname;
        this.pic=pic;
        this.address=address;
        this.mode = mode;

    }

    //called when rendering the list
    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        if(itemname != null) {
            //get the inflater and inflate the XML layout for each item
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // A fresh row is inflated on every call instead of reusing the incoming convertView.
            View view = inflater.inflate(R.layout.work_list, null, true);
            convertView = view;
            View all_view = view.findViewById(R.id.work_list_all_view);
            TextView name = view.findViewById(R.id.name);
            final ImageView preView = view.findViewById(R.id.preView);
            TextView address = view.findViewById(R.id.address);
            TextView count_text = view.findViewById(R.id.count_work);
            // Numbering starts at 1, so position 0 shows "1".
            count_text.setText("" + (position + 1));
            name.setText(itemname.get(position));
            address.setText(this.address.get(position));
            // Even positions get the first background and odd positions the second.
            all_view.setBackgroundResource(((position % 2) == 0)?R.drawable.background1_ripple_effect:R.drawable.background2_ripple_effect);

            float pixel = context.getResources().getDisplayMetrics().density;
            if(mode == 1) {
                // Converts 20 dp to pixels and rounds. A density of 2.0 gives 40.5, which
                // truncates to 40; a density of 1.5 gives 30.5, which becomes 30.
                int pixels = (int) (20 * pixel + 0.5f);
                preView.getLayoutParams().width = pixels;
                preView.requestLayout();
            } else {
                // Scales the image to fit within 320 by 320 while keeping its aspect ratio.
                Picasso.get()
                        .load(pic.get(position))
                        .resize(320, 320)
                        .centerInside()
                        .into(preView, new Callback() {
                            @Override
                            public void onSuccess() {
                                Log.i(TAG, "pic_path=" + "onSuccess");
                            }

                            @Override
                            public void onError(Exception e) {
                                Log.i(TAG, "pic_path=" + "onError " + e.getMessage());
                                // After a failed load, the same view gets the bundled placeholder
                                // at the same size.
                                Picasso.get()
                                        .load(R.drawable.ic_action_no_image)
                                        .resize(320, 320)
                                        .centerInside()
                                        .into(preView);
                            }
                        });
            }

        }
        // When itemname is null, the incoming convertView is returned unchanged.
        return convertView;
    }

    private static boolean exists(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        return contentResolver.getType(uri) != null;
    }
}
