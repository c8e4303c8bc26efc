/*
 * Four WebSocket connection states, each paired with an integer code 0 to 3.
 */
package com.selvirex.driver.mvvm.model.enums

enum class WebSocketState(val state:Int) {
    NOT_CONNECT(0),
    CONNECT(1),
    ABNORMAL(2),
    DISCONNECT(3);
}
