/*
 * Result and error codes passed through the platform, each carrying a message text; several codes
 * have empty text.
 */
package com.lannoria.platform;

public enum ZenErrorCode {

    NETWORK_ERROR(""),
    SERVER_ERROR(""),
    AUTH_FAILURE_ERROR(""),
    PARSE_ERROR(""),
    NO_CONNECTION_ERROR(""),
    TIMEOUT_ERROR(""),

    API_ERROR("服务器校验失败"),
    INIT_SUCCESS("初始化成功"),
    INIT_FAILURE("初始化失败"),
    LOGIN_SUCCESS("登录成功"),
    LOGIN_FAILURE("登录失败"),
    LOGIN_CANCEL("登录取消"),

    SMS_BODY_SUCCESS(""), //短信正文请求成功
    SMS_BODY_FAILURE(""),//短信正文请求失败
    SMS_AUTH_FAILURE(""),//短信鉴权失败

    PAY_SUCCESS("支付成功"),
    PAY_FAILURE("支付失败"),
    PAY_CANCEL("支付取消"),
    PAY_PROCESS("支付进行中"),
    PAY_ORDER_NULL("获取支付订单失败"),

    UNKOWN_ERROR(""),

    PAY_WEB_PRODUCT(""),
    PAY_WEB_ORDER("");

    private String message;

    ZenErrorCode(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        // Enum constants are single shared instances, so this changes the message for every later
        // user of that code across the app.
        this.message = message;
    }
}
