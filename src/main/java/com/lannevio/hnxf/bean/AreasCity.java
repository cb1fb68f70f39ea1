/*
 * Parses a JSON area list into a tree of Areas nodes. The outer constructor reads the required
 * "areas" array and builds one Areas per element. Each Areas fills its scalar fields through
 * setBean and then recurses into its own "childrenren" array, so the tree is as deep as the JSON
 * nesting. Several accessor pairs, such as getAreacode/getAreaCode and getChildrenren/getChildren,
 * read and write the same field.
 */
package com.lannevio.hnxf.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreasCity extends BaseBean {
    private static final long serialVersionUID = 1L;

    /**
     * Empty for the no-argument constructor; the parsing constructor replaces it, and sets it to
     * null if parsing fails.
     */
    private List<Areas> areas = new ArrayList<Areas>();

    public AreasCity() {

    }

    public AreasCity(String result) {
        try {
            areas = new ArrayList<Areas>();
            JSONObject json = new JSONObject(result);
            // A missing or non-array "areas" throws here, so the catch leaves areas null rather
            // than empty.
            JSONArray array = json.getJSONArray("areas");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = array.getJSONObject(i);
                areas.add(new Areas(object.toString()));
            }
            // The List field is a type setBean does not handle, so this call cannot overwrite the
            // list built above.
            setBean(json, this);
        } catch (JSONException e) {
            e.printStackTrace();
            areas = null;
        }
    }

    public List<Areas> getAreas() {
        return areas;
    }

    public void setAreas(List<Areas> areas) {
        this.areas = areas;
    }

    public static class Areas extends BaseBean {

        private static final long serialVersionUID = 1L;

        private String areacode;
        private String areaname;
        private String xzqhdm;
        /**
         * The parsing constructor creates this list before anything can fail, so it is never null
         * there; the no-argument constructor leaves it null.
         */
        private List<Areas> childrenren;

        /**
         * setBean does not write primitive booleans, so this flag starts false and only setChecked
         * changes it.
         */
        private boolean isChecked = false;

        public Areas() {

        }

        public Areas(String result) {
            try {
                childrenren = new ArrayList<Areas>();
                JSONObject json = new JSONObject(result);
                setBean(json, this);
                // Every exception here is swallowed, including a missing "childrenren" key.
                // Children added before a failing element stay in the list, and a leaf ends with
                // an empty list.
                try {
                    JSONArray array = json.getJSONArray("childrenren");
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject object = array.getJSONObject(i);
                        childrenren.add(new Areas(object.toString()));
                    }
                } catch (Exception e) {
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getAreacode() {
            return areacode;
        }

        public void setAreacode(String areacode) {
            this.areacode = areacode;
        }

        public String getAreaname() {
            return areaname;
        }

        public void setAreaname(String areaname) {
            this.areaname = areaname;
        }

        public List<Areas> getChildrenren() {
            return childrenren;
        }

        public void setChildrenren(List<Areas> childrenren) {
            this.childrenren = childrenren;
        }

        public String getXzqhdm() {
            return xzqhdm;
        }

        public void setXzqhdm(String xzqhdm) {
            this.xzqhdm = xzqhdm;
        }

        public String getAreaCode() {
            return areacode;
        }

        public void setAreaCode(String areaCode) {
            this.areacode = areaCode;
        }

        public String getAreaName() {
            return areaname;
        }

        public void setAreaName(String areaName) {
            this.areaname = areaName;
        }

        public List<Areas> getChildren() {
            return childrenren;
        }

        public void setChildren(List<Areas> children) {
            this.childrenren = children;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

    }

}
