/*
 * Stand-in for com.aliyun.player.bean.InfoBean of the Aliyun player SDK, which the registry does not
 * serve. The project's player layer (player.PlayerManager) sends these to the control panels.
 */
package com.aliyun.player.bean;

/** One info event of the player: a code and its value (a position in milliseconds). */
public class InfoBean {
    private InfoCode code;
    private long extraValue;

    public InfoCode getCode() {
        return code;
    }

    public void setCode(InfoCode code) {
        this.code = code;
    }

    public long getExtraValue() {
        return extraValue;
    }

    public void setExtraValue(long extraValue) {
        this.extraValue = extraValue;
    }
}
