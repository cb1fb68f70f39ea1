/*
 * Parses a JSON list of complaint types into a tree of ComplainEntity nodes. The outer constructor
 * requires a "complaintTypes" array and builds one node per element. Each node takes codeValue and
 * codeName through setBean and then recurses into an optional "child" array, so the tree is as
 * deep as the JSON.
 */
package com.lannevio.hnxf.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplainBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private List<ComplainEntity> complaintTypes;

    public ComplainBean() {

    }

    public ComplainBean(String result) {
        try {
            complaintTypes = new ArrayList<ComplainBean.ComplainEntity>();
            JSONObject json = new JSONObject(result);
            // A missing or non-array "complaintTypes" throws here and leaves complaintTypes null,
            // which callers must check.
            JSONArray array = json.getJSONArray("complaintTypes");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = array.getJSONObject(i);
                complaintTypes.add(new ComplainEntity(object.toString()));
            }
            setBean(json, this);
        } catch (JSONException e) {
            e.printStackTrace();
            complaintTypes = null;
        }
    }

    public List<ComplainEntity> getComplaintTypes() {
        return complaintTypes;
    }

    public void setComplaintTypes(List<ComplainEntity> complaintTypes) {
        this.complaintTypes = complaintTypes;
    }

    public static class ComplainEntity extends BaseBean {

        private static final long serialVersionUID = 1L;

        private String codeValue;
        private String codeName;
        private List<ComplainEntity> child;

        public ComplainEntity() {

        }

        public ComplainEntity(String result) {
            try {
                // Created first, so a node with no "child" key, or whose child parse fails
                // partway, keeps an empty or partial list instead of null.
                child = new ArrayList<ComplainBean.ComplainEntity>();
                JSONObject json = new JSONObject(result);
                setBean(json, this);
                // This inner catch silently takes every exception from the child walk; only
                // malformed top-level text reaches the outer catch and is printed.
                try {
                    JSONArray array = json.getJSONArray("child");
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject object = array.getJSONObject(i);
                        child.add(new ComplainEntity(object.toString()));
                    }
                } catch (Exception e) {

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getCodeName() {
            return codeName;
        }

        public void setCodeName(String codeName) {
            this.codeName = codeName;
        }

        public String getCodeValue() {
            return codeValue;
        }

        public void setCodeValue(String codeValue) {
            this.codeValue = codeValue;
        }

        /**
         * getChildren and setChildren read and write the field named child.
         */
        public List<ComplainEntity> getChildren() {
            return child;
        }

        public void setChildren(List<ComplainEntity> children) {
            this.child = children;
        }

    }

}
