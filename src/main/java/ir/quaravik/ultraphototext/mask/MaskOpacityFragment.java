/*
 * Edits the global mask opacity held in MyApplication, on the 0 to 255 scale implied by the
 * division by 255. The label shows the value as a truncated percentage. Dragging stores each new
 * value, releasing the bar calls applyMaskToImage, and the refresh button restores 204 and applies
 * it at once. While touchEnabled is false, any change to the bar is pulled back to the stored
 * value.
 */
package ir.quaravik.ultraphototext.mask;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import ir.quaravik.ultraphototext.Activities.EditBaseActivity;
import ir.quaravik.ultraphototext.Global.MyApplication;
import ir.quaravik.ultraphototext.R;

public class MaskOpacityFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * For example, an opacity of 128 gives 128/255 = 0.502, times 100 is 50.2, and the cast shows
     * 50. The text is the label, ": %", then the number.
     */
    private void updateOpacityViews() {

        opacityText.setText(getString(R.string.opacity) + ": %" + String.valueOf((int) (((float) MyApplication.getMaskOpacity() / 255.0f) * 100.0f)));
        // This can trigger onProgressChanged with fromUser false, which calls this method again.
        // The repeat sets the same progress, which SeekBar ignores, so the calls stop there.
        opacitySeek.setProgress(MyApplication.getMaskOpacity());
    }

    public TextView opacityText;
    public SeekBar opacitySeek;
    public ImageView refreshButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_mask_opacity, container, false);

        opacityText = (TextView) root.findViewById(R.id.txt_opacity);

        opacitySeek = (SeekBar) root.findViewById(R.id.seek_opacity);

        refreshButton = (ImageView) root.findViewById(R.id.img_refresh_opacity);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (((EditBaseActivity) getActivity()).touchEnabled) {
                    // 204 is 80% of 255, so the label reads 80 after the reset.
                    MyApplication.setMaskOpacity(204);
                    opacityText.setText(getString(R.string.opacity) + ": %" + String.valueOf((int) (((float) MyApplication.getMaskOpacity() / 255.0f) * 100.0f)));
                    opacitySeek.setProgress(MyApplication.getMaskOpacity());
                    ((EditBaseActivity) getActivity()).applyMaskToImage();
                }
            }
        });

        // Set before updateOpacityViews, so the first setProgress also goes through
        // onProgressChanged.
        opacitySeek.setOnSeekBarChangeListener(this);

        updateOpacityViews();

        return root;
    }

    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {

        // With touch disabled, a user drag reaches the outer else. updateOpacityViews then puts
        // the bar back to the stored opacity, so the bar snaps back.
        if (((EditBaseActivity) getActivity()).touchEnabled) {

            if (fromUser)
                switch (seek.getId()) {
                    case R.id.seek_opacity:
                        // Storing the value here does not redraw the image; onStopTrackingTouch
                        // does that once the finger lifts.
                        MyApplication.setMaskOpacity(progress);
                        // The progress already equals the stored value, so this causes no further
                        // callback.
                        opacitySeek.setProgress(MyApplication.getMaskOpacity());
                        opacityText.setText(getString(R.string.opacity) + ": %" + String.valueOf((int) (((float) MyApplication.getMaskOpacity() / 255.0f) * 100.0f)));
                        break;
                }
            else
                updateOpacityViews();

        } else
            updateOpacityViews();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {

    }

    /**
     * Applying only on release keeps the image from being redrawn at every step of a drag.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seek) {
        if (((EditBaseActivity) getActivity()).touchEnabled)
            ((EditBaseActivity) getActivity()).applyMaskToImage();
    }
}
