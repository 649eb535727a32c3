/*
 * Shows the items of a menu resource as rows of a RecyclerView. setMenu inflates the resource into
 * a MenuBuilder that the adapter holds. getItemCount and onBindViewHolder read the titles from
 * that menu by position, and a tap on a row passes the matching MenuItem to the registered
 * listener. Until setMenu runs, the count is 0 and no rows show. The adapter never calls
 * notifyDataSetChanged itself, so a caller that sets the menu after the list is shown must refresh
 * it.
 */
package com.lanravik.crbt2.adapters;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravik.crbt2.R;
import com.lanravik.crbt2.utils.Typefaces;

public class AdapterNavigationView extends RecyclerView.Adapter<AdapterNavigationView.NavigationItemViewHolder> {

    /**
     * Used both to build the menu and to load the row typeface.
     */
    Context context;
    /**
     * Stays null until setMenu runs; getItemCount treats null as empty, so no row is bound before
     * a menu exists.
     */
    Menu menu;
    /**
     * Optional; taps are ignored while it is null.
     */
    OnMenuItemClickListener onMenuItemClickListener;

    public AdapterNavigationView(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (menu != null) {
            return menu.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final NavigationItemViewHolder holder, int position) {
        // The position indexes the menu directly, so rows keep the menu resource's item order.
        holder.title.setText(menu.getItem(position).getTitle());
        // The typeface is looked up by its key on every bind.
        holder.title.setTypeface(Typefaces.get(context, "iransans"));

        // The click reads getAdapterPosition at tap time rather than the bound position, so a
        // recycled holder reports the row it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onClick(menu.getItem(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public NavigationItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_crbt_navigationview_item_adapter, parent, false);
        NavigationItemViewHolder mHolder = new NavigationItemViewHolder(view);
        return mHolder;
    }

    /**
     * Builds a fresh MenuBuilder each call, so a second call replaces the earlier items instead of
     * adding to them.
     */
    public void setMenu(int resId) {
        menu = new MenuBuilder(context);
        MenuInflater inflater = new MenuInflater(context);
        inflater.inflate(resId, menu);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public interface OnMenuItemClickListener {
        void onClick(MenuItem item);
    }

    /**
     * Looks up the title view once, when the holder is created, so binds skip findViewById.
     */
    class NavigationItemViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        NavigationItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.txtview_navigation_view_item);
        }
    }
}
