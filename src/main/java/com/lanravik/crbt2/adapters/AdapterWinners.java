/*
 * Shows a list of WinnerTo entries in a RecyclerView, with each row holding the name and phone of
 * the entry at its position. The list is empty until setWinners stores the caller's list. The rows
 * only display data and have no click handling.
 */
package com.lanravik.crbt2.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravik.crbt2.R;
import com.lanravik.crbt2.models.WinnerTo;

import java.util.ArrayList;

public class AdapterWinners extends RecyclerView.Adapter<AdapterWinners.WinnerViewHolder> {

    /**
     * Starts empty so the count is 0 before setWinners runs.
     */
    private ArrayList<WinnerTo> winners = new ArrayList<>();

    @Override
    public int getItemCount() {
        return winners.size();
    }

    @Override
    public void onBindViewHolder(WinnerViewHolder holder, int position) {
        holder.nameView.setText(winners.get(position).getName());
        holder.phoneView.setText(winners.get(position).getPhone());
    }

    @Override
    public WinnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_crbt_winner_adapter, parent, false);
        WinnerViewHolder holder = new WinnerViewHolder(view);
        return holder;
    }

    /**
     * Stores the caller's list without copying it; the adapter does not notify itself, so the
     * caller must refresh it for rows to change.
     */
    public void setWinners(ArrayList<WinnerTo> winners) {
        this.winners = winners;
    }

    /**
     * Caches both text views at creation so that binding only sets their text.
     */
    class WinnerViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView phoneView;

        public WinnerViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView)itemView.findViewById(R.id.txtview_winner_name);
            phoneView = (TextView)itemView.findViewById(R.id.txtview_winner_phone_number);
        }
    }
}
