/*
 * Feeds a RecyclerView with one indicator dot per entry in a string list and marks only the dot
 * whose position equals selected. The strings themselves are never read; only the list size
 * matters. setData and setSelected just store values, so rows redraw only when the caller notifies
 * the adapter.
 */
package com.brivora.area_measure_dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PageIndicatorAdapter extends RecyclerView.Adapter<PageIndicatorAdapter.DataObjectHolder> {
    private ArrayList<String> imagesArray;
    private int selected;

    /**
     * Leaves imagesArray null, so setData must run before the adapter is attached, or getItemCount
     * throws.
     */
    public PageIndicatorAdapter(){}
    public PageIndicatorAdapter(ArrayList<String> myDataset, int selected) {
        imagesArray = myDataset;
        this.selected=selected;
    }

    class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView onSelected;

        DataObjectHolder(View itemView) {
            super(itemView);
            onSelected = itemView.findViewById(R.id.selected);
            // INVISIBLE, unlike GONE, keeps the marker's layout space, so every dot keeps the same
            // size.
            onSelected.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * inflate one page indicator dot
     */
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // create a new view
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.circle_page_ind, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {

        // Both branches are needed because holders are recycled. With selected 2 and four entries,
        // only position 2 shows its marker, and a reused holder that showed it elsewhere is hidden
        // again.
        if (selected == position)
            holder.onSelected.setVisibility(View.VISIBLE);
        else
            holder.onSelected.setVisibility(View.INVISIBLE);
    }


    @Override
    public int getItemCount() {
        return imagesArray.size();
    }

    public void setData(ArrayList<String> myDataset,int position) {
        imagesArray = myDataset;
        selected=position;
    }

    public void setSelected(int position){
        selected=position;
    }
}
