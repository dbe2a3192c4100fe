/*
 * Data holder for one column, filled by Gson from the server's columns list; apart from the
 * version, every field is only read after it is filled.
 */
package com.galvovex.jilinzaixian.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 栏目
 */
public class Column implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Gson maps the JSON name columnId onto this field, whose name differs in case.
	 */
	@SerializedName("columnId")
	public int columnID;
	private String columnName;
	private int columnType;
	private String columnValue;
	private int columnTopNum;
	private String columnImgUrl;
	private String fullNodeName;
	// true：不在菜单中显示
	private boolean showcolumn;
	private int columnVersion;

	public int getColumnID() {
		return columnID;
	}

	public String getColumnName() {
		return columnName;
	}

	public int getColumnType() {
		return columnType;
	}

	public String getColumnValue() {
		return columnValue;
	}

	public int getColumnTopNum() {
		return columnTopNum;
	}

	public String getColumnImgUrl() {
		return columnImgUrl;
	}

	public String getFullNodeName() {
		return fullNodeName;
	}

	public boolean isShowcolumn() {
		return showcolumn;
	}

	public int getColumnVersion() {
		return columnVersion;
	}

	public void setColumnVersion(int columnVersion) {
		this.columnVersion = columnVersion;
	}
}
