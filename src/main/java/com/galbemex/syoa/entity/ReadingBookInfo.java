/*
 * A serializable record of String fields with plain accessors that also serves as its own
 * Comparator. compare orders two instances by their indexnum, parsed as integers. Any instance can
 * therefore be handed to a sort call as the comparator for a list of these records. Because
 * compare never reads the receiver's fields, it does not matter which instance is used.
 */
package com.galbemex.syoa.entity;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator is raw here, so compare receives Object arguments and casts them; a list holding
 * anything other than ReadingBookInfo fails with ClassCastException during sorting.
 */
public class ReadingBookInfo implements Serializable,Comparator{
	private String name;
	private String id;
	private String count;
	private String userName;
	private String state;
	private String start;
	private String indexnum;
	private String flag;
	private String etNum;
	private String updateall; 
	private String maxgasamount;
	private String listsItemState;
	private String total;
	private String listeType;
	private String lontitade;
	private String latitade;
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
	public String getLatitade() {
		return latitade;
	}
	public void setLatitade(String latitade) {
		this.latitade = latitade;
	}
	public String getLontitade() {
		return lontitade;
	}
	public void setLontitade(String lontitade) {
		this.lontitade = lontitade;
	}
	public String getListeType() {
		return listeType;
	}
	public void setListeType(String listeType) {
		this.listeType = listeType;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getListsItemState() {
		return listsItemState;
	}
	public void setListsItemState(String listsItemState) {
		this.listsItemState = listsItemState;
	}
	public String getMaxgasamount() {
		return maxgasamount;
	}
	public void setMaxgasamount(String maxgasamount) {
		this.maxgasamount = maxgasamount;
	}
	public String getUpdateall() {
		return updateall;
	}
	public void setUpdateall(String updateall) {
		this.updateall = updateall;
	}
	public String getEtNum() {
		return etNum;
	}
	public void setEtNum(String etNum) {
		this.etNum = etNum;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getIndexnum() {
		return indexnum;
	}
	public void setIndexnum(String indexnum) {
		this.indexnum = indexnum;
	}
	public String getStart() {
		return start;
	}
	public void setStart(String start) {
		this.start = start;
	}

	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Ascending numeric order of indexnum, not string order. For example, "10" against "9" parses
	 * to 10 and 9, and 10 > 9 returns 1, so "10" sorts after "9"; plain string comparison would
	 * put it first. Using > and == instead of subtracting avoids int overflow for large values. A
	 * null indexnum throws NullPointerException at toString(), and a non-integer one such as "" or
	 * "1.5" throws NumberFormatException.
	 */
	@Override
	public int compare(Object obj1, Object obj2) {
		ReadingBookInfo info1=(ReadingBookInfo) obj1;
		ReadingBookInfo info2=(ReadingBookInfo) obj2;
		String index1=info1.getIndexnum();
		String index2=info2.getIndexnum();
		int i=Integer.parseInt(index1.toString());  //数值正序
		int j=Integer.parseInt(index2.toString());
		if(i>j){
			return 1;
		}else if(i==j){
			return 0;
		}else {
		return -1;
		}
	}
	
}
