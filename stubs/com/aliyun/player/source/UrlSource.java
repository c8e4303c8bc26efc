// Stand-in for the Aliyun player's URL source: the real player is a native video renderer.
package com.aliyun.player.source;

public class UrlSource {
    private String uri;

    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
}
