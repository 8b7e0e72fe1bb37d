/*
 * Groups the HTTP layer's shared constants: JSON keys read by ResponseParser, server state codes
 * carried in the STATE field and reused as Message.what, and client-side error codes. Each holder
 * class has a private constructor and only static final fields.
 */
package com.galbemex.syoa.utils;

public final class ResponseParam {
	private ResponseParam() {
	}

	/**
	 * Keys are case-sensitive JSON names: STATE, TYPE and MSG are upper case while data, id and
	 * flag are lower case.
	 */
	public static final class CommonKey {
		private CommonKey() {
		}

		/** 返回的状态 */
		public static final String STATE = "STATE";
		/** 返回的类型 */
		public static final String TYPE = "TYPE";
		/** 返回的信息 */
		public static final String MSG = "MSG";
		/** 返回的data */
		public static final String DATA = "data";
		/** obj_id data */
		public static final String MID = "id";
		/** type data */
		public static final String FLAG = "flag";

	}

	public static final class StateValue {
		private StateValue() {
		}

		/** 服务器发生错误 */
		public static final int ERROR = -2;
		/** 没有连接 */
		public static final int NO_CONNECT = -3;
		/** 失败 */
		public static final int FAILED = 0;
		/** 成功 */
		public static final int SUCCESS = 1;
		/** 没有数据 */
		public static final int NO_DATA = 2;
		/** 用户数量超限 */
		public static final int USER_ERROR = -10;
		/**
		 * HttpClient passes this state through as its own Message.what instead of folding it into
		 * FAILED.
		 */
		public static final int VERSIONERROR = 4;
	}

	/** 存储在相关的错误信息 */
	public static final class ClientState {
		/**
		 * NO_CONNECT here has the same value, -3, as StateValue.NO_CONNECT, so the two compare
		 * equal in a handler.
		 */
		private ClientState() {
		}

		/** 网络情况和请求出错了 */
		public static final int REQUEST_FAILUE = -4;

		/** 没有连接 */
		public static final int NO_CONNECT = -3;

		/** 文字上传失败 */
		public static final int TEXT_UPLOAD_FAILED = -101;
		/** 图片上传失败 */
		public static final int IMAGE_UPLOAD_FAILED = -100;

		/** tcp网络连接失败 */
		public static final int TCP_NOT_CONNECT = -150;

		/** 不存在SDcard */
		public static final int NO_SDCARD = -170;

		/** 文件下载中 */
		public static final int DOWN_LOADING = -180;

		/** 文件已存在 */
		public static final int FILE_EXISTS = -190;
	}

}
