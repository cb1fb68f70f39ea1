package com.lannevio.hnxf.bean;

/**
 * EventBus event: the main screen's tab to show.
 */
public class ChangeMainEventBean {

    private int position;

    public ChangeMainEventBean(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
