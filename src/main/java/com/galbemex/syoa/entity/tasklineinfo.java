/*
 * A plain mutable record of String fields with a getter and setter each. It holds no logic or
 * validation, so times and the completion flag are stored as given text. Every field stays null
 * until set.
 */
package com.galbemex.syoa.entity;

public class tasklineinfo {
	private String rn;
	private String obj_id;
	private String starttime;
	private String endtime;
	
	public String getRn() {
		return rn;
	}
	public void setRn(String rn) {
		this.rn = rn;
	}
	public String getObj_id() {
		return obj_id;
	}
	public void setObj_id(String obj_id) {
		this.obj_id = obj_id;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getLine() {
		return line;
	}
	public void setLine(String line) {
		this.line = line;
	}
	public String getLineperson() {
		return lineperson;
	}
	public void setLineperson(String lineperson) {
		this.lineperson = lineperson;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getTrajectory() {
		return trajectory;
	}
	public void setTrajectory(String trajectory) {
		this.trajectory = trajectory;
	}
	/**
	 * Declared after the accessors that use them; Java resolves fields regardless of position, so
	 * the order has no effect.
	 */
	private String area;
	private String line;
	private String lineperson;
	private String memo;
	private String trajectory;
	
	
	/**
	 * iscompleted and completetime are independent strings; nothing here keeps them consistent,
	 * such as requiring a completetime when iscompleted is set.
	 */
	private String iscompleted;
	private String completetime;
	public String getIscompleted() {
		return iscompleted;
	}
	public void setIscompleted(String iscompleted) {
		this.iscompleted = iscompleted;
	}
	public String getCompletetime() {
		return completetime;
	}
	public void setCompletetime(String completetime) {
		this.completetime = completetime;
	}
	
}
