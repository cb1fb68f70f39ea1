/*
 * Parses a suggestion query response into the same nested layout as QueryComBean. The outer object
 * goes to setBean, and an optional "data" value is re-parsed by QuerySugEntity. Inside it, a
 * required "data" array has each element become a QuerySug. QuerySug differs from QueryCom by
 * carrying JYLX instead of NRFLDM and BLQK. Failures are printed and swallowed, leaving null
 * fields instead of exceptions.
 */
package com.lannevio.hnxf.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuerySugBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String msg;
	private String statusCode;
	private QuerySugEntity data;

	public QuerySugBean() {
	}

	public QuerySugBean(String values) {
		try {
			JSONObject jo = new JSONObject(values);
			setBean(jo, this);
			// Without a "data" key, getData returns null.
			if (jo.has("data")) {
				setData(new QuerySugEntity(jo.getString("data")));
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

	public QuerySugEntity getData() {
		return data;
	}

	public void setData(QuerySugEntity data) {
		this.data = data;
	}

	public static class QuerySugEntity extends BaseBean {

		private static final long serialVersionUID = 1L;
		private List<QuerySug> data;

		public QuerySugEntity() {
		}

		public QuerySugEntity(String values) {
			try {
				// Built first so that an empty inner array gives an empty list. The inner text
				// must itself contain a "data" array; {"data":[]} gives size zero.
				data = new ArrayList<QuerySug>();
				JSONObject jo = new JSONObject(values);
				JSONArray array = jo.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					this.data.add(new QuerySug(obj.toString()));
				}
				setBean(jo, this);
			} catch (JSONException e) {
				e.printStackTrace();
				// Any parse error drops the partly built list, so getData returns null rather than
				// a truncated list.
				this.data = null;
			}
		}

		public List<QuerySug> getData() {
			return data;
		}

		public void setData(List<QuerySug> data) {
			this.data = data;
		}
	}

	public static class QuerySug extends BaseBean {

		private static final long serialVersionUID = 1L;
		private String XFBMPJZT;
		private String ZRDWPJZT;
		private String XFRQ;
		private String RECORDID;
		private String JYLX;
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

		public QuerySug() {
		}

		/**
		 * A malformed string leaves all eight fields null, as the exception is only printed.
		 */
		public QuerySug(String values) {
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

		public void setXFBMPJZT(String pXFBMPJZT) {
			XFBMPJZT = pXFBMPJZT;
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

		public String getJYLX() {
			return JYLX;
		}

		public void setJYLX(String jYLX) {
			JYLX = jYLX;
		}

		public String getXFMDDM() {
			return XFMDDM;
		}

		public void setXFMDDM(String xFMDDM) {
			XFMDDM = xFMDDM;
		}
	}
}
