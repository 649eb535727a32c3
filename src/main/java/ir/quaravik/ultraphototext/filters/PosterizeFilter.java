package ir.quaravik.ultraphototext.filters;

/**
 * Cuts each channel down to the given number of evenly spaced values (at least 2), 0 and 255
 * among them. 256 levels leave the picture as it is.
 */
public class PosterizeFilter extends ChannelFilter {
    private int levels = 256;

    public void setLevels(int levels) {
        this.levels = levels;
    }

    @Override
    float transfer(int channel, int value) {
        return 255 * (levels * value / 256) / (levels - 1);
    }
}
