/*
 * Holds one submitted record as a mutable, serializable JavaBean made of String entries, seven
 * boolean switches and many List<String> fields. Each private field has one getter and one setter,
 * and every accessor reads or writes exactly that field. Nothing here validates, converts, copies
 * or derives a value, so each value comes back exactly as it was set. A field whose setter was
 * never called reads as null, or as false for a switch. Nine lists are paired with an Original
 * twin, such as listsRH and listsRHOriginal. The class stores the two of each pair separately and
 * never keeps them in step, so callers own consistency between related fields.
 */
package com.galbemex.syoa.main.checksecurity.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so the implicit public no-argument one is used and every field
 * starts at its default. The class defines no custom writeObject or readObject, so default
 * serialization writes every field, including each list. Writing fails with
 * NotSerializableException if a list set here is of a List implementation that is not
 * serializable. Because no serialVersionUID is declared, the runtime computes one from the class
 * shape, so adding, removing or retyping members changes that value.
 */
public class SubmitAllInfo implements Serializable {
    /**
     * Stored verbatim: nothing in this class generates, trims or checks the identifier, so it
     * stays null until setRecordid is called.
     */
    private String recordid;
    private String clientNo;
    private String meterBookNo;// 表册号
    private String clientname;//用户名称
    private String checkaddr;// 检查地址
    private String tel1;//电话号码
    private String clientaddr;//用户地址
    private String meterType;// 表类型
    private String meterNo;// 表号
    private String state;// 状态
    private String stateMemo;// 状态原因
    private String azwz;// 安装位置
    /**
     * cookieCN and heaterCN are plain text with no tie to the cooker and heater lists or switches
     * further down. Setting one changes nothing else.
     */
    private String cookieCN;
    private String heaterCN;

    private String rqbyhms;// 燃气表异味
    private String lgwz;// 灶具位置
    private String lgyh;// 灶具用户
    private String fmyh;// 阀门用户
    private String sygc;// 使用工程
    private String hngyhms;

    private String syqk;// 使用情况
    private String azfs;// 安装方式
    private String ljfs;// 连接方式
    private String ljgqk;
    private String synx;// 使用年限
    private String tfqk;// 通风情况
    private String cflx;// 串阀类型
    private String cfty;// 串阀投用
    private String qtlq;// 其他漏气
    private String sfzh;// 是否阻火
    private String sfjq;// 是否接气
    private String qhy;//是否切换阀
    private String xcfs;//巡查方式

    private String sfyrsq;//是否与热水器连接
    private String reqazwz;//热水器安装位置
    private String rsqljfs;//连接方式
    private String rsqlx;//热水器类型
    private String rsqsynx;//热水器使用年限
    private String rsqtfqk;//热水器通风情况

    private String jlfs;//检漏方式
    private String jlbw;//检漏部位
    private String lgjl;//灶具检漏
    private String fmjl;//阀门检漏
    private String fngjl;//非明管检漏
    private String glxjl;//管路系检漏
    private String yxzl;//燃气表异味
    /**
     * Kept as a String rather than a boolean, so whatever mark text the caller supplies is stored
     * and returned unchanged. It is independent of zjyhSwitch, which this class never updates from
     * it.
     */
    private String zjsyzt;//锁定状态  叉、对勾表示
    private String zjxhbh;
    private String zjyh;
    /**
     * Like zjsyzt, this is free text. rsqyhSwitch is not derived from it, and setting one leaves
     * the other unchanged.
     */
    private String rsqsyzt;//热水器锁定状态  叉、对勾表示
    private String rsqjxhbh;//热水器编号
    private String rsqyh;//热水器用户

    private String yqhj;

    /**
     * Coordinates are kept as text with no parsing or range check, so an empty or malformed value
     * is stored and returned as is. A consumer that needs numbers must parse them itself and
     * handle NumberFormatException, for example from Double.parseDouble.
     */
    private String latitude;
    private String longitude;

    private String ajdbh;
    private String ajdh;
    private String memo;

    /**
     * This method can use produtionDate before its declaration because declaration order only
     * matters for field initializers. Bean introspection names the property produtionDate after
     * the accessor. The date is a String with no format enforced, so any text is accepted.
     */
    public String getProdutionDate() {
        return produtionDate;
    }

    public void setProdutionDate(String produtionDate) {
        this.produtionDate = produtionDate;
    }

    private String produtionDate;
    private String gasNum;
    private String gasMemo;

    /**
     * Primitive flags default to false, unlike the String and List fields, which default to null.
     * An instance where a switch setter was never called therefore reports that switch as off
     * rather than unknown.
     */
    private boolean gasSwitch;
    private boolean lgyhSwitch;
    private boolean fmyhSwitch;
    private boolean hngSwitch;
    private boolean zjyhSwitch;
    private boolean rsqyhSwitch;
    private boolean gasMixingSwitch;

    /**
     * These nine Original lists parallel same-named lists declared further down. Setters keep the
     * reference rather than copying it, so a caller that wants an earlier copy kept beside an
     * edited list must pass a separate List instance here. Passing one shared list to both fields
     * would make them one list.
     */
    private List<String> listsRHOriginal;
    private List<String> listsRQBOriginal;
    private List<String> listsLGYHOriginal;
    private List<String> listsFMYHOriginal;
    private List<String> listsHNGYHOriginal;
    private List<String> listsQHYOriginal;
    private List<String> listsYXZLOriginal;
    private List<String> listsZJYHOriginal;
    private List<String> listsRSQYHOriginal;

    /**
     * The getter uses the is prefix, so introspection reports a boolean property named
     * gasMixingSwitch, like the other switches.
     */
    public boolean isGasMixingSwitch() {
        return gasMixingSwitch;
    }

    public void setGasMixingSwitch(boolean gasMixingSwitch) {
        this.gasMixingSwitch = gasMixingSwitch;
    }

    /**
     * Returns the stored reference itself, or null if the list was never set. Adding to or
     * removing from the returned list changes this object and every other holder of the same
     * instance.
     */
    public List<String> getListsRHOriginal() {
        return listsRHOriginal;
    }

    /**
     * Stores the caller's list without copying it or checking for null. For example, passing one
     * list instance to both setListsRHOriginal and setListsRH makes the two fields alias it, so
     * adding "x" through either getter shows "x" in both.
     */
    public void setListsRHOriginal(List<String> listsRHOriginal) {
        this.listsRHOriginal = listsRHOriginal;
    }

    public List<String> getListsRQBOriginal() {
        return listsRQBOriginal;
    }

    public void setListsRQBOriginal(List<String> listsRQBOriginal) {
        this.listsRQBOriginal = listsRQBOriginal;
    }

    public List<String> getListsLGYHOriginal() {
        return listsLGYHOriginal;
    }

    public void setListsLGYHOriginal(List<String> listsLGYHOriginal) {
        this.listsLGYHOriginal = listsLGYHOriginal;
    }

    public List<String> getListsFMYHOriginal() {
        return listsFMYHOriginal;
    }

    public void setListsFMYHOriginal(List<String> listsFMYHOriginal) {
        this.listsFMYHOriginal = listsFMYHOriginal;
    }

    public List<String> getListsHNGYHOriginal() {
        return listsHNGYHOriginal;
    }

    public void setListsHNGYHOriginal(List<String> listsHNGYHOriginal) {
        this.listsHNGYHOriginal = listsHNGYHOriginal;
    }

    public List<String> getListsQHYOriginal() {
        return listsQHYOriginal;
    }

    public void setListsQHYOriginal(List<String> listsQHYOriginal) {
        this.listsQHYOriginal = listsQHYOriginal;
    }

    public List<String> getListsYXZLOriginal() {
        return listsYXZLOriginal;
    }

    public void setListsYXZLOriginal(List<String> listsYXZLOriginal) {
        this.listsYXZLOriginal = listsYXZLOriginal;
    }

    public List<String> getListsZJYHOriginal() {
        return listsZJYHOriginal;
    }

    public void setListsZJYHOriginal(List<String> listsZJYHOriginal) {
        this.listsZJYHOriginal = listsZJYHOriginal;
    }

    public List<String> getListsRSQYHOriginal() {
        return listsRSQYHOriginal;
    }

    public void setListsRSQYHOriginal(List<String> listsRSQYHOriginal) {
        this.listsRSQYHOriginal = listsRSQYHOriginal;
    }

    public String getClientNo() {
        return clientNo;
    }

    public void setClientNo(String clientNo) {
        this.clientNo = clientNo;
    }

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getClientname() {
        return clientname;
    }

    public void setClientname(String clientname) {
        this.clientname = clientname;
    }

    public String getCheckaddr() {
        return checkaddr;
    }

    public void setCheckaddr(String checkaddr) {
        this.checkaddr = checkaddr;
    }

    /**
     * Kept as text, so leading zeros, spaces and separators survive exactly. Nothing checks length
     * or digits, so an empty string is stored as empty, not as null.
     */
    public String getTel1() {
        return tel1;
    }

    public void setTel1(String tel1) {
        this.tel1 = tel1;
    }

    public String getClientaddr() {
        return clientaddr;
    }

    public void setClientaddr(String clientaddr) {
        this.clientaddr = clientaddr;
    }

    public String getStateMemo() {
        return stateMemo;
    }

    public void setStateMemo(String stateMemo) {
        this.stateMemo = stateMemo;
    }

    public String getCookieCN() {
        return cookieCN;
    }

    public void setCookieCN(String cookieCN) {
        this.cookieCN = cookieCN;
    }

    public String getHeaterCN() {
        return heaterCN;
    }

    public void setHeaterCN(String heaterCN) {
        this.heaterCN = heaterCN;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAjdbh() {
        return ajdbh;
    }

    public void setAjdbh(String ajdbh) {
        this.ajdbh = ajdbh;
    }

    public String getZjyh() {
        return zjyh;
    }

    public void setZjyh(String zjyh) {
        this.zjyh = zjyh;
    }

    public String getRsqyh() {
        return rsqyh;
    }

    public void setRsqyh(String rsqyh) {
        this.rsqyh = rsqyh;
    }

    /**
     * These fields are declared among the accessors. Java allows fields anywhere in the class
     * body, and every method sees them regardless of position.
     */
    private List<String> listsZJYH;
    private List<String> listsRSQYH;

    public List<String> getListsZJYH() {
        return listsZJYH;
    }

    public void setListsZJYH(List<String> listsZJYH) {
        this.listsZJYH = listsZJYH;
    }

    public List<String> getListsRSQYH() {
        return listsRSQYH;
    }

    public void setListsRSQYH(List<String> listsRSQYH) {
        this.listsRSQYH = listsRSQYH;
    }

    public String getYxzl() {
        return yxzl;
    }

    public void setYxzl(String yxzl) {
        this.yxzl = yxzl;
    }

    /**
     * Returns the stored mark text unchanged. A caller testing it must compare against the same
     * text that was set, since no normalisation happens here.
     */
    public String getZjsyzt() {
        return zjsyzt;
    }

    public void setZjsyzt(String zjsyzt) {
        this.zjsyzt = zjsyzt;
    }

    public String getZjxhbh() {
        return zjxhbh;
    }

    public void setZjxhbh(String zjxhbh) {
        this.zjxhbh = zjxhbh;
    }

    public String getRsqsyzt() {
        return rsqsyzt;
    }

    public void setRsqsyzt(String rsqsyzt) {
        this.rsqsyzt = rsqsyzt;
    }

    public String getRsqjxhbh() {
        return rsqjxhbh;
    }

    public void setRsqjxhbh(String rsqjxhbh) {
        this.rsqjxhbh = rsqjxhbh;
    }

    public String getAjdh() {
        return ajdh;
    }

    public void setAjdh(String ajdh) {
        this.ajdh = ajdh;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * 燃气表气味种类
     */
    private List<String> listsYXZL;

    /**
     * The count is kept as text, so no numeric conversion happens. For example, setGasNum("007")
     * then getGasNum() returns "007", not 7.
     */
    public String getGasNum() {
        return gasNum;
    }

    public void setGasNum(String gasNum) {
        this.gasNum = gasNum;
    }

    public String getGasMemo() {
        return gasMemo;
    }

    public void setGasMemo(String gasMemo) {
        this.gasMemo = gasMemo;
    }

    /**
     * Replaces the whole list reference. There is no add method, so to append one entry a caller
     * must get the list, handle null by setting a new list, then add to it.
     */
    public void setListsYXZL(List<String> listsYXZL) {
        this.listsYXZL = listsYXZL;
    }

    public List<String> getListsYXZL() {
        return listsYXZL;
    }

    /**
     * Each remaining list field is independent of the single-value String with the matching short
     * name, such as listsHNGYH and hngyhms. The class neither fills one from the other nor checks
     * that the String appears in the list.
     */
    private List<String> listsHNGYH;

    /**
     * 使用年限
     */
    private List<String> listsSYNX;
    /**
     * listsTFQK and listsRSQTFQK are separate fields, so setting one leaves the other null if it
     * was never set.
     */
    private List<String> listsTFQK;

    private List<String> listsRSQSYNX;
    private List<String> listsRSQTFQK;

    /**
     * 是否切换阀
     */
    private List<String> listsQHY;
    /**
     * 巡查方式
     */
    private List<String> listsXCFS;
    /**
     * Each of these lists has an Original twin declared earlier. Which of the two a caller edits
     * decides what the other still holds, because no method copies between them.
     */
    private List<String> listsRH;
    private List<String> listsRQB;
    private List<String> listsLGYH;

    private List<String> listsFMYH;//阀门用户

    public List<String> getListsHNGYH() {
        return listsHNGYH;
    }

    public void setListsHNGYH(List<String> listsHNGYH) {
        this.listsHNGYH = listsHNGYH;
    }

    public List<String> getListsSYNX() {
        return listsSYNX;
    }

    public void setListsSYNX(List<String> listsSYNX) {
        this.listsSYNX = listsSYNX;
    }

    public List<String> getListsTFQK() {
        return listsTFQK;
    }

    public void setListsTFQK(List<String> listsTFQK) {
        this.listsTFQK = listsTFQK;
    }

    public List<String> getListsRSQSYNX() {
        return listsRSQSYNX;
    }

    public void setListsRSQSYNX(List<String> listsRSQSYNX) {
        this.listsRSQSYNX = listsRSQSYNX;
    }

    public List<String> getListsRSQTFQK() {
        return listsRSQTFQK;
    }

    public void setListsRSQTFQK(List<String> listsRSQTFQK) {
        this.listsRSQTFQK = listsRSQTFQK;
    }

    /**
     * The single-value qhy field and this list are stored apart, so setting qhy to a value that is
     * absent from listsQHY is accepted without complaint.
     */
    public List<String> getListsQHY() {
        return listsQHY;
    }

    public void setListsQHY(List<String> listsQHY) {
        this.listsQHY = listsQHY;
    }

    public List<String> getListsXCFS() {
        return listsXCFS;
    }

    public void setListsXCFS(List<String> listsXCFS) {
        this.listsXCFS = listsXCFS;
    }

    public List<String> getListsRH() {
        return listsRH;
    }

    public void setListsRH(List<String> listsRH) {
        this.listsRH = listsRH;
    }

    public List<String> getListsRQB() {
        return listsRQB;
    }

    public void setListsRQB(List<String> listsRQB) {
        this.listsRQB = listsRQB;
    }

    public List<String> getListsLGYH() {
        return listsLGYH;
    }

    public void setListsLGYH(List<String> listsLGYH) {
        this.listsLGYH = listsLGYH;
    }

    public List<String> getListsFMYH() {
        return listsFMYH;
    }

    public void setListsFMYH(List<String> listsFMYH) {
        this.listsFMYH = listsFMYH;
    }

    public String getMeterBookNo() {
        return meterBookNo;
    }

    public void setMeterBookNo(String meterBookNo) {
        this.meterBookNo = meterBookNo;
    }

    /**
     * state and stateMemo are set independently. Changing state neither clears nor checks
     * stateMemo, so a caller that changes one must update the other itself.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMeterType() {
        return meterType;
    }

    public void setMeterType(String meterType) {
        this.meterType = meterType;
    }

    public String getMeterNo() {
        return meterNo;
    }

    public void setMeterNo(String meterNo) {
        this.meterNo = meterNo;
    }

    public String getAzwz() {
        return azwz;
    }

    public void setAzwz(String azwz) {
        this.azwz = azwz;
    }

    public String getRqbyhms() {
        return rqbyhms;
    }

    public void setRqbyhms(String rqbyhms) {
        this.rqbyhms = rqbyhms;
    }

    public String getLgwz() {
        return lgwz;
    }

    public void setLgwz(String lgwz) {
        this.lgwz = lgwz;
    }

    public String getLgyh() {
        return lgyh;
    }

    public void setLgyh(String lgyh) {
        this.lgyh = lgyh;
    }

    public String getFmyh() {
        return fmyh;
    }

    public void setFmyh(String fmyh) {
        this.fmyh = fmyh;
    }

    public String getSygc() {
        return sygc;
    }

    public void setSygc(String sygc) {
        this.sygc = sygc;
    }

    public String getHngyhms() {
        return hngyhms;
    }

    public void setHngyhms(String hngyhms) {
        this.hngyhms = hngyhms;
    }

    public String getSyqk() {
        return syqk;
    }

    public void setSyqk(String syqk) {
        this.syqk = syqk;
    }

    public String getAzfs() {
        return azfs;
    }

    public void setAzfs(String azfs) {
        this.azfs = azfs;
    }

    public String getLjfs() {
        return ljfs;
    }

    public void setLjfs(String ljfs) {
        this.ljfs = ljfs;
    }

    public String getLjgqk() {
        return ljgqk;
    }

    public void setLjgqk(String ljgqk) {
        this.ljgqk = ljgqk;
    }

    /**
     * synx holds one value while listsSYNX holds a list. Setting synx to a value the list lacks is
     * accepted, and setting the list does not reset synx.
     */
    public String getSynx() {
        return synx;
    }

    public void setSynx(String synx) {
        this.synx = synx;
    }

    public String getTfqk() {
        return tfqk;
    }

    public void setTfqk(String tfqk) {
        this.tfqk = tfqk;
    }

    public String getSfyrsq() {
        return sfyrsq;
    }

    public void setSfyrsq(String sfyrsq) {
        this.sfyrsq = sfyrsq;
    }

    /**
     * The accessor name decides the bean property name, so introspection exposes this property as
     * reqazwz. Renaming either accessor renames the property for any tool that binds by name.
     */
    public String getReqazwz() {
        return reqazwz;
    }

    public void setReqazwz(String reqazwz) {
        this.reqazwz = reqazwz;
    }

    public String getRsqljfs() {
        return rsqljfs;
    }

    public void setRsqljfs(String rsqljfs) {
        this.rsqljfs = rsqljfs;
    }

    public String getRsqlx() {
        return rsqlx;
    }

    public void setRsqlx(String rsqlx) {
        this.rsqlx = rsqlx;
    }

    public String getRsqsynx() {
        return rsqsynx;
    }

    public void setRsqsynx(String rsqsynx) {
        this.rsqsynx = rsqsynx;
    }

    public String getRsqtfqk() {
        return rsqtfqk;
    }

    public void setRsqtfqk(String rsqtfqk) {
        this.rsqtfqk = rsqtfqk;
    }

    /**
     * The leak-check strings are stored independently of each other. Nothing here requires jlbw or
     * the per-part results to be set when jlfs is, so any of them may be null.
     */
    public String getJlfs() {
        return jlfs;
    }

    public void setJlfs(String jlfs) {
        this.jlfs = jlfs;
    }

    public String getJlbw() {
        return jlbw;
    }

    public void setJlbw(String jlbw) {
        this.jlbw = jlbw;
    }

    public String getLgjl() {
        return lgjl;
    }

    public void setLgjl(String lgjl) {
        this.lgjl = lgjl;
    }

    public String getFmjl() {
        return fmjl;
    }

    public void setFmjl(String fmjl) {
        this.fmjl = fmjl;
    }

    public String getFngjl() {
        return fngjl;
    }

    public void setFngjl(String fngjl) {
        this.fngjl = fngjl;
    }

    public String getGlxjl() {
        return glxjl;
    }

    public void setGlxjl(String glxjl) {
        this.glxjl = glxjl;
    }

    public String getQtlq() {
        return qtlq;
    }

    public void setQtlq(String qtlq) {
        this.qtlq = qtlq;
    }

    public String getSfzh() {
        return sfzh;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    public String getSfjq() {
        return sfjq;
    }

    public void setSfjq(String sfjq) {
        this.sfjq = sfjq;
    }

    public String getCflx() {
        return cflx;
    }

    public void setCflx(String cflx) {
        this.cflx = cflx;
    }

    public String getCfty() {
        return cfty;
    }

    public void setCfty(String cfty) {
        this.cfty = cfty;
    }

    public String getYqhj() {
        return yqhj;
    }

    public void setYqhj(String yqhj) {
        this.yqhj = yqhj;
    }

    public String getQhy() {
        return qhy;
    }

    public void setQhy(String qhy) {
        this.qhy = qhy;
    }

    public String getXcfs() {
        return xcfs;
    }

    public void setXcfs(String xcfs) {
        this.xcfs = xcfs;
    }

    /**
     * JavaBeans allows the is prefix only for primitive boolean getters, so introspection reports
     * a property named gasSwitch. If this field became a boxed Boolean, introspection would need a
     * get-prefixed getter to find the property.
     */
    public boolean isGasSwitch() {
        return gasSwitch;
    }

    public void setGasSwitch(boolean gasSwitch) {
        this.gasSwitch = gasSwitch;
    }

    public boolean isLgyhSwitch() {
        return lgyhSwitch;
    }

    public void setLgyhSwitch(boolean lgyhSwitch) {
        this.lgyhSwitch = lgyhSwitch;
    }

    public boolean isFmyhSwitch() {
        return fmyhSwitch;
    }

    public void setFmyhSwitch(boolean fmyhSwitch) {
        this.fmyhSwitch = fmyhSwitch;
    }

    public boolean isHngSwitch() {
        return hngSwitch;
    }

    public void setHngSwitch(boolean hngSwitch) {
        this.hngSwitch = hngSwitch;
    }

    public boolean isZjyhSwitch() {
        return zjyhSwitch;
    }

    public void setZjyhSwitch(boolean zjyhSwitch) {
        this.zjyhSwitch = zjyhSwitch;
    }

    public boolean isRsqyhSwitch() {
        return rsqyhSwitch;
    }

    /**
     * Plain assignment with no side effects. No switch changes any list or string, so
     * setRsqyhSwitch(false) leaves listsRSQYH and rsqyh as they were.
     */
    public void setRsqyhSwitch(boolean rsqyhSwitch) {
        this.rsqyhSwitch = rsqyhSwitch;
    }
}
