package ir.quaravik.ultraphototext.filters;

/**
 * Multiplies each channel by the brightness factor, then stretches it about the middle grey by
 * the contrast factor. 1 and 1 leave the picture as it is.
 */
public class BrightnessContrastFilter extends ChannelFilter {
    private float brightness = 1.0F;
    private float contrast = 1.0F;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    float transfer(int channel, int value) {
        return ((value / 255F * brightness - 0.5F) * contrast + 0.5F) * 255F;
    }
}
