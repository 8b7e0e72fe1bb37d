/*
 * Holds two String values, flag and clino, with plain accessors and no other behavior.
 */
package com.galbemex.syoa.entity;

public class mesinfo {
	private String flag;
	private String clino;
	public String getClino() {
		return clino;
	}

	public void setClino(String clino) {
		this.clino = clino;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
