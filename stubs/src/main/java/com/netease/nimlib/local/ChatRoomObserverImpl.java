// Part of the in-process stand-in for the NetEase IM SDK: chat-room observer registrations.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import java.util.List;

public final class ChatRoomObserverImpl implements ChatRoomServiceObserver {
    private static final ChatRoomObserverImpl INSTANCE = new ChatRoomObserverImpl();

    /**
     * These observers are only stored, and nothing in this stub ever calls them, unlike the
     * NetEase SDK, which calls them on incoming room messages and kick-outs.
     */
    private final ObserverList<List<ChatRoomMessage>> messageObservers = new ObserverList<>();
    private final ObserverList<ChatRoomKickOutEvent> kickOutObservers = new ObserverList<>();

    private ChatRoomObserverImpl() {
    }

    public static ChatRoomObserverImpl get() {
        return INSTANCE;
    }

    @Override
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        messageObservers.register(observer, register);
    }

    @Override
    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        kickOutObservers.register(observer, register);
    }
}
