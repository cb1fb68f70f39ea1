/*
 * Holds one album's name, its pictures and a selected flag; the picture list is created here and
 * never replaced, so getImageList never returns null and PhotoUpAlbumHelper adds to it directly.
 */
package com.lannevio.hnxf.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册: one folder of the device's pictures.
 */
public class AlbumImg implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private List<SelectImg> imageList = new ArrayList<SelectImg>();
    private boolean isSeleted = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SelectImg> getImageList() {
        return imageList;
    }

    public boolean isSeleted() {
        return isSeleted;
    }

    public void setSeleted(boolean isSeleted) {
        this.isSeleted = isSeleted;
    }
}
