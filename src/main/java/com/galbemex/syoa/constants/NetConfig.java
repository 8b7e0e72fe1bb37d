/*
 * Holds the server base address and servlet path strings used to build request URLs, plus nested
 * full-URL constants grouped by feature. Every full URL in the nested class joins the base address
 * with a path literal written out again, not with the path constants above it, so editing a path
 * constant changes no full URL. Many entries resolve to the same servlet, so the URL alone does
 * not tell requests apart.
 */
package com.galbemex.syoa.constants;

/**
 * @Description: 网络请求常量配置
 */
public class NetConfig {

    /**
     *  请求地址及版本号
     */
    public static final String AILL_BASE = "http://oa-server.example:7001/DSSZZL/";
    /**
     * Base address that every full request URL below starts with; it ends in a slash, so paths are
     * appended without one.
     */
    public static final String IP = "http://oa-server.example:7001/DSSZZL/";
    /**
     * Paths ending in a question mark let query parameters be appended straight after them.
     */
    public static final String USER_SERVERLET = "userServlet?";
    /**
     * Same value as READMETER_SERVERLET, so both names point at one servlet.
     */
    public static final String CLIENT_SERVERLET = "readmeterServlet?";
    public static final String READMETER_SERVERLET = "readmeterServlet?";
    /**
     * Unlike most paths here this has no trailing question mark, and neither does
     * USER_OF_ROLE_SERVERLET, so parameters need their own separator.
     */
    public static final String RECEIVEMETERNOSERVLET = "receiveMeternoServlet";
    public static final String USER_OF_ROLE_SERVERLET = "userOfRoleServlet";
    public static final String TASK_SERVERLET = "taskServlet?";
    /**
     * Equals GET_PARAMS, so the two are interchangeable.
     */
    public static final String GASMETER_SERVERLET = "getParams?";
    public static final String PROJECT_SERVERLET = "projectServlet?";
    public static final String DAY_REPORT_SERVERLET = "dayReportServlet?";
    public static final String GET_PARAMS = "getParams?";
    public static final String HOME_SECURITY = "homeSecurity?";
    public static final String WEIXIN_ONGLIN = "wxOnline?";
    public static final String LINE_PATROL = "linePatrol?";
    /**
     * Version kept as text, not a number; it is not part of any URL built here.
     */
    public static final String BASE_VERSION = "100010101";



    /*****************************************************************************
     * 请求单号
     *****************************************************************************/
    public static final class RequestType {

        // 0、登录接口
        public static final String LOGIN = IP + "userServlet?";
        
		// 第一部分：项目管理部分请求接口
        // 01、项目申请接口
        public static final String APPROVAL_SEND_PROJECT = IP
                + "userServlet?";
        // 011、请求审批人
        public static final String APPROVAL_PEARSON = IP
                + "userServlet?";
        // 013、获取联系人电话：
        public static final String CONTACT_USER = IP
                + "userServlet?";

		//过户
		public static final String meterMatch = IP
				+ "userServlet?";


		// 02、项目审批拒绝理由接口
        public static final String APPROVAL_PROJECTSERVLET_REASON = IP
                + "projectServlet?";
        // 03、项目审批通过与拒绝接口
        public static final String APPROVAL_PROJECTSERVLET = IP
                + "projectServlet?";

        // 04、我发起的项目接口
        public static final String MY_LAUNCHED_PROJECT = IP + "projectServlet?";
        // 041、我发起的项目接口
        public static final String MY_LAUNCHED_DELETE_PROJECT = IP
                + "projectServlet?";



        //07.日报表

        public static final String DAY_REQUEST = IP + "dayReportServlet?";















		// 第二部分：转移项目部分请求接口
		// 01、气表变更提交接口
		public static final String CHAGE = IP + "readmeterServlet?";
		// 02、重新获取参数接口
		public static final String GETPARAMS = IP + "getParams?";
		// 03、查询迁移单请求
		public static final String QUERYMOVEMETERPGD = IP + "taskServlet?";
		// 04、迁移单人员提交接口
		public static final String ASK_CONFIRM_RECIPTER = IP + "taskServlet?";

		// 05、燃气用量基本情况汇总表district_name 0山里，1四平
		public static final String CWCHARGESUMMARYREPORT = IP + "dayReportServlet?";

		// 06、日扎帐报表
		public static final String DARREPORT = IP + "dayReportServlet?";

		// 07、查询带查询的转移单
		public static final String LISTUSEROFROLE = IP + "userOfRoleServlet";

		/**
		 * 第一部分华丽的分割线，以上为项目相关请求接口，以下为其他相关模块请求接口
		 */

		public static final String TASK_SEND_GET_PERSON_AREA = IP
				+ "getParams?"; // 派工员
		/**
		 * All these are compile-time constants, so code that reads them gets the value inlined;
		 * after changing IP or a path, that code must be rebuilt to see the change.
		 */
		public static final String TASK_SEND_READ = IP + "taskServlet?"; // 加载子菜单，检查项信息
		public static final String TASK_SEND_SUBMIT = IP + "taskServlet?"; // 提交子菜单接口

		/**
		 * The receipt list and the model and type lookups share servlets with other entries, so
		 * requests to them differ only in what is sent along with the URL.
		 */
		public static final String EXCHAENG_RECEIPT = IP + "taskServlet?"; // 气表更换单列表接口
		public static final String EXCHAGE_RECEIPT_MODEL = IP + "getParams?"; // 气表型号获取接口
		public static final String EXCHAGE_RECEIPT_TYPE = IP + "getParams?"; // 获取更换类型

		public static final String MOVE_RECEIPT = IP + "taskServlet?";
		public static final String MESSAGE_SERCHE = IP + "taskServlet?";
		public static final String OPENCLOSEGAS = IP + "taskServlet?";
		/**
		 * The only entry built on the home security path.
		 */
		public static final String HOMESECURITY = IP + "homeSecurity?";


		/**
		 * Same string as TASK_SEND_READ and the other taskServlet entries.
		 */
		public static final String REMOVEMETERRECEIPT = IP + "taskServlet?";// 气表移除单获取表单列表




		// 13、气表拆除-确定数量接口
		public static final String REDADING_NUMBER= IP + "readmeterServlet?";
            // 计价方式
		public static final String UPADATE_TABLE= IP + "readmeterServlet?";

		// 15、气表拆除-拆除单列表接口
		public static final String STOP_RECEIPT= IP + "taskServlet?";
		// 16、强制移除提交接口
		public static final String HIDDEN_DENGER= IP + "taskServlet?";
		// 17、查询气表拆除对应的金额和价格
		public static final String LISTAERATE= IP + "taskServlet?";
		// 20、扫码气表更换批量领取接口 19 取反
		public static final String RESEIE_METER_SERVIERLET= IP + "receiveMeternoServlet";

		// 23、气表拆除待审核消息提醒接口 17取反
		public static final String LISTSECURITYDANGER= IP + "taskServlet?";
		// 处理安检单接口 17对应
		public static final String DENGER_DEAL_DETAIL= IP + "taskServlet?";
		// 25、隐患处理提交接口 17对应
		public static final String DENGER_DEAL_DETAIL_SUBMIT= IP + "taskServlet?";
		/**
		 * 第二部分华丽的分割线，以上为转移相关请求接口，以下为其他相关模块请求接口
		 */
		public static final String WORK_REPORT_TOTAL_PERSON= IP + "getParams?";
		// 管网显示
		public static final String NETWORKDIAGRAM = IP + "linePatrol?";
        //管网下使用机器
		public static final String WEIXINONLINE= IP + "wxOnline?";
        //新建线路
		public static final String addLinetask = IP + "linePatrol?";
		/**
		 * Shares the line patrol servlet with the network diagram and new line entries.
		 */
		public static final String getAllNetworkIdsByUser = IP + "linePatrol?";
        //新建巡线任务是人员选壮
		public static final String getAreaAndInformant= IP + "getParams?";
	}


}
