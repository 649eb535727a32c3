package ir.quaravik.ultraphototext.filters;

/**
 * Multiplies each channel by the scale; 1 leaves the picture as it is.
 */
public class RescaleFilter extends ChannelFilter {
    private float scale = 1.0F;

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    float transfer(int channel, int value) {
        return value * scale;
    }
}
