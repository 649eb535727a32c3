package ir.quaravik.ultraphototext.filters;

/**
 * Gamma correction of each channel: 255 * (v / 255) ^ (1 / gamma). Gamma 1 changes nothing, above
 * 1 brightens and below 1 darkens.
 */
public class GammaFilter extends ChannelFilter {
    private float gamma = 1.0F;

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    @Override
    float transfer(int channel, int value) {
        return (float) (255 * Math.pow(value / 255.0, 1.0 / gamma));
    }
}
