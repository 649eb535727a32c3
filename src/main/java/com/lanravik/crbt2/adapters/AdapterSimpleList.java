/*
 * Lists plain strings in a RecyclerView, one TextView per row, and reports a tapped row's index
 * and text to an optional listener. setItems stores the caller's list object itself, not a copy.
 * Later changes to that list show only after the caller refreshes the adapter, because the adapter
 * never triggers a refresh.
 */
package com.lanravik.crbt2.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravik.crbt2.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterSimpleList extends RecyclerView.Adapter<AdapterSimpleList.SimpleListViewHolder> {

    /**
     * Starts as an empty list so getItemCount returns 0 before setItems is called.
     */
    List<String> items = new ArrayList<>();
    OnItemClickListener onItemClickListener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final SimpleListViewHolder holder, int position) {
        holder.text.setText(items.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The index and the string are both taken from getAdapterPosition at tap time,
                    // so they match the row's current place even after the holder is recycled.
                    onItemClickListener.onClick(holder.getAdapterPosition(), items.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public SimpleListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_crbt_simple_list_adapter, parent, false);
        SimpleListViewHolder holder = new SimpleListViewHolder(view);
        return holder;
    }

    /**
     * Keeps the reference it is given; rows update only after the caller notifies the adapter.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * index is the adapter position of the tapped row, and item is the string at that position.
     */
    public interface OnItemClickListener {
        void onClick(int index, String item);
    }

    /**
     * Caches the text view once per holder so that binding only sets the text.
     */
    class SimpleListViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public SimpleListViewHolder(View itemView) {
            super(itemView);

            text = (TextView)itemView.findViewById(R.id.txtview_simple_list_text);
        }
    }
}
