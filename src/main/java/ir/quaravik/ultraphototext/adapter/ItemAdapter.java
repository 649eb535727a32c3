/*
 * Lists the items of a pack in a RecyclerView, each row showing the item's total size and a
 * thumbnail that Glide loads from the item's thumb value with full disk caching. Taps on the row,
 * thumbnail, download layout or download text go to an optional listener with the clicked view and
 * adapter position, so the listener can tell a download tap from a row tap. selectedPosition and
 * context are static, shared by every instance.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.quaravik.ultraphototext.Models.ItemModel;
import ir.quaravik.ultraphototext.R;

import java.util.ArrayList;

public class ItemAdapter extends RecyclerView.Adapter {
    /**
     * Static, so its value is shared by every ItemAdapter.
     */
    public static int selectedPosition = 0;
    public OnItemClickListener listener;

    private ArrayList<ItemModel> items = new ArrayList<>();
    /**
     * Static: each new adapter replaces the context used for image loading by all instances.
     */
    private static android.content.Context context;

    public ItemAdapter(ArrayList<ItemModel> items, Context context) {
        this.items = items;
        this.context =  context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_background_by_pack_row, parent, false);
        return new ItemViewHolder(view);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The size text comes straight from the model; the thumbnail falls back to ic_no_icon while
     * loading.
     */
    public void bindViewHolder(final ItemViewHolder holder, int position) {
        final ItemModel item = items.get(position);

        holder.sizeText.setText(item.getItemSizeTotal());
        Glide.with(context).load(item.getItemThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_no_icon).into(holder.thumb);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumb;
        private TextView sizeText;
        private LinearLayout downloadLayout;
        private TextView downloadText;


        /**
         * setOnClickListener makes the thumbnail and download views clickable too, so all four
         * reach this handler.
         */
        public ItemViewHolder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.img_item_icon);

            sizeText = (TextView) view.findViewById(R.id.txt_item_size);
            downloadLayout = (LinearLayout) view.findViewById(R.id.linear_item_download);
            downloadText = (TextView) view.findViewById(R.id.txt_item_download);

            view.setClickable(true);
            view.setOnClickListener(this);
            thumb.setOnClickListener(this);

            downloadLayout.setOnClickListener(this);
            downloadText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener receives the tapped view; the position may be RecyclerView.NO_POSITION
            // during a removal.
            if (listener != null)
                listener.onItemClick(v, getAdapterPosition());
        }
    }
}
