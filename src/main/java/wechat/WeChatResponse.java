package wechat;

import java.io.Serializable;

/**
 * What every WeChat web API answer may carry: errcode (0 or absent when it went well) and errmsg.
 */
public class WeChatResponse implements Serializable {
    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
