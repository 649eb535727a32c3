/*
 * Shows downloadable packs in a RecyclerView, one row per PackModel. A bind fills in the name for
 * the current app language, an item count with a localized word, the size, an optional
 * description, a localized download label and an icon that Glide loads with full disk caching. The
 * row, icon, view-items controls and download controls forward taps with the clicked view and
 * adapter position to an optional listener. The listener can branch on that view to open the items
 * or start a download.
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

public class PackAdapter extends RecyclerView.Adapter {
    /**
     * Static, so the value is shared across all PackAdapter instances.
     */
    public static int selectedPosition = 0;
    public OnPackClickListener listener;

    private ArrayList<PackModel> packs = new ArrayList<>();
    private android.content.Context context;

    public PackAdapter(ArrayList<PackModel> packs, Context context) {
        this.packs = packs;
        this.context =  context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPackViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PackViewHolder) holder, position);
    }

    public PackViewHolder createPackViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_background_by_category_row, parent, false);
        return new PackViewHolder(view);
    }

    public void setListener(OnPackClickListener listener) {
        this.listener = listener;
    }

    /**
     * A LocaleHelper is built on every bind, so the name follows the language in effect at bind
     * time.
     */
    public void bindViewHolder(final PackViewHolder holder, int position) {
        final PackModel pack = packs.get(position);
        LocaleHelper localeHelper = new LocaleHelper(context);
        // The English name is the default: "fa" switches to the Persian name, "en" keeps English,
        // and any other language code also shows English.
        holder.nameCountText.setText(pack.getPackEnName());
        if (localeHelper.getLanguage().equals("fa")){
            holder.nameCountText.setText(pack.getPackFaName());
        }else if (localeHelper.getLanguage().equals("en")){
            holder.nameCountText.setText(pack.getPackEnName());
        }

        // Count and localized word joined by a space, e.g. 12 and "items" give "12 items".
        holder.itemsCountText.setText(pack.getPackItemsCount() + " " + context.getString(R.string.items));
        holder.sizeText.setText(pack.getPackSize());

        // A literal "null" string counts as missing, just like null or empty; a missing one clears the row's text.
        if (pack.getPackDescription()!= null && !pack.getPackDescription().isEmpty() && !pack.getPackDescription().equals("null")){
            holder.descriptionText.setText(pack.getPackDescription());
        } else {
            holder.descriptionText.setText("");
        }
        // Set on every bind so the label follows the current locale.
        holder.downloadText.setText(context.getString(R.string.download));
        Glide.with(context).load(pack.getPackIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_no_icon).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }


    public interface OnPackClickListener {
        void onItemClick(View view, int position);
    }

    public class PackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private TextView nameCountText;
        private TextView itemsCountText;
        private TextView sizeText;
        private TextView descriptionText;
        private LinearLayout itemsLayout;
        private TextView itemsViewText;
        private LinearLayout downloadLayout;
        private TextView downloadText;


        /**
         * Six views share this handler: row, icon, both view-items views and both download views;
         * the name, count, size and description texts have none.
         */
        public PackViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.img_pack_icon);

            nameCountText = (TextView) view.findViewById(R.id.txt_pack_name_count);
            itemsCountText = (TextView) view.findViewById(R.id.txt_pack_items_count);
            sizeText = (TextView) view.findViewById(R.id.txt_pack_size);
            descriptionText = (TextView) view.findViewById(R.id.txt_pack_description);
            itemsLayout = (LinearLayout) view.findViewById(R.id.linear_pack_items_view);
            itemsViewText = (TextView) view.findViewById(R.id.txt_pack_items_view);
            downloadLayout = (LinearLayout) view.findViewById(R.id.linear_pack_download);
            downloadText = (TextView) view.findViewById(R.id.txt_pack_download);

            view.setClickable(true);
            view.setOnClickListener(this);
            icon.setOnClickListener(this);

            itemsLayout.setOnClickListener(this);
            itemsViewText.setOnClickListener(this);
            downloadLayout.setOnClickListener(this);
            downloadText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener gets the tapped view to decide the action; the position may be
            // RecyclerView.NO_POSITION during a removal.
            if (listener != null)
                listener.onItemClick(v, getAdapterPosition());
        }
    }
}
