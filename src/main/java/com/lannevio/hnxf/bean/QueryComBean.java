/*
 * Turns a JSON response string into a QueryComBean whose data holds a list of QueryCom records.
 * The outer constructor parses the text and hands the object to the inherited setBean. When a
 * "data" key exists, it reads that value as a string and passes it to QueryComEntity, which parses
 * it again and builds one QueryCom per element of its own "data" array. Each element is turned
 * back into text with toString and parsed a third time by QueryCom. JSON errors are printed and
 * swallowed at every level, so callers must check for null fields rather than catch exceptions.
 */
package com.lannevio.hnxf.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryComBean extends BaseBean {

	
	private static final long serialVersionUID = 1L;
	private String msg;
	private String statusCode;
	private QueryComEntity data;
	
	public QueryComBean(){}
	public QueryComBean(String values) {
		try {
			JSONObject jo = new JSONObject(values);
			setBean(jo, this);
			// Without a "data" key the data field stays null.
			if(jo.has("data")){
				setData(new QueryComEntity(jo.getString("data")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	public QueryComEntity getData() {
		return data;
	}
	public void setData(QueryComEntity data) {
		this.data = data;
	}

	public static class QueryComEntity extends BaseBean{
		
		private static final long serialVersionUID = 1L;
		private List<QueryCom> data;
		
		public QueryComEntity(){}
		public QueryComEntity(String values){
			try {
				// The list is created before parsing so that a well-formed but empty array, as in
				// {"data":[]}, yields an empty list rather than null.
				data = new ArrayList<QueryCom>();
				JSONObject jo = new JSONObject(values);
				JSONArray array = jo.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					// An array of two objects runs this loop twice and adds two QueryCom entries
					// in array order.
					this.data.add(new QueryCom(obj.toString()));
				}
				setBean(jo, this);
			} catch (JSONException e) {
				e.printStackTrace();
				// A missing "data" array or a non-object element throws before setBean runs, and
				// the partly filled list is dropped, so getData returns null after any parse
				// failure.
				this.data = null;
			}
		}
		public List<QueryCom> getData() {
			return data;
		}
		public void setData(List<QueryCom> data) {
			this.data = data;
		}
	}
	
	public static class QueryCom extends BaseBean{
		
		private static final long serialVersionUID = 1L;
		private String XFBMPJZT;
		private String ZRDWPJZT;
		private String XFRQ;
		private String RECORDID;
		private String NRFLDM;
		private String BLQK;
		private String XFBMSHOW;
		private String ZRDWSHOW;
		private String XFMDDM;

		public String getXFBMSHOW() {
			return XFBMSHOW;
		}

		public void setXFBMSHOW(String XFBMSHOW) {
			this.XFBMSHOW = XFBMSHOW;
		}

		public String getZRDWSHOW() {
			return ZRDWSHOW;
		}

		public void setZRDWSHOW(String ZRDWSHOW) {
			this.ZRDWSHOW = ZRDWSHOW;
		}

		public QueryCom() {
		}

		/**
		 * A malformed string leaves every field null, since the exception is only printed.
		 */
		public QueryCom(String values) {
			try {
				JSONObject jo = new JSONObject(values);
				setBean(jo, this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getXFBMPJZT() {
			return XFBMPJZT;
		}

		public void setXFBMPJZT(String xFBMPJZT) {
			XFBMPJZT = xFBMPJZT;
		}

		public String getZRDWPJZT() {
			return ZRDWPJZT;
		}

		public void setZRDWPJZT(String zRDWPJZT) {
			ZRDWPJZT = zRDWPJZT;
		}

		public String getXFRQ() {
			return XFRQ;
		}

		public void setXFRQ(String xFRQ) {
			XFRQ = xFRQ;
		}

		public String getRECORDID() {
			return RECORDID;
		}

		public void setRECORDID(String rECORDID) {
			RECORDID = rECORDID;
		}

		public String getNRFLDM() {
			return NRFLDM;
		}

		public void setNRFLDM(String nRFLDM) {
			NRFLDM = nRFLDM;
		}

		public String getBLQK() {
			return BLQK;
		}

		public void setBLQK(String bLQK) {
			BLQK = bLQK;
		}

		public String getXFMDDM() {
			return XFMDDM;
		}

		public void setXFMDDM(String xFMDDM) {
			XFMDDM = xFMDDM;
		}
	}
}
