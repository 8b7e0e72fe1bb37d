/*
 * A plain mutable holder for one record's values, with a getter and setter for each field and no
 * logic, validation or defaults. Every String field starts as null and id starts as 0 until a
 * setter runs.
 */
package com.galbemex.syoa.entity;

public class BooksSqlInfo {

	/**
	 * The only non-String field: an int here, while ReadingBookInfo keeps its id as a String, so
	 * copying between the two needs a conversion.
	 */
	private int id;
	private String name;
	private String state;
	private String area;
	private String addr;
	private String books;
	private String clientno;
	/**
	 * startNum and endNum are kept as text; any arithmetic on them needs parsing by the caller,
	 * which must handle null or non-numeric values.
	 */
	private String startNum;
	private String endNum;
	private String timeVersion;
	/**
	 * Stored as a String. ReadingBookInfo's comparator parses its own indexnum with
	 * Integer.parseInt, so a value copied there should be a plain integer.
	 */
	private String indexnum;
	private String maxgasamount;
	private String noused;
	private String readplanid;
	public String getReadplanid() {
		return readplanid;
	}
	public void setReadplanid(String readplanid) {
		this.readplanid = readplanid;
	}
	public String getNoused() {
		return noused;
	}
	public void setNoused(String noused) {
		this.noused = noused;
	}
	public String getMaxgasamount() {
		return maxgasamount;
	}
	public void setMaxgasamount(String maxgasamount) {
		this.maxgasamount = maxgasamount;
	}
	public String getIndexnum() {
		return indexnum;
	}
	public void setIndexnum(String indexnum) {
		this.indexnum = indexnum;
	}
	public String getTimeVersion() {
		return timeVersion;
	}
	public void setTimeVersion(String timeVersion) {
		this.timeVersion = timeVersion;
	}
	public String getStartNum() {
		return startNum;
	}
	public void setStartNum(String startNum) {
		this.startNum = startNum;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getEndNum() {
		return endNum;
	}
	public void setEndNum(String endNum) {
		this.endNum = endNum;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getBooks() {
		return books;
	}
	public void setBooks(String books) {
		this.books = books;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getClientno() {
		return clientno;
	}
	public void setClientno(String clientno) {
		this.clientno = clientno;
	}

}
