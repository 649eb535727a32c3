/*
 * Three sliders for red, green and blue offsets held in the host activity's redOffset, greenOffset
 * and blueOffset, all handled by one listener that tells them apart by seek bar id. Progress is
 * stored raw, and labels show progress minus 100 as a percent, so 100 is the point labelled %0. -1
 * marks an unset channel and puts its bar at 100. Drags store values and release runs
 * startFilterTask. Each refresh icon resets only its own channel and runs the task, and every
 * write needs a loaded image and touchEnabled.
 */
package ir.quaravik.ultraphototext.effects.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import ir.quaravik.ultraphototext.Activities.EditBaseActivity;
import ir.quaravik.ultraphototext.R;

public class RgbFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    public TextView redLabel;
    public TextView greenLabel;
    public TextView blueLabel;
    public SeekBar redSeekBar;
    public SeekBar greenSeekBar;
    public SeekBar blueSeekBar;
    public ImageView redRefresh;
    public ImageView greenRefresh;
    public ImageView blueRefresh;
    /**
     * Mirrors of the three activity offsets; each stays -1 until updateViews runs.
     */
    public int redValue = -1;
    public int greenValue = -1;
    public int blueValue = -1;

    /**
     * Refreshes all three channels at once, whichever bar triggered it; for example, redOffset 130
     * gives the red string plus " %30", and redOffset 40 gives " %-60".
     */
    private void updateViews() {
        redValue = ((EditBaseActivity) getActivity()).redOffset;
        greenValue = ((EditBaseActivity) getActivity()).greenOffset;
        blueValue = ((EditBaseActivity) getActivity()).blueOffset;
        // -1 and a stored 100 both read "%0" with the bar at 100, but only -1 is the unset marker.
        if (redValue == -1) {
            redLabel.setText(getString(R.string.red) + " %0");
            redSeekBar.setProgress(100);
        } else {
            this.redLabel.setText(getString(R.string.red) + " %" + String.valueOf(redValue - 100));
            redSeekBar.setProgress(redValue);
        }
        if (greenValue == -1) {
            this.greenLabel.setText(getString(R.string.green) + " %0");
            this.greenSeekBar.setProgress(100);
        } else {
            this.greenLabel.setText(getString(R.string.green) + " %" + String.valueOf(greenValue - 100));
            this.greenSeekBar.setProgress(greenValue);
        }
        if (blueValue == -1) {
            this.blueLabel.setText(getString(R.string.blue) + " %0");
            this.blueSeekBar.setProgress(100);
            // The early return ends the method after the unset blue case; the lines below cover
            // only a set blue offset.
            return;
        }
        this.blueLabel.setText(getString(R.string.blue) + " %" + String.valueOf(blueValue - 100));
        this.blueSeekBar.setProgress(blueValue);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rgbFragmentView = inflater.inflate(R.layout.fragment_rgb, container, false);
        this.redLabel = (TextView) rgbFragmentView.findViewById(R.id.txt_red);
        this.redSeekBar = (SeekBar) rgbFragmentView.findViewById(R.id.seek_red);
        redRefresh = (ImageView) rgbFragmentView.findViewById(R.id.img_refresh_red);
        redRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!(((EditBaseActivity) getActivity()).mainImage.getDrawable() == null || !((EditBaseActivity) getActivity()).touchEnabled)) {
                    ((EditBaseActivity) getActivity()).redOffset = -1;
                    redValue = ((EditBaseActivity) getActivity()).redOffset;
                    redLabel.setText(getString(R.string.red) + " %0");
                    redSeekBar.setProgress(100);
                    ((EditBaseActivity) getActivity()).startFilterTask();
                }
            }
        });
        // Each listener is attached right after its bar is found. updateViews runs only after all
        // three bars exist, since it touches every label and bar and would fail on fields still
        // null.
        redSeekBar.setOnSeekBarChangeListener(this);
        greenLabel = (TextView) rgbFragmentView.findViewById(R.id.txt_green);
        greenSeekBar = (SeekBar) rgbFragmentView.findViewById(R.id.seek_green);
        greenRefresh = (ImageView) rgbFragmentView.findViewById(R.id.img_refresh_green);
        greenRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!(((EditBaseActivity) getActivity()).mainImage.getDrawable() == null || !((EditBaseActivity) getActivity()).touchEnabled)) {
                    ((EditBaseActivity) getActivity()).greenOffset = -1;
                    greenValue = ((EditBaseActivity) getActivity()).greenOffset;
                    greenLabel.setText(getString(R.string.green) + " %0");
                    greenSeekBar.setProgress(100);
                    ((EditBaseActivity) getActivity()).startFilterTask();
                }
            }
        });
        greenSeekBar.setOnSeekBarChangeListener(this);
        blueLabel = (TextView) rgbFragmentView.findViewById(R.id.txt_blue);
        blueSeekBar = (SeekBar) rgbFragmentView.findViewById(R.id.seek_blue);
        blueRefresh = (ImageView) rgbFragmentView.findViewById(R.id.img_refresh_blue);
        blueRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!(((EditBaseActivity) getActivity()).mainImage.getDrawable() == null || !((EditBaseActivity) getActivity()).touchEnabled)) {
                    ((EditBaseActivity) getActivity()).blueOffset = -1;
                    blueValue = ((EditBaseActivity) getActivity()).blueOffset;
                    blueLabel.setText(getString(R.string.blue) + " %0");
                    blueSeekBar.setProgress(100);
                    ((EditBaseActivity) getActivity()).startFilterTask();
                }
            }
        });
        blueSeekBar.setOnSeekBarChangeListener(this);
        updateViews();
        return rgbFragmentView;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // One blocked or programmatic change on any bar resyncs all three from the activity.
        if (((EditBaseActivity) getActivity()).mainImage.getDrawable() == null || !((EditBaseActivity) getActivity()).touchEnabled) {
            updateViews();
        } else if (fromUser) {
            switch (seekBar.getId()) {
                case R.id.seek_red:
                    ((EditBaseActivity) getActivity()).redOffset = progress;
                    redValue = ((EditBaseActivity) getActivity()).redOffset;
                    redLabel.setText(getString(R.string.red) + " %" + String.valueOf(redValue - 100));
                    // Any callback raised here comes back with fromUser false and goes to
                    // updateViews, which reads the offsets just stored.
                    redSeekBar.setProgress(redValue);
                    return;
                case R.id.seek_green:
                    ((EditBaseActivity) getActivity()).greenOffset = progress;
                    greenValue = ((EditBaseActivity) getActivity()).greenOffset;
                    greenLabel.setText(getString(R.string.green) + " %" + String.valueOf(greenValue - 100));
                    greenSeekBar.setProgress(greenValue);
                    return;
                case R.id.seek_blue:
                    ((EditBaseActivity) getActivity()).blueOffset = progress;
                    blueValue = ((EditBaseActivity) getActivity()).blueOffset;
                    blueLabel.setText(getString(R.string.blue) + " %" + String.valueOf(blueValue - 100));
                    blueSeekBar.setProgress(blueValue);
                    return;
                default:
                    return;
            }
        } else {
            updateViews();
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Fires for whichever of the three bars was released, so one startFilterTask call follows the
     * release of any channel.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!(((EditBaseActivity) getActivity()).mainImage.getDrawable() == null || !((EditBaseActivity) getActivity()).touchEnabled)) {
            ((EditBaseActivity) getActivity()).startFilterTask();
        }
    }
}
