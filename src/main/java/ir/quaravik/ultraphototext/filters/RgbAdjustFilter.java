package ir.quaravik.ultraphototext.filters;

/**
 * Scales red, green and blue by 1 plus their own factor (-1 to +1); 0 leaves a channel as it is.
 */
public class RgbAdjustFilter extends ChannelFilter {
    private final float[] factors = new float[3];

    public void setRed(float red) {
        factors[0] = red;
    }

    public void setGreen(float green) {
        factors[1] = green;
    }

    public void setBlue(float blue) {
        factors[2] = blue;
    }

    @Override
    float transfer(int channel, int value) {
        return value * (1 + factors[channel]);
    }
}
