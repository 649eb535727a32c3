package ir.quaravik.ultraphototext.Models;

/**
 * One entry of an icon or pattern strip: a drawable resource id.
 */
public class ImageModel {
    private final int image;

    public ImageModel(int image) {
        this.image = image;
    }

    public int getImage() {
        return image;
    }
}
