/*
 * Shows a full-size preview of the item the host activity has selected, with its total size, and
 * starts that item's download from a tap on the download text or its layout. Both onCreateDialog
 * and onClick read items and selectedPosition from the host, which must be a
 * DownloadBackgroundItemActivity whose selectedPosition indexes items before the dialog is built.
 * A tap creates a task only while the host reports isIdle and isNetworkAvailable(), and the dialog
 * closes after every tap.
 */
package ir.quaravik.ultraphototext.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.quaravik.ultraphototext.Activities.DownloadBackgroundItemActivity;
import ir.quaravik.ultraphototext.R;

public class DownloadItemDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the builder hosts the view through setView below.
        View dialogView = inflater.inflate(R.layout.full_size_image_dialog, null);
        TextView size = (TextView) dialogView.findViewById(R.id.txt_size);
        // The selected item's total size is turned into a string by concatenation before it is set
        // as the label's text.
        size.setText(((DownloadBackgroundItemActivity) getActivity()).items.get
                (((DownloadBackgroundItemActivity) getActivity()).selectedPosition).getItemSizeTotal() + "");
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.img_item_original);
        // The original image of the same selected item is loaded into the preview, and Glide
        // caches both the fetched data and the resized result on disk.
        Glide.with(getActivity()).load
                (((DownloadBackgroundItemActivity) getActivity()).items.get(((DownloadBackgroundItemActivity) getActivity()).selectedPosition).getItemOriginal())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        TextView okText = (TextView) dialogView.findViewById(R.id.txt_download);
        LinearLayout okLayout = (LinearLayout) dialogView.findViewById(R.id.linear_download);
        // The text and its enclosing layout share this listener, so a tap on either one reaches
        // the same download path.
        okText.setOnClickListener(this);
        okLayout.setOnClickListener(this);
        builder.setView(dialogView);
        builder.setCancelable(true);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // When the host is not idle, the click skips the download and the log and goes straight to
        // dismiss().
        if (((DownloadBackgroundItemActivity) getActivity()).isIdle) {
            switch (v.getId()) {
                case R.id.txt_download:
                case R.id.linear_download:
                    if (((DownloadBackgroundItemActivity) getActivity()).isNetworkAvailable()) {
                        // DownloadItemTask is an inner class of the activity, so it is created through
                        // the activity instance. It is stored on the activity before it is
                        // executed.
                        DownloadBackgroundItemActivity.DownloadItemTask task = ((DownloadBackgroundItemActivity) getActivity()).new DownloadItemTask(
                                getActivity(), ((DownloadBackgroundItemActivity) getActivity()).selectedPosition, ((DownloadBackgroundItemActivity) getActivity()).items.get(((DownloadBackgroundItemActivity) getActivity()).selectedPosition));
                        ((DownloadBackgroundItemActivity) getActivity()).downloadTask = task;
                        ((DownloadBackgroundItemActivity) getActivity()).downloadTask.execute(new String[0]);
                        Log.e("view id", "Download clicked");
                    } else {
                        // Without a network the user gets a long toast, and no task is created or
                        // stored.
                        Toast.makeText(getActivity(), R.string.check_network_connection, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
            Log.e("position", ((DownloadBackgroundItemActivity) getActivity()).selectedPosition + "");
        }
        // Runs on every tap, so the dialog closes whether a download started, the network was
        // missing or the host was busy.
        dismiss();
    }
}
