/*
 * Shows a full-size preview of the host's selected English font item and starts its download on
 * request. onCreateDialog loads getItemOriginal() of iconItems at selectedPosition into the image
 * with Glide, and registers the dialog itself as click listener on the download label and row.
 * onClick starts a new ItemDownloadTask on the host only while the host is idle and the network is
 * available, and dismisses after every click.
 */
package ir.quaravik.ultraphototext.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.quaravik.ultraphototext.Activities.DownloadEnglishFontItemActivity;
import ir.quaravik.ultraphototext.R;

/**
 * Full-size preview of the selected English font item, with a download action. The host must be a
 * DownloadEnglishFontItemActivity, and selectedPosition must be a valid index into iconItems.
 */
public class EnglishFontFullSizeDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder
                (getActivity(), R.style.AlertDialogTheme);

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View myView = inflater.inflate(R.layout.full_size_font_english_dialog, null);

        ImageView img_item_original = (ImageView) myView.findViewById(R.id.img_item_original);

        // DiskCacheStrategy.ALL has Glide keep the loaded image in its disk cache, so reopening
        // the preview for the same item can reuse it.
        Glide.with(getActivity()).load(((DownloadEnglishFontItemActivity) getActivity()).iconItems.get(((DownloadEnglishFontItemActivity) getActivity()).selectedPosition).getItemOriginal())
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(img_item_original);

        TextView txt_download = (TextView) myView.findViewById(R.id.txt_download);
        LinearLayout linear_download = (LinearLayout) myView.findViewById(R.id.linear_download);

        txt_download.setOnClickListener(this);
        linear_download.setOnClickListener(this);

        builder.setView(myView);
        builder.setCancelable(true);

        return builder.create();

    }

    @Override
    public void onClick(View v) {

        // When the host is not idle, no task is created and the click only closes the dialog.
        if (((DownloadEnglishFontItemActivity) getActivity()).idle) {

            switch (v.getId()) {

                case R.id.txt_download:
                case R.id.linear_download:

                    // ItemDownloadTask is an inner class of the host, so it is built on the host
                    // instance. It gets the selected position and item, is stored in the host's
                    // downloadTask field, and then runs with an empty argument array.
                    if (((DownloadEnglishFontItemActivity) getActivity()).isNetworkAvailable()) {

                        ((DownloadEnglishFontItemActivity) getActivity()).downloadTask =
                                ((DownloadEnglishFontItemActivity) getActivity()).new ItemDownloadTask
                                        (getActivity(), ((DownloadEnglishFontItemActivity) getActivity()).selectedPosition,
                                                (((DownloadEnglishFontItemActivity) getActivity()).iconItems.get(((DownloadEnglishFontItemActivity) getActivity()).selectedPosition)));

                        ((DownloadEnglishFontItemActivity) getActivity()).downloadTask.execute(new String[0]);

                        Log.e("view id", "Download clicked");

                    } else {
                        // Without network only a long toast appears, and the dialog still closes
                        // below.
                        Toast.makeText(getActivity(), R.string.check_network_connection, Toast.LENGTH_LONG).show();
                    }


                    break;

            }

            Log.e("position", ((DownloadEnglishFontItemActivity) getActivity()).selectedPosition + "");
        }


        // Reached on every click, whether a task started, the network was missing or the host was
        // busy.
        dismiss();

    }
}
