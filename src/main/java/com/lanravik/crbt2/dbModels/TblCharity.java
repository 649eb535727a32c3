/*
 * Stores charity entries in the ActiveAndroid "Charities" table. fromGson fills the server values
 * from a CharityTo, imagePath is set separately, and writes reach the database only on the
 * inherited save().
 */
package com.lanravik.crbt2.dbModels;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.Model;
import com.lanravik.crbt2.models.CharityTo;

@Table(name = "Charities")
public class TblCharity extends Model {

    @Column(name = "charityID")
    private int charityID;
    /**
     * Starts as "" so getPictureUrl returns non-null before fromGson runs, though fromGson then
     * takes whatever CharityTo returns, null included.
     */
    @Column(name = "pictureUrl")
    private String pictureUrl = "";
    @Column(name = "title")
    private String title;
    @Column(name = "url")
    private String url;
    @Column(name = "imagePath")
    private String imagePath;
    @Column(name = "first")
    private int first;

    /**
     * Leaves imagePath untouched, so refreshing an existing row keeps its locally set image path,
     * and charityTo must be non-null.
     */
    public void fromGson(CharityTo charityTo) {
        charityID = charityTo.getId();
        pictureUrl = charityTo.getPictureUrl();
        title = charityTo.getTitle();
        url = charityTo.getUrl();
        first = charityTo.getFirst();
    }

    public int getCharityID() {
        return charityID;
    }

    public void setCharityID(int charityID) {
        this.charityID = charityID;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
