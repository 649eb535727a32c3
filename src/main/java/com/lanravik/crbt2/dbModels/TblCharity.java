package com.lanravik.crbt2.dbModels;

import com.a.a.a_2;
import com.a.a.b_2;
import com.a.e_2;
import com.lanravik.crbt2.models.CharityTo;

@b_2(a = "Charities")
public class TblCharity extends e_2 {

    @a_2(a = "charityID")
    private int charityID;
    /**
     * Starts as an empty string, but fromGson overwrites it with whatever CharityTo returns.
     */
    @a_2(a = "pictureUrl")
    private String pictureUrl = "";
    @a_2(a = "title")
    private String title;
    @a_2(a = "url")
    private String url;
    @a_2(a = "imagePath")
    private String imagePath;
    @a_2(a = "first")
    private int first;

    /**
     * Copies id, picture URL, title, URL and first from CharityTo. imagePath is not touched, so a
     * stored picture path survives a refresh.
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
