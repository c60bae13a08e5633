package com.pritalia.datas.bean;

/**
 * Smart art piece, pushed when its geofencing alert fires.
 */
public class PieceOfArt extends WSBean {
    protected String title;
    protected String alertName;
    protected String artistBirthplace;
    protected int order;
    protected String artist;
    protected String description;
    protected String picture;
    protected String audio;

    public String getTitle() {
        return title;
    }

    public String getAlertName() {
        return alertName;
    }

    public String getArtistBirthplace() {
        return artistBirthplace;
    }

    public int getOrder() {
        return order;
    }

    public String getArtist() {
        return artist;
    }

    public String getDescription() {
        return description;
    }

    /** The picture's URL. */
    public String getPicture() {
        return picture;
    }

    /** The audio guide's URL, absolute or relative to the server. */
    public String getAudio() {
        return audio;
    }
}
