/*
 * Carries a list of LinkmanEntity records, each a plain holder of ten string values with a getter
 * and setter apiece. Nothing here parses or checks data. Values come in either all at once through
 * the ten-argument constructor or one at a time through setters. The outer bean keeps whatever
 * list reference it is handed.
 */
package com.lannevio.hnxf.bean;

import java.util.List;

public class LinkmanBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private List<LinkmanEntity> listLinkman;

	/**
	 * Stores the caller's list reference itself, so later changes the caller makes to that list
	 * show through getListLinkman; a null list is stored as null.
	 */
	public LinkmanBean(List<LinkmanEntity> listLinkman) {
		this.listLinkman = listLinkman;
	}

	public List<LinkmanEntity> getListLinkman() {
		return listLinkman;
	}

	public void setListLinkman(List<LinkmanEntity> listLinkman) {
		this.listLinkman = listLinkman;
	}

	public static class LinkmanEntity extends BaseBean {

		private static final long serialVersionUID = 1L;
		private String xm;
		private String sfzh;
		private String dsf;
		private String dsf1;
		private String dss;
		private String dss1;
		private String dst;
		private String dst1;
		private String di;
		private String areaValues;

		/**
		 * Arguments are assigned in the same order as the fields are declared. Since all ten are
		 * strings, passing two in the wrong order still compiles and silently swaps their values.
		 */
		public LinkmanEntity(String xm, String sfzh, String dsf, String dsf1, String dss, String dss1, String dst, String dst1, String di, String areaValues) {
			this.xm = xm;
			this.sfzh = sfzh;
			this.dsf = dsf;
			this.dsf1 = dsf1;
			this.dss = dss;
			this.dss1 = dss1;
			this.dst = dst;
			this.dst1 = dst1;
			this.di = di;
			this.areaValues = areaValues;
		}

		/**
		 * Leaves every field null until its setter is called.
		 */
		public LinkmanEntity() {
		}

		public String getXm() {
			return xm;
		}

		public void setXm(String xm) {
			this.xm = xm;
		}

		public String getSfzh() {
			return sfzh;
		}

		public void setSfzh(String sfzh) {
			this.sfzh = sfzh;
		}

		public String getDsf() {
			return dsf;
		}

		public void setDsf(String dsf) {
			this.dsf = dsf;
		}

		public String getDsf1() {
			return dsf1;
		}

		public void setDsf1(String dsf1) {
			this.dsf1 = dsf1;
		}

		public String getDss() {
			return dss;
		}

		public void setDss(String dss) {
			this.dss = dss;
		}

		public String getDss1() {
			return dss1;
		}

		public void setDss1(String dss1) {
			this.dss1 = dss1;
		}

		public String getDst() {
			return dst;
		}

		public void setDst(String dst) {
			this.dst = dst;
		}

		public String getDst1() {
			return dst1;
		}

		public void setDst1(String dst1) {
			this.dst1 = dst1;
		}

		public String getDi() {
			return di;
		}

		public void setDi(String di) {
			this.di = di;
		}

		public String getAreaValues() {
			return areaValues;
		}

		public void setAreaValues(String areaValues) {
			this.areaValues = areaValues;
		}
	}
}
