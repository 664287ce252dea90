// Stand-in for PlayerBase's media source (com.kk.taurus.playerbase.entity.DataSource), which the
// registry doesn't serve: a path or URL to play, with an optional title.
package com.kk.taurus.playerbase.entity;

import java.io.Serializable;

public class DataSource implements Serializable {

    private String data;
    private String title;

    public DataSource() {
    }

    public DataSource(String data) {
        this.data = data;
    }

    public String getData() { return data; }

    public void setData(String data) { this.data = data; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }
}
