/*
 * Parses a response whose top-level "list" array holds records, building one QueryElseEntity per
 * element from that element's JSON text and then passing the whole object to setBean. Unlike the
 * data-wrapped beans, the list is read straight from the outer object and is required. If it is
 * missing or malformed, the exception is printed, getList returns null and setBean is skipped.
 */
package com.lannevio.hnxf.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryElseBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String msg;
	private String statusCode;
	private List<QueryElseEntity> list;

	public QueryElseBean() {
	}

	public QueryElseBean(String value) {
		try {
			// Created before parsing so that an empty array gives an empty list; {"list":[]}
			// yields a list of size zero.
			this.list = new ArrayList<QueryElseEntity>();
			JSONObject jo = new JSONObject(value);
			JSONArray array = jo.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				// Entries keep array order; an element that is not a JSON object throws and
				// discards the whole list.
				this.list.add(new QueryElseEntity(obj.toString()));
			}
			setBean(jo, this);
		} catch (JSONException e) {
			e.printStackTrace();
			this.list = null;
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

	public List<QueryElseEntity> getList() {
		return list;
	}

	public void setList(List<QueryElseEntity> list) {
		this.list = list;
	}

	public static class QueryElseEntity extends BaseBean {

		private static final long serialVersionUID = 1L;
		private String XFRQ;
		private String XFXS;
		private String DJJGMC;
		private String RECORDID;
		private String BLQK;
		private String PJDM;
		/** 评价的标志 */
		private String PINGJIAFLG;

		public QueryElseEntity() {
		}

		/**
		 * A malformed element string leaves all seven fields null, since the error is printed, not
		 * thrown.
		 */
		public QueryElseEntity(String values) {
			try {
				JSONObject jo = new JSONObject(values);
				setBean(jo, this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getXFRQ() {
			return XFRQ;
		}

		public void setXFRQ(String xFRQ) {
			XFRQ = xFRQ;
		}

		public String getXFXS() {
			return XFXS;
		}

		public void setXFXS(String xFXS) {
			XFXS = xFXS;
		}

		public String getDJJGMC() {
			return DJJGMC;
		}

		public void setDJJGMC(String dJJGMC) {
			DJJGMC = dJJGMC;
		}

		public String getRECORDID() {
			return RECORDID;
		}

		public void setRECORDID(String rECORDID) {
			RECORDID = rECORDID;
		}

		public String getBLQK() {
			return BLQK;
		}

		public void setBLQK(String bLQK) {
			BLQK = bLQK;
		}

		public String getPJDM() {
			return PJDM;
		}

		public void setPJDM(String pJDM) {
			PJDM = pJDM;
		}

		public String getPINGJIAFLG() {
			return PINGJIAFLG;
		}

		public void setPINGJIAFLG(String pINGJIAFLG) {
			PINGJIAFLG = pINGJIAFLG;
		}
	}
}
