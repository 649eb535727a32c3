/*
 * Lists ItemModel entries as rows with a thumbnail, a size label and a download control.
 * inflateViewHolder builds each row from recycler_mask_by_pack_row, and bindItem, called from
 * onBindViewHolder, sets the size text and starts a Glide load of the item's thumbnail. The holder
 * routes taps on the row, the thumbnail and both download views through one onClick. That method
 * reports the clicked view and the adapter position to the listener set with
 * setOnItemClickListener.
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

public class ItemPackAdapter extends RecyclerView.Adapter {

    /**
     * Static, so it holds the context of the most recently constructed ItemPackAdapter for every
     * instance.
     */
    private static Context appContext;
    /**
     * Static, so the value is shared across all ItemPackAdapter instances.
     */
    public static int selectedPosition = 0;
    public OnItemClickListener listener;
    private ArrayList<ItemModel> items = new ArrayList<>();

    public ItemPackAdapter(ArrayList<ItemModel> items, Context context){
        this.items = items;
        appContext = context;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Inflates the view of the row
     * @param parent The parent view
     * @param type
     * @return ItemViewHolder
     */
    public ItemViewHolder inflateViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_mask_by_pack_row, parent, false);
        return new ItemViewHolder(v);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView thumb;
        private TextView sizeText;
        private LinearLayout downloadContainer;
        private TextView downloadText;

        public ItemViewHolder(View itemView) {
            super(itemView);

            thumb = (ImageView)itemView.findViewById(R.id.img_item_icon);
            sizeText  = (TextView)itemView.findViewById(R.id.txt_item_size);
            downloadContainer = (LinearLayout)itemView.findViewById(R.id.linear_item_download);
            downloadText = (TextView)itemView.findViewById(R.id.txt_item_download);

            itemView.setClickable(true);
            itemView.setOnClickListener(this);

            // The size text gets no listener, so a tap on it is handled only if it reaches the
            // row's own listener.
            thumb.setOnClickListener(this);
            downloadContainer.setOnClickListener(this);
            downloadText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are dropped while no listener is set. The position may be
            // RecyclerView.NO_POSITION while the data is changing.
            if(listener!=null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only the size text and thumbnail are set here. The download text keeps whatever the layout
     * gives it.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        ItemModel item = items.get(position);
        
        holder.sizeText.setText(item.getItemSizeTotal());

        // The thumbnail is fetched asynchronously with DiskCacheStrategy.ALL, and ic_no_icon is
        // shown until it loads or if it fails.
        Glide.with(appContext).load(item.getItemThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_no_icon).into(holder.thumb);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ItemViewHolder.
        bindItem((ItemViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


}
