/*
 * Holds one help entry: its title text and the drawable resource id of its picture, both read by
 * the help list adapter.
 */
package com.eg.smscontroller;

public class HelpItem{


    String titr;
    int image;

    public HelpItem(String titr, int image) {
        this.titr = titr;
        this.image = image;
    }

    public String getTitr() {
        return titr;
    }

    public void setTitr(String name) {
        this.titr = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int id) {
        this.image = id;
    }
}
