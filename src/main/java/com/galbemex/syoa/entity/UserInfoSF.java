/*
 * Keeps login and profile values in the private "userinfo" SharedPreferences file and mirrors them
 * in fields. The constructor opens the file and one shared editor, then init copies every key into
 * its field. Each setter updates its field and writes through save, which commits immediately.
 * Getters read only the cached fields, so a change written by another instance after construction
 * is not seen here.
 */
package com.galbemex.syoa.entity;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoSF {

	private Context context;
	private SharedPreferences shared;
	private SharedPreferences.Editor mEditor;
	
	/**
	 * The order matters: shared must be assigned before edit() and init() use it, and mEditor is
	 * reused by every later save.
	 */
	public UserInfoSF(Context ctx) {
		this.context = ctx;
		shared = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		mEditor = shared.edit();
		init();
	}
	
	/**
	 * A key never written reads as "", so a fresh install gives empty strings rather than nulls in
	 * every field.
	 */
	private void init(){
		
		loginName = shared.getString("loginName", "");
		password = shared.getString("password", "");
		obj_id=shared.getString("obj_id", "");
		userName=shared.getString("userName", "");
		pris=shared.getString("pris", "");
		tel=shared.getString("tel", "");
		dept=shared.getString("dept", "");
		companyId=shared.getString("companyId", "");
		entityName=shared.getString("entityName", "");
		photo =shared.getString("photo", "");
		planId=shared.getString("planId","");
		timeVersion=shared.getString("timeVersion","");
	}
	/**
	 * Resets every value except planId, which is cleared separately through clearPlanId. Each
	 * setter commits on its own, so this performs eleven separate disk writes.
	 */
	public void clear(){
		setLoginName("");
		setPassword("");
		setObj_id("");
		setUserName("");
		setPris("");
		setTel("");
		setDept("");
		setCompanyId("");
		setEntityName("");
		setPhoto("");
		setTimeVersion("");
	}
	public void clearPlanId(){
		setPlanId("");
	}
	/**
	 * Chooses the typed put by the runtime class. The setters here only pass Strings, but a null
	 * fails every instanceof test, so nothing is put. commit still runs, which leaves the stored
	 * value unchanged while the field becomes null.
	 */
	private void save(String key, Object obj) {

		if (obj instanceof String) {
			mEditor.putString(key, (String)obj);
		} else if (obj instanceof Integer) {
			mEditor.putInt(key, (Integer)obj);
		} else if (obj instanceof Long) {
			mEditor.putLong(key, (Long)obj);
		} else if (obj instanceof Float) {
			mEditor.putFloat(key, (Float)obj);
		} else if (obj instanceof Boolean) {
			mEditor.putBoolean(key, (Boolean)obj);
		}

		// commit writes synchronously and returns a success flag that is ignored here.
		mEditor.commit();
	}
	
	/**
	 * Each field mirrors the preference key of the same name, loaded in init and saved by its
	 * setter.
	 */
	private String planId;
	private String loginName;
	private String password;
	private String obj_id;	
	private String userName;
	private String pris;
	private String tel;
	private String dept;
	private String companyId;
	private String entityName;
	private String photo;
	private String timeVersion;

	public String getPlanId() {
		return planId;
	}
	public void setPlanId(String planId) {
		this.planId = planId;
		save("planId", planId);
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
		save("loginName",loginName);
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
		save("password",password);
	}
	public String getObj_id() {
		return obj_id;
	}
	public void setObj_id(String obj_id) {
		this.obj_id = obj_id;
		save("obj_id",obj_id);
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
		save("userName",userName);
	}
	public String getPris() {
		return pris;
	}
	public void setPris(String pris) {
		this.pris = pris;
		save("pris", pris);
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
		save("tel",tel);
	}
	public String getDept() {
		return dept;
	}
	public void setDept(String dept) {
		this.dept = dept;
		save("dept", dept);
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
		save("companyId",companyId);
	}
	public String getEntityName() {
		return entityName;
	}
	public void setEntityName(String entityName) {
		this.entityName = entityName;
		save("entityName", entityName);
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
		save("photo", photo);
	}
	public String getTimeVersion() {
		return timeVersion;
	}
	public void setTimeVersion(String timeVersion) {
		this.timeVersion = timeVersion;
		save("timeVersion", timeVersion);
	}
	
}
