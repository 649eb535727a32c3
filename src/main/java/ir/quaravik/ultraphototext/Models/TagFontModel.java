package ir.quaravik.ultraphototext.Models;

/**
 * The picked font: name is the thumbnail's file name, parent the Font/<language> folder that
 * holds the Thumbnail and Typeface folders, path the thumbnail's path.
 */
public class TagFontModel extends TagModel {
    private String path;

    public TagFontModel(String name, String parent, String path) {
        super(name, parent);
        this.path = path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
