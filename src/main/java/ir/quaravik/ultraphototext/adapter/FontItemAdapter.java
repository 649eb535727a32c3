/*
 * Shows a list of font items as rows, each with a thumbnail loaded by Glide and download controls.
 * The adapter keeps the caller's list, inflates one row layout per holder, and when binding fills
 * only the thumbnail from the item's thumb source. Clicks on the row, its thumbnail, its download
 * layout or its download text all go through the holder to one listener as the clicked view plus
 * the adapter position, so the listener tells the targets apart by the view it receives.
 */
package ir.quaravik.ultraphototext.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ir.quaravik.ultraphototext.Models.ItemModel;
import ir.quaravik.ultraphototext.R;

import java.util.ArrayList;

public class FontItemAdapter extends RecyclerView.Adapter<FontItemAdapter.FontItemViewHolder> {

    /**
     * Static, so every FontItemAdapter instance shares it. Each construction replaces it, and
     * binding in any instance uses the context passed most recently.
     */
    private static Context context;
    private ArrayList<ItemModel> items = new ArrayList<>();
    public FontItemClickListener listener;
    public static int selectedIndex = 0;

    //======================================================================================
    public FontItemAdapter(ArrayList<ItemModel> items, Context context) {
        // Keeps a reference to the caller's list, not a copy, so changes to that list show only
        // after the caller notifies this adapter.
        this.items = items;
        this.context = context;
    }

    //======================================================================================
    @Override
    public FontItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates against the parent with attachToRoot false, so the row gets the parent's layout
        // params while RecyclerView does the attaching itself.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycler_text_font_by_pack_row, viewGroup, false);
        return new FontItemViewHolder(v);
    }

    //======================================================================================
    @Override
    public int getItemCount() {
        return items.size();
    }

    //======================================================================================
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class FontItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnail;
        private TextView downloadText;
        private LinearLayout downloadLayout;

        //---------------------------------------------------------------------------------------
        public FontItemViewHolder(View v) {
            super(v);

            thumbnail = (ImageView) v.findViewById(R.id.img_item_icon);
            downloadLayout = (LinearLayout) v.findViewById(R.id.linear_item_download);
            downloadText = (TextView) v.findViewById(R.id.txt_item_download);

            v.setClickable(true);
            v.setOnClickListener(this);

            thumbnail.setOnClickListener(this);
            downloadLayout.setOnClickListener(this);
            downloadText.setOnClickListener(this);
        }

        //---------------------------------------------------------------------------------------
        @Override
        public void onClick(View v) {
            // The listener is read at click time, not when the holder is built, so a listener set
            // after rows exist still gets clicks, and with none set clicks are dropped.
            // getAdapterPosition returns -1 (NO_POSITION) while the holder's position is pending
            // an adapter update, so the listener can receive -1.
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    //======================================================================================
    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(FontItemViewHolder viewHolder, int i) {
        // Only the thumbnail is bound here, so the download layout and text keep the values from
        // the row layout.
        ItemModel item = items.get(i);

        // load the font thumbnail into the holder's image view
        Glide.with(context)
                .load(item.getItemThumb())
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_no_icon)
                .into(viewHolder.thumbnail);
    }

    //======================================================================================
    public void setOnItemClickListener(FontItemClickListener listener) {
        this.listener = listener;
    }

    //======================================================================================
    public interface FontItemClickListener {
        void onItemClick(View v, int position);
    }
}
