/*
 * Parses a complaint query response into a QueryComplainBean whose data is a QueryComplainEntity
 * with twenty-two string fields and three lists. As in the other response beans, the outer
 * constructor passes the parsed object to setBean. Only when a "data" key exists does it re-parse
 * that value's text in QueryComplainEntity. The entity builds its blfsdata, fuJians and gzdata
 * lists from optional arrays, each element becoming a BlfsData, FuJians or HfGznrBean built from
 * that element's JSON text, and then calls setBean on itself. Parse errors are printed, not
 * thrown.
 */
package com.lannevio.hnxf.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryComplainBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String msg;
	private String statusCode;
	private QueryComplainEntity data;
	
	public QueryComplainBean(){}
	public QueryComplainBean(String values) {
		try {
			JSONObject jo = new JSONObject(values);
			setBean(jo, this);
			// A response without "data" leaves getData returning null, so callers need a null
			// check before reading entity fields.
			if(jo.has("data")){
				setData(new QueryComplainEntity(jo.getString("data")));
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
	public QueryComplainEntity getData() {
		return data;
	}
	public void setData(QueryComplainEntity data) {
		this.data = data;
	}

	public static class QueryComplainEntity extends BaseBean{
		
		private static final long serialVersionUID = 1L;
		/**
		 * Every string field starts as an empty string. A field that setBean does not assign
		 * therefore reads as "" rather than null, unlike QueryCom and the other entities here,
		 * whose fields start null.
		 */
		private String PINGJIAFLG = "";
		private String SFD = "";
		private String SFZC = "";
		private String FYSFSL = "";
		private String WTLB = "";
		private String neirong = "";
		private String RID = "";
		private String SFGK = "";
		private String SFFH = "";
		private String RID_FJ = "";
		private String WJM = "";
		private String checkFlag = "";
		private String PJDM = "";
		private String FJLY = "";
		/**
		 * pjdm is a separate field from PJDM; the two differ only in case and have their own
		 * getters and setters.
		 */
		private String pjdm = "";
		private String GZNR = "";
		private String RECORDID = "";
		private String SFFY = "";
		private String FJ = "";
		private String BLQK = "";
		private String LXRS = "";
		private String sfd_xfj = "";
		private List<BlfsData> blfsdata;
		private List<FuJians> fuJians;
		private List<HfGznrBean> gzdata;
		
		public QueryComplainEntity(){}
		public QueryComplainEntity(String values){
			try {
				// All three lists are created up front, so an absent key gives an empty list, not
				// null.
				blfsdata = new ArrayList<BlfsData>();
				fuJians = new ArrayList<FuJians>();
				gzdata = new ArrayList<HfGznrBean>();
				JSONObject jo = new JSONObject(values);
				// Each array is optional because has guards the key, so a response carrying only
				// fuJians still parses. A key that is present but holds a non-array value makes
				// getJSONArray throw and ends parsing.
				if(jo.has("blfsdata")){
					JSONArray array = jo.getJSONArray("blfsdata");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						this.blfsdata.add(new BlfsData(obj.toString()));
					}
				}
				if(jo.has("fuJians")){
					JSONArray array = jo.getJSONArray("fuJians");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						this.fuJians.add(new FuJians(obj.toString()));
					}
				}
				if(jo.has("gzdata")){
					JSONArray array = jo.getJSONArray("gzdata");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						this.gzdata.add(new HfGznrBean(obj.toString()));
					}
				}
				// setBean runs only after all three arrays parse. An error in any of them skips
				// it, so the string fields keep their empty defaults.
				setBean(jo, this);
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse error all three lists are set to null together, even those already
				// filled. For example, one failure in gzdata also discards the parsed blfsdata.
				this.blfsdata = null;
				this.fuJians = null;
				this.gzdata = null;
			}
		}
		public String getSfd_xfj() {
			return sfd_xfj;
		}
		public void setSfd_xfj(String sfd_xfj) {
			this.sfd_xfj = sfd_xfj;
		}
		public String getPINGJIAFLG() {
			return PINGJIAFLG;
		}
		public void setPINGJIAFLG(String pINGJIAFLG) {
			PINGJIAFLG = pINGJIAFLG;
		}
		public String getSFD() {
			return SFD;
		}
		public void setSFD(String sFD) {
			SFD = sFD;
		}
		public String getSFZC() {
			return SFZC;
		}
		public void setSFZC(String sFZC) {
			SFZC = sFZC;
		}
		public String getFYSFSL() {
			return FYSFSL;
		}
		public void setFYSFSL(String fYSFSL) {
			FYSFSL = fYSFSL;
		}
		public String getWTLB() {
			return WTLB;
		}
		public void setWTLB(String wTLB) {
			WTLB = wTLB;
		}
		public String getNeirong() {
			return neirong;
		}
		public void setNeirong(String neirong) {
			this.neirong = neirong;
		}
		public String getRID() {
			return RID;
		}
		public void setRID(String rID) {
			RID = rID;
		}
		public String getSFGK() {
			return SFGK;
		}
		public void setSFGK(String sFGK) {
			SFGK = sFGK;
		}
		public String getSFFH() {
			return SFFH;
		}
		public void setSFFH(String sFFH) {
			SFFH = sFFH;
		}
		public String getRID_FJ() {
			return RID_FJ;
		}
		public void setRID_FJ(String rID_FJ) {
			RID_FJ = rID_FJ;
		}
		public String getWJM() {
			return WJM;
		}
		public void setWJM(String wJM) {
			WJM = wJM;
		}
		public String getCheckFlag() {
			return checkFlag;
		}
		public void setCheckFlag(String checkFlag) {
			this.checkFlag = checkFlag;
		}
		public String getPJDM() {
			return PJDM;
		}
		public void setPJDM(String pJDM) {
			PJDM = pJDM;
		}
		public String getFJLY() {
			return FJLY;
		}
		public void setFJLY(String fJLY) {
			FJLY = fJLY;
		}
		public String getPjdm() {
			return pjdm;
		}
		public void setPjdm(String pjdm) {
			this.pjdm = pjdm;
		}
		public String getGZNR() {
			return GZNR;
		}
		public void setGZNR(String gZNR) {
			GZNR = gZNR;
		}
		public String getRECORDID() {
			return RECORDID;
		}
		public void setRECORDID(String rECORDID) {
			RECORDID = rECORDID;
		}
		public String getSFFY() {
			return SFFY;
		}
		public void setSFFY(String sFFY) {
			SFFY = sFFY;
		}
		public String getFJ() {
			return FJ;
		}
		public void setFJ(String fJ) {
			FJ = fJ;
		}
		public String getBLQK() {
			return BLQK;
		}
		public void setBLQK(String bLQK) {
			BLQK = bLQK;
		}
		public String getLXRS() {
			return LXRS;
		}
		public void setLXRS(String lXRS) {
			LXRS = lXRS;
		}
		public List<BlfsData> getBlfsdata() {
			return blfsdata;
		}
		public void setBlfsdata(List<BlfsData> blfsdata) {
			this.blfsdata = blfsdata;
		}
		public List<FuJians> getFuJians() {
			return fuJians;
		}
		public void setFuJians(List<FuJians> fuJians) {
			this.fuJians = fuJians;
		}
		public List<HfGznrBean> getGzdata() {
			return gzdata;
		}
		public void setGzdata(List<HfGznrBean> gzdata) {
			this.gzdata = gzdata;
		}
	}
}
