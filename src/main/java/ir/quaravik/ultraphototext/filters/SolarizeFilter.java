package ir.quaravik.ultraphototext.filters;

/**
 * Folds each channel about the middle grey: with f = v / 255 the result is 2 * |f - 0.5| times
 * 255, so black and white both end white and the middle grey black.
 */
public class SolarizeFilter extends ChannelFilter {

    @Override
    float transfer(int channel, int value) {
        return 2 * Math.abs(value / 255F - 0.5F) * 255F;
    }
}
