/*
 * The endpoint strings are computed once, when the class is initialised, so setting the
 * travel.server property later does not change them. The four search fields are plain mutable
 * statics that any screen can read or overwrite.
 */
package com.lanvilor.travel.tools;

/**
 * Server addresses and the search state shared between screens.
 * Every address is built from one base, read from the system property "travel.server".
 */
public class Constants {

	/** 服务器地址 */
	public static final String SERVER = System.getProperty("travel.server", "http://127.0.0.1:8080");

	/**
	 * Every endpoint constant except AGREEMENT is this prefix plus a method name; AGREEMENT hangs
	 * off SERVER directly.
	 */
	private static final String API = SERVER + "/api/";

	public static final String VERSIONUPDATE = API + "versionUpdate";
	public static final String MEMBERLOGIN = API + "memberLogin";
	public static final String REGIST = API + "regist";
	public static final String SMSCODE = API + "smsCode";
	public static final String RESETPASSWORD = API + "resetPassword";
	public static final String APPSITELIST = API + "appSiteList";
	public static final String ADDMEMBERSITE = API + "addMemberSite";
	public static final String DELMEMBERSITE = API + "delMemberSite";
	/** 注册协议页面 */
	public static final String AGREEMENT = SERVER + "/files/agreement.html";
	public static final String FIRST_DATALIST = API + "firstDataList";
	public static final String THEMELIST = API + "themeList";
	public static final String SEARCH_THEME = API + "searchTheme";
	public static final String DATA_DETAIL = API + "dataDetail";
	public static final String CALENDER_DATA = API + "calenderData";
	public static final String ADD_ORDER = API + "addOrder";
	public static final String ORDERSLIST = API + "ordersList";
	public static final String ORDERSDETAIL = API + "ordersDetail";
	public static final String ORDERCHECK = API + "orderCheck";
	public static final String CANCELORDERS = API + "cancelOrders";
	public static final String DELORDERS = API + "delOrders";
	public static final String TOURISTLIST = API + "touristList";
	public static final String ADDORUPDATEMEMBERTOURIST = API + "addOrUpdateMemberTourist";
	public static final String DELMEMBERTOURIST = API + "delMemberTourist";
	public static final String MEMBERMODIFY = API + "memberModify";
	public static final String UPLOADPHOTO = API + "uploadPhoto";
	public static final String INVITECODE = API + "inviteCode";
	public static final String APPDOWNLOAD = API + "appDownload";
	public static final String GETWAY_ACTIVITYLIST = API + "getwayActivityList";

	/** 活动页面来源 */
	public static final String SOURCE = "app";

	/** 微信支付成功的广播 */
	public static final String WEIXIN_PAY_SUCCESS = "com.lanvilor.travel.WEIXIN_PAY_SUCCESS";

	/** 搜索条件：出发城市、供应商、关键字、主题 */
	public static String City_Text = "";
	/**
	 * These start empty and keep whatever a screen last wrote, for the life of the process, until
	 * another screen overwrites them.
	 */
	public static String SiteName = "";
	public static String searchText = "";
	public static String SearChTheMe = "";
}
