/*
 * Follows the same shape as QueryElseBean. The constructor reads a required top-level "list"
 * array, builds a QueryElseMsgEntity from each element's JSON text, and then hands the object to
 * setBean. Each entity holds six strings, set through setBean or its setters.
 */
package com.lannevio.hnxf.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryElseMsgBean extends BaseBean {

	
	private static final long serialVersionUID = 1L;
	private String msg;
	private String statusCode;
	private List<QueryElseMsgEntity> list;
	
	public QueryElseMsgBean(){}
	public QueryElseMsgBean(String value) {
		try {
			this.list = new ArrayList<QueryElseMsgEntity>();
			JSONObject jo = new JSONObject(value);
			// A response without "list" throws here, which skips setBean and leaves list null.
			// Because only setBean fills msg and statusCode in this constructor, they stay null as
			// well.
			JSONArray array = jo.getJSONArray("list");
			// Elements are added in array order; an element that is not a JSON object throws and
			// discards the whole list.
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				this.list.add(new QueryElseMsgEntity(obj.toString()));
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
	public List<QueryElseMsgEntity> getList() {
		return list;
	}
	public void setList(List<QueryElseMsgEntity> list) {
		this.list = list;
	}
	
	public static class QueryElseMsgEntity extends BaseBean{
		
		private static final long serialVersionUID = 1L;
		private String BLFS;
		private String BLSJ;
		private String BLJG;
		private String QXJG;
		private String FJ;
		private String GZNR;
		
		public QueryElseMsgEntity(){}
		/**
		 * Parse errors are printed and leave every field null.
		 */
		public QueryElseMsgEntity(String values){
			try {
				JSONObject jo = new JSONObject(values);
				setBean(jo, this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		public String getGZNR() {
			return GZNR;
		}
		public void setGZNR(String gZNR) {
			GZNR = gZNR;
		}
		public String getBLJG() {
			return BLJG;
		}
		public void setBLJG(String bLJG) {
			BLJG = bLJG;
		}
		public String getQXJG() {
			return QXJG;
		}
		public void setQXJG(String qXJG) {
			QXJG = qXJG;
		}
		public String getFJ() {
			return FJ;
		}
		public void setFJ(String fJ) {
			FJ = fJ;
		}
		public String getBLFS() {
			return BLFS;
		}
		public void setBLFS(String bLFS) {
			BLFS = bLFS;
		}
		public String getBLSJ() {
			return BLSJ;
		}
		public void setBLSJ(String bLSJ) {
			BLSJ = bLSJ;
		}
	}
}
