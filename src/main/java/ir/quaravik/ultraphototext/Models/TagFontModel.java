package ir.quaravik.ultraphototext.Models;

/**
 * The picked font: name is the thumbnail's file name, parent the Font/<language> folder that
 * holds the Thumbnail and Typeface folders, path the thumbnail's path.
 */
public class TagFontModel {
    private String name;
    private String parent;
    private String path;

    public TagFontModel(String name, String parent, String path) {
        this.name = name;
        this.parent = parent;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
