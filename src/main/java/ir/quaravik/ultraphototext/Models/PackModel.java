/*
 * Immutable holder: every field is final and set once in the constructor, and each getter returns
 * its value as given, with no parsing or null check. The description may be null, as the font pack
 * subclass passes null for it.
 */
package ir.quaravik.ultraphototext.Models;

/**
 * One pack of the content server's pack list: its id, English and Persian names, description,
 * icon URL, number of items and size.
 */
public class PackModel {

    /**
     * The items count and size stay strings, so any arithmetic on them needs parsing at the
     * caller.
     */
    private final String packID, packEnName, packFaName, packDescription, packIcon, packItemsCount, packSize;

    /**
     * All seven parameters are Strings, so swapped arguments still compile; keep the order of the
     * call sites in line with this one.
     */
    public PackModel(String packID, String packEnName, String packFaName, String packDescription,
                     String packIcon, String packItemsCount, String packSize) {
        this.packID = packID;
        this.packEnName = packEnName;
        this.packFaName = packFaName;
        this.packDescription = packDescription;
        this.packIcon = packIcon;
        this.packItemsCount = packItemsCount;
        this.packSize = packSize;
    }

    public String getPackID() {
        return packID;
    }

    public String getPackEnName() {
        return packEnName;
    }

    public String getPackFaName() {
        return packFaName;
    }

    public String getPackDescription() {
        return packDescription;
    }

    public String getPackIcon() {
        return packIcon;
    }

    public String getPackItemsCount() {
        return packItemsCount;
    }

    public String getPackSize() {
        return packSize;
    }
}
