/*
 * Shows the stickers of a pack as rows with an icon, a total size and download controls. Rows are
 * inflated from one layout. Binding sets the size text from the item and loads its thumbnail into
 * the icon with Glide and a placeholder. Clicks on the row, the icon, the download layout or the
 * download text reach one listener with the clicked view and the adapter position, so the listener
 * tells the targets apart by view.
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

public class StickerItemAdapter extends RecyclerView.Adapter<StickerItemAdapter.StickerItemViewHolder> {

    /**
     * Static, so every StickerItemAdapter instance shares it. Each construction replaces it, and
     * binding in any instance uses the context passed most recently.
     */
    private static Context context;
    private ArrayList<ItemModel> items = new ArrayList<>();
    public StickerItemClickListener listener;
    public static int selectedIndex = 0;

    //======================================================================================
    public StickerItemAdapter(ArrayList<ItemModel> items, Context context) {
        // Keeps a reference to the caller's list rather than a copy, so the caller must notify the
        // adapter after changing it.
        this.items = items;
        this.context = context;
    }

    //======================================================================================
    @Override
    public StickerItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycler_sticker_by_pack_row, viewGroup, false);
        return new StickerItemViewHolder(v);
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
    public class StickerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private TextView sizeText, downloadText;
        private LinearLayout downloadLayout;

        //---------------------------------------------------------------------------------------
        public StickerItemViewHolder(View v) {
            super(v);

            // These ids are the same ones FontItemAdapter looks up, plus the size text, but here
            // they are found in the sticker row layout.
            icon = (ImageView) v.findViewById(R.id.img_item_icon);
            sizeText = (TextView) v.findViewById(R.id.txt_item_size);
            downloadLayout = (LinearLayout) v.findViewById(R.id.linear_item_download);
            downloadText = (TextView) v.findViewById(R.id.txt_item_download);

            // The whole row is a click target as well, so a tap outside the child controls reports
            // the row view itself.
            v.setClickable(true);
            v.setOnClickListener(this);

            icon.setOnClickListener(this);
            downloadLayout.setOnClickListener(this);
            downloadText.setOnClickListener(this);
        }

        //---------------------------------------------------------------------------------------
        @Override
        public void onClick(View v) {
            // The listener is read when the click happens, so one set later still works and no
            // listener means the click is ignored. getAdapterPosition returns -1 (NO_POSITION)
            // while the holder's position is pending an adapter update.
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    //======================================================================================
    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(StickerItemViewHolder viewHolder, int i) {
        ItemModel item = items.get(i);

        // Size and thumbnail are the only values bound, so the download layout and text keep the
        // values from the row layout on every row.
        viewHolder.sizeText.setText(item.getItemSizeTotal());

        // load the item thumbnail into the holder's image view
        Glide.with(context)
                .load(item.getItemThumb())
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_no_icon)
                .into(viewHolder.icon);
    }

    //======================================================================================
    public void setOnItemClickListener(StickerItemClickListener listener) {
        this.listener = listener;
    }

    //======================================================================================
    public interface StickerItemClickListener {
        void onItemClick(View v, int position);
    }
}
