package com.pritalia.datas.bean;

/**
 * Smart art piece, pushed when its geofencing alert fires.
 */
public class PieceOfArt extends WSBean {
    protected String title;
    protected String alertName;
    protected String artistBirthplace;
    protected int order;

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
}
