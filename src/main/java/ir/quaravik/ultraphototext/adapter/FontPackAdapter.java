/*
 * Feeds a RecyclerView with one row per PackFontModel from the list given to the constructor.
 * onCreateViewHolder inflates each row through inflateViewHolder, and onBindViewHolder casts the
 * holder and passes it to bindPack, which fills in the name, item count, size, download label and
 * icon. Clicks on the row, its icon, its items-view views and its download views all reach the
 * holder's onClick. That method passes the clicked view and the holder's adapter position to the
 * one listener set through setOnItemClickListener, so the listener tells the parts apart by the
 * view it receives.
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

import ir.quaravik.ultraphototext.Models.PackFontModel;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.helper.LocaleHelper;

import java.util.ArrayList;

public class FontPackAdapter extends RecyclerView.Adapter {

    private Context appContext;
    /**
     * Static, so one value is shared by every FontPackAdapter instance rather than kept per
     * adapter.
     */
    public static int selectedPosition = 0;
    public OnItemClickListener listener;
    /**
     * The constructor replaces this empty list with the caller's list object; getItemCount and
     * bindPack both read that same object.
     */
    private ArrayList<PackFontModel> packs = new ArrayList<>();

    public FontPackAdapter(ArrayList<PackFontModel> packs, Context context){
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
     * @return FontPackViewHolder
     */
    public FontPackViewHolder inflateViewHolder(ViewGroup parent, int type) {
        // Passing the parent with attachToRoot false lets the row's XML layout params be resolved
        // against the RecyclerView while leaving the attaching to the RecyclerView itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_font_by_category_row, parent, false);
        return new FontPackViewHolder(v);
    }

    public class FontPackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView icon;
        private TextView nameText;
        private TextView itemsCountText;
        private TextView sizeText;

        private TextView descriptionText;

        private LinearLayout itemsViewContainer;
        private TextView itemsViewText;

        private LinearLayout downloadContainer;
        private TextView downloadText;

        public FontPackViewHolder(View itemView) {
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
            // The whole row and each sub-view below share this one handler, so a tap anywhere on
            // them produces a single callback carrying the view that was hit.
            itemView.setOnClickListener(this);

            icon.setOnClickListener(this);
            itemsViewContainer.setOnClickListener(this);
            itemsViewText.setOnClickListener(this);
            downloadContainer.setOnClickListener(this);
            downloadText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored. getAdapterPosition can return
            // RecyclerView.NO_POSITION (-1) while the adapter's data is being updated, so the
            // listener may need to check for it.
            if(listener!=null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void bindPack(FontPackViewHolder holder, int position) {
        PackFontModel pack = packs.get(position);

        // A new LocaleHelper is built on every bind, and its language code picks which pack name
        // is shown.
        LocaleHelper localeHelper = new LocaleHelper(appContext);

        // The English name is written first as the default. Only the code "fa" switches to the
        // Persian name. Any other code, for example "de", falls through both branches and keeps
        // the English name.
        holder.nameText.setText(pack.getPackEnName());
        if(localeHelper.getLanguage().equals("fa")){
            holder.nameText.setText(pack.getPackFaName());
        } else if(localeHelper.getLanguage().equals("en")){
            holder.nameText.setText(pack.getPackEnName());
        }
        // Shows the count, a space, then the localized R.string.items text.
        holder.itemsCountText.setText(pack.getPackItemsCount()+" "+appContext.getString(R.string.items));
        holder.sizeText.setText(pack.getPackSize());
        holder.downloadText.setText(appContext.getString(R.string.download));

        // Glide loads the icon asynchronously with DiskCacheStrategy.ALL and shows ic_no_icon
        // until the image arrives or if it fails.
        Glide.with(appContext).load(pack.getPackIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_no_icon).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates FontPackViewHolder
        // instances.
        bindPack((FontPackViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


}
