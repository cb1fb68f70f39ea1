/*
 * Bundles a list of UploadBean items and two lists of SelectImg items into one Serializable bean
 * that is built only from lists the caller supplies.
 */
package com.lannevio.hnxf.bean;

import java.util.ArrayList;
import java.util.List;

public class FujianUpladBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private List<UploadBean> zongList = new ArrayList<UploadBean>();
    private List<SelectImg> selectImgs = new ArrayList<SelectImg>();
    private List<SelectImg> selectFiels = new ArrayList<SelectImg>();


    public FujianUpladBean(List<UploadBean> zongList, List<SelectImg> selectImgs,
                           List<SelectImg> selectFiels) {
        // Stores the caller's list references as given and replaces the empty lists from the field
        // initializers. Later changes to those lists show through the getters, and a null argument
        // leaves that field null.
        this.zongList = zongList;
        this.selectImgs = selectImgs;
        this.selectFiels = selectFiels;
    }


    public List<UploadBean> getZongList() {
        return zongList;
    }

    public void setZongList(List<UploadBean> zongList) {
        this.zongList = zongList;
    }

    public List<SelectImg> getSelectImgs() {
        return selectImgs;
    }

    public void setSelectImgs(List<SelectImg> selectImgs) {
        this.selectImgs = selectImgs;
    }

    public List<SelectImg> getSelectFiels() {
        return selectFiels;
    }

    public void setSelectFiels(List<SelectImg> selectFiels) {
        this.selectFiels = selectFiels;
    }


}
