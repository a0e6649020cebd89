// Replaces the NetEase IM SDK's NIMClient: hands out the in-process services of com.netease.nimlib.local.
package com.netease.nimlib.sdk;

import com.netease.nimlib.local.AuthServiceImpl;
import com.netease.nimlib.local.ChatRoomObserverImpl;
import com.netease.nimlib.local.MsgServiceImpl;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;

public final class NIMClient {
    private NIMClient() {
    }

    public static <T> T getService(Class<T> clazz) {
        Object service;
        if (clazz == AuthService.class || clazz == AuthServiceObserver.class) {
            service = AuthServiceImpl.get();
        } else if (clazz == MsgService.class || clazz == MsgServiceObserve.class) {
            service = MsgServiceImpl.get();
        } else if (clazz == ChatRoomServiceObserver.class) {
            service = ChatRoomObserverImpl.get();
        } else {
            // Only the services above exist here; asking for others the SDK offers, such as its
            // team service, throws.
            throw new IllegalArgumentException("no such service: " + clazz.getName());
        }
        return clazz.cast(service);
    }

    public static StatusCode getStatus() {
        return AuthServiceImpl.get().getStatus();
    }
}
