/*
 * Stand-in for com.aliyun.player.bean.InfoCode of the Aliyun player SDK, which the registry does not
 * serve. Only the codes the project reads are here.
 */
package com.aliyun.player.bean;

/** Kind of an info event sent by the player. */
public enum InfoCode {
    BufferedPosition,
    CurrentPosition
}
