/*
 * Parses a code list reply: each object of the "mzTypes" array becomes a MinZuType with codeValue
 * and codeName, kept in array order, and the top-level object then goes to setBean.
 */
package com.lannevio.hnxf.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 民族/职业代码: the nationality and the occupation lists share this shape.
 */
public class MinZuBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private List<MinZuType> mzTypes;

    public MinZuBean() {

    }

    public MinZuBean(String result) {
        try {
            // The list is created before parsing, so an empty "mzTypes" array gives an empty list
            // rather than null.
            mzTypes = new ArrayList<MinZuBean.MinZuType>();
            JSONObject json = new JSONObject(result);
            JSONArray array = json.getJSONArray("mzTypes");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = array.getJSONObject(i);
                mzTypes.add(new MinZuType(object.toString()));
            }
            setBean(json, this);
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON error, such as a missing "mzTypes" key or an element that is not an object,
            // sets the whole list to null, even when some elements were already added.
            mzTypes = null;
        }
    }

    public List<MinZuType> getMzTypes() {
        return mzTypes;
    }

    public static class MinZuType extends BaseBean {

        private static final long serialVersionUID = 1L;

        private String codeValue;
        private String codeName;

        public MinZuType() {

        }

        /**
         * Text that is not a JSON object is only logged, leaving codeValue and codeName null.
         */
        public MinZuType(String result) {
            try {
                JSONObject json = new JSONObject(result);
                setBean(json, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getCodeName() {
            return codeName;
        }

        public String getCodeValue() {
            return codeValue;
        }
    }
}
