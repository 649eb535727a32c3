package ir.quaravik.ultraphototext.Models;

/**
 * The picked item of a list: name is the file name, parent the pack folder that holds the
 * Thumbnail and Original folders.
 */
public class TagModel {
    private String name;
    private String parent;

    public TagModel(String name, String parent) {
        this.name = name;
        this.parent = parent;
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
}
