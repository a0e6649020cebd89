// Replaces the NetEase IM SDK's MsgService (in-process stand-in, no network).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import java.util.List;

public interface MsgService {
    /** Chatting with every session: no received message counts as unread. */
    String MSG_CHATTING_ACCOUNT_ALL = "all";
    /** Chatting with no session. */
    String MSG_CHATTING_ACCOUNT_NONE = "";

    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** Stores the message; with notify the receive observers hear of it as a new message. */
    InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify);

    void updateIMMessage(IMMessage message);

    IMMessage queryLastMessage(String account, SessionTypeEnum sessionType);

    /**
     * Up to limit messages of the anchor's session older (QUERY_OLD) or newer (QUERY_NEW) than
     * the anchor, ascending by time when asc. An anchor from createEmptyMessage with time 0 and
     * QUERY_OLD starts from the newest message.
     */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    void deleteChattingHistory(IMMessage message, boolean ignore);

    void clearChattingHistory(String account, SessionTypeEnum sessionType);

    /** Messages received in the chatting session are read at once; setting it also marks that session read. */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    int getTotalUnreadCount();

    /** Newest first. */
    List<RecentContact> queryRecentContactsBlock();
}
