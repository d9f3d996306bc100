/*
 * Names the two interaction modes: a free mode and a chat mode.
 */
package com.eltaren.aigirl.common;

public enum InteractiveModel {
    FREE,
    // 聊天模式
    CHAT,
}
