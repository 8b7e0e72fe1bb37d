/*
 * Groups login state codes as int constants.
 */
package com.galbemex.syoa.constants;

/**
 * @Description: 相应参数等
 */
public final class ResponseParam {
    // 登录状态

    public static final class LoginStateValue {
        public static final int USER_ERROR = -103;//用户名错误
        public static final int SUCCESS = 1;//登录成功
        /**
         * Private constructor keeps the holder class from being instantiated.
         */
        private LoginStateValue() {
        }
    }
}
