/*
 * Shows a list of packs as rows with an icon, a localized name, an item count, a size, a
 * description and download controls. Rows are inflated from one layout and bound from the
 * PackModel at their position, and the icon is loaded through Glide with a placeholder. Clicks on
 * the row, the icon, the items-view layout or text, or the download layout or text all reach one
 * listener with the clicked view and the adapter position, so the listener works out the action
 * from the view.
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

import ir.quaravik.ultraphototext.Models.PackModel;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.helper.LocaleHelper;

import java.util.ArrayList;

public class PackAdapter2 extends RecyclerView.Adapter<PackAdapter2.PackViewHolder> {

    /**
     * Static, so every PackAdapter2 instance shares it. Each construction replaces it, and binding
     * and string lookups in any instance use the context passed most recently.
     */
    private static Context context;
    private ArrayList<PackModel> packs = new ArrayList<>();
    public PackItemClickListener listener;
    public static int selectedIndex = 0;

    //======================================================================================
    public PackAdapter2(ArrayList<PackModel> packs, Context context) {
        // Keeps a reference to the caller's list rather than a copy, so the caller must notify the
        // adapter after changing it.
        this.packs = packs;
        this.context = context;
    }

    //======================================================================================
    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycler_sticker_by_category_row, viewGroup, false);
        return new PackViewHolder(v);
    }

    //======================================================================================
    @Override
    public int getItemCount() {
        return packs.size();
    }

    //======================================================================================
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class PackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private TextView nameText, itemsCountText, sizeText, descriptionText, itemsViewText, downloadText;
        private LinearLayout itemsViewLayout, downloadLayout;

        //---------------------------------------------------------------------------------------
        public PackViewHolder(View v) {
            super(v);

            icon = (ImageView) v.findViewById(R.id.img_pack_icon);
            nameText = (TextView) v.findViewById(R.id.txt_pack_name_count);
            itemsCountText = (TextView) v.findViewById(R.id.txt_pack_items_count);
            sizeText = (TextView) v.findViewById(R.id.txt_pack_size);
            descriptionText = (TextView) v.findViewById(R.id.txt_pack_description);
            itemsViewLayout = (LinearLayout) v.findViewById(R.id.linear_pack_items_view);
            itemsViewText = (TextView) v.findViewById(R.id.txt_pack_items_view);
            downloadLayout = (LinearLayout) v.findViewById(R.id.linear_pack_download);
            downloadText = (TextView) v.findViewById(R.id.txt_pack_download);

            // The whole row is a click target too, so a tap outside the child controls reports the
            // row view itself.
            v.setClickable(true);
            v.setOnClickListener(this);

            icon.setOnClickListener(this);
            itemsViewLayout.setOnClickListener(this);
            itemsViewText.setOnClickListener(this);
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
    public void onBindViewHolder(PackViewHolder viewHolder, int i) {
        PackModel pack = packs.get(i);

        // A new LocaleHelper is built on each bind, so the name follows whatever language it
        // reports at that moment.
        LocaleHelper lh = new LocaleHelper(context);

        // show the pack name in the current language
        viewHolder.nameText.setText(pack.getPackEnName());
        // English is the default. "fa" switches to the Persian name, "en" sets English again, and
        // any other code, for example "de", keeps the English name set just above.
        if (lh.getLanguage().equals("fa")) {
            viewHolder.nameText.setText(pack.getPackFaName());
        } else if (lh.getLanguage().equals("en")) {
            viewHolder.nameText.setText(pack.getPackEnName());
        }

        // Joins the count, a space and the localized items word, so a count of 12 shows as 12
        // followed by that word.
        viewHolder.itemsCountText.setText(pack.getPackItemsCount() + " " + context.getString(R.string.items));
        viewHolder.sizeText.setText(pack.getPackSize());

        // The literal string "null" counts as a missing description, like null or empty. In those
        // cases the text view is cleared.
        if (pack.getPackDescription() != null && !pack.getPackDescription().isEmpty() && !pack.getPackDescription().equals("null"))
            viewHolder.descriptionText.setText(pack.getPackDescription());
        else
            viewHolder.descriptionText.setText("");

        // Set from the string resource on every bind, so a reused row shows the localized download
        // label.
        viewHolder.downloadText.setText(context.getString(R.string.download));

        // load the pack icon into the holder's image view
        Glide.with(context)
                .load(pack.getPackIcon())
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_no_icon)
                .into(viewHolder.icon);
    }

    //======================================================================================
    public void setOnItemClickListener(PackItemClickListener listener) {
        this.listener = listener;
    }

    //======================================================================================
    public interface PackItemClickListener {
        void onItemClick(View v, int position);
    }
}
