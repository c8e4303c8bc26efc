// Stand-in for the Aliyun player's error event: the real player is a native video renderer.
package com.aliyun.player.bean;

public class ErrorInfo {
    public static final int SOURCE_NOT_FOUND = 1;

    private final int code;
    private final String msg;

    public ErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() { return code; }
    public String getMsg() { return msg; }
}
