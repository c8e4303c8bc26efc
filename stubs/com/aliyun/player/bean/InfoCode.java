// Stand-in for the Aliyun player's info codes: the real player is a native video renderer.
package com.aliyun.player.bean;

public enum InfoCode { CurrentPosition, LoopingStart }
