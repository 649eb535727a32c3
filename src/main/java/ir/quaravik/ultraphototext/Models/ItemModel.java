/*
 * Holds one entry of a pack's item list as strings, exactly as the server sent them; nothing is
 * parsed or checked. DownloadPoemTextItemActivity builds it from the JSON keys in constructor
 * order and reads text1 when copying a verse.
 */
package ir.quaravik.ultraphototext.Models;

/**
 * One entry of a pack's item list on the content server (the JSON keys item_id, name, pack_id,
 * download_count, text1-3, url_orig, url_thumb, size_orig, size_thumb and size_total, in that
 * order).
 */
public class ItemModel {

    /**
     * Final, so an instance never changes after it is built.
     */
    private final String itemID, itemName, itemPackID, itemText1, itemText2, itemText3;
    private final String itemOriginal, itemThumb, itemSizeTotal;

    /**
     * All twelve parameters are Strings, so two swapped arguments still compile. The caller must
     * read the keys in the listed order.
     */
    public ItemModel(String itemID, String itemName, String itemPackID, String itemDownloadCount,
                     String itemText1, String itemText2, String itemText3, String itemOriginal,
                     String itemThumb, String itemSizeOriginal, String itemSizeThumb, String itemSizeTotal) {
        this.itemID = itemID;
        this.itemName = itemName;
        this.itemPackID = itemPackID;
        this.itemText1 = itemText1;
        this.itemText2 = itemText2;
        this.itemText3 = itemText3;
        this.itemOriginal = itemOriginal;
        this.itemThumb = itemThumb;
        this.itemSizeTotal = itemSizeTotal;
    }

    public String getItemID() {
        return itemID;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemPackID() {
        return itemPackID;
    }

    /**
     * The poem list hands this value to the editor as the copied verse.
     */
    public String getItemText1() {
        return itemText1;
    }

    public String getItemText2() {
        return itemText2;
    }

    public String getItemText3() {
        return itemText3;
    }

    public String getItemOriginal() {
        return itemOriginal;
    }

    public String getItemThumb() {
        return itemThumb;
    }

    public String getItemSizeTotal() {
        return itemSizeTotal;
    }
}
