/*
 * Maps each response outcome to a fixed integer code that getCode returns. The codes are not in
 * sequence: success is 1, several failures use small values, and others use 44005, -1000 and 0.
 */
package brimeren;

/**
 * 响应的状态码
 */
public enum ResponseCode {
    /**
     * 成功
     */
    CODE_SUCCESS(1),
    /**
     * 网络错误
     */
    CODE_NO_NETWORK(2),
    /**
     * 未知错误
     */
    CODE_UN_KNOW(3),
    CODE_RESPONSE_NOT_OK(5),
    /**
     * 服务能连接,但是处理错误
     */
    CODE_RESPONSE_SERVICE_ERROR(6),
    /**
     * 请求错误
     */
    CODE_REQUEST_ERROR(44005),
    /**
     * 加载页码错误
     */
    CODE_PAGE_SIZE_ERROR(-1000),
    /**
     * 数据为空
     */
    CODE_DATA_NULL(0);
    /**
     * 标识码
     */
    private int code;

  
    ResponseCode(int code) {
        this.code = code;
    }


    public final int getCode() {
        return code;
    }
}
