/*
 * Feeds a RecyclerView with one row per PackModel, showing the pack's localized name, item count,
 * size, description, download label and icon. onCreateViewHolder inflates
 * recycler_mask_by_category_row through inflateViewHolder, and onBindViewHolder passes each holder
 * to bindPack, which fills every text field and starts the Glide icon load. The row and its icon,
 * items-view and download views share the holder's onClick. That method sends the clicked view and
 * the adapter position to the listener, which distinguishes the actions by the view it receives.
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

import ir.quaravik.ultraphototext.Models.PackModel;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.helper.LocaleHelper;

import java.util.ArrayList;

public class MaskPackAdapter extends RecyclerView.Adapter {

    /**
     * Static, so each construction replaces the context that every MaskPackAdapter instance uses.
     */
    private static Context appContext;
    /**
     * Static, so one value is shared by all instances of this adapter.
     */
    public static int selectedPosition = 0;
    public OnItemClickListener listener;
    /**
     * The constructor swaps this empty list for the caller's list object, which getItemCount and
     * bindPack then read.
     */
    private ArrayList<PackModel> packs = new ArrayList<>();

    public MaskPackAdapter(ArrayList<PackModel> packs, Context context){
        this.packs = packs;
        appContext = context;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Inflates the view of the row
     * @param parent The parent view
     * @param type
     * @return MaskPackViewHolder
     */
    public MaskPackViewHolder inflateViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView handles attaching the inflated row.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_mask_by_category_row, parent, false);
        return new MaskPackViewHolder(v);
    }

    public class MaskPackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView icon;
        private TextView nameText;
        private TextView itemsCountText;
        private TextView sizeText;

        private TextView descriptionText;

        private LinearLayout itemsViewContainer;
        private TextView itemsViewText;

        private LinearLayout downloadContainer;
        private TextView downloadText;

        public MaskPackViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView)itemView.findViewById(R.id.img_pack_icon);
            nameText = (TextView)itemView.findViewById(R.id.txt_pack_name_count);
            itemsCountText  = (TextView)itemView.findViewById(R.id.txt_pack_items_count);
            sizeText = (TextView)itemView.findViewById(R.id.txt_pack_size);
            descriptionText = (TextView)itemView.findViewById(R.id.txt_pack_description);
            itemsViewContainer = (LinearLayout)itemView.findViewById(R.id.linear_pack_items_view);
            itemsViewText = (TextView)itemView.findViewById(R.id.txt_pack_items_view);
            downloadContainer = (LinearLayout)itemView.findViewById(R.id.linear_pack_download);
            downloadText = (TextView)itemView.findViewById(R.id.txt_pack_download);

            itemView.setClickable(true);
            // The row and the five sub-views below all use this handler, so every tap yields one
            // callback naming the view that was hit.
            itemView.setOnClickListener(this);

            icon.setOnClickListener(this);
            itemsViewContainer.setOnClickListener(this);
            itemsViewText.setOnClickListener(this);
            downloadContainer.setOnClickListener(this);
            downloadText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Nothing is reported until a listener is set. The position may be
            // RecyclerView.NO_POSITION while the data is being updated.
            if(listener!=null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void bindPack(MaskPackViewHolder holder, int position) {
        PackModel pack = packs.get(position);

        // A fresh LocaleHelper is created on every bind, and its language code chooses the pack
        // name to show.
        LocaleHelper localeHelper = new LocaleHelper(appContext);

        // The English name is the default. Only "fa" replaces it with the Persian name, and any
        // other code, for example "tr", keeps English.
        holder.nameText.setText(pack.getPackEnName());
        if(localeHelper.getLanguage().equals("fa")){
            holder.nameText.setText(pack.getPackFaName());
        } else if(localeHelper.getLanguage().equals("en")){
            holder.nameText.setText(pack.getPackEnName());
        }
        // Shows the count, a space, then the localized R.string.items text.
        holder.itemsCountText.setText(pack.getPackItemsCount()+" "+appContext.getString(R.string.items));
        holder.sizeText.setText(pack.getPackSize());
        // A description counts as missing when it is null, empty or the literal four-character
        // text "null". In those cases the description view's text is cleared.
        if(pack.getPackDescription()!=null && !pack.getPackDescription().isEmpty() &&
                !pack.getPackDescription().equals("null")){
            holder.descriptionText.setText(pack.getPackDescription());
        } else {
            holder.descriptionText.setText("");
        }
        // The download label is reset from resources on every bind.
        holder.downloadText.setText(appContext.getString(R.string.download));

        // Glide loads the icon asynchronously with DiskCacheStrategy.ALL, showing ic_no_icon until
        // it arrives or if it fails.
        Glide.with(appContext).load(pack.getPackIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_no_icon).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns MaskPackViewHolder.
        bindPack((MaskPackViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


}
