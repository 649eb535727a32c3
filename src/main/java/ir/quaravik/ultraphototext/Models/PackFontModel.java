package ir.quaravik.ultraphototext.Models;

/**
 * A font pack of the content server's pack list: a pack without a description.
 */
public class PackFontModel extends PackModel {

    public PackFontModel(String packID, String packEnName, String packFaName, String packIcon,
                         String packItemsCount, String packSize) {
        super(packID, packEnName, packFaName, null, packIcon, packItemsCount, packSize);
    }
}
