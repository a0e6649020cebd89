// Part of the in-process stand-in for the NetEase IM SDK: the message store of each account and its observers;
// the server's refusal of a private message (the backend stand-in's blacklists) fails its send.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public final class MsgServiceImpl implements MsgService, MsgServiceObserve {
    private static final MsgServiceImpl INSTANCE = new MsgServiceImpl();

    /** Messages of each account, oldest first. */
    private final Map<String, List<MessageImpl>> store = new HashMap<>();
    private final ObserverList<List<IMMessage>> receiveObservers = new ObserverList<>();
    private final ObserverList<IMMessage> statusObservers = new ObserverList<>();
    private final ObserverList<List<RecentContact>> recentObservers = new ObserverList<>();
    private final ObserverList<BroadcastMessage> broadcastObservers = new ObserverList<>();
    private final ObserverList<CustomNotification> notificationObservers = new ObserverList<>();
    private String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
    private SessionTypeEnum chattingType = SessionTypeEnum.None;
    /** The server's answer to a private message (from, to): null to deliver it, else the code it is refused with. */
    private BiFunction<String, String, Integer> refusal = (from, to) -> null;

    private MsgServiceImpl() {
    }

    public static MsgServiceImpl get() {
        return INSTANCE;
    }

    public synchronized void setRefusal(BiFunction<String, String, Integer> refusal) {
        this.refusal = refusal;
    }

    /**
     * The whole send finishes before this returns: status observers hear sending and then success
     * or fail on the calling thread, and the future is already complete. In the SDK, the result
     * comes back from the server later.
     */
    @Override
    public synchronized InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        MessageImpl msg = (MessageImpl) message;
        List<MessageImpl> box = box();
        msg.setStatus(MsgStatusEnum.sending);
        if (box != null && indexOf(box, msg.getUuid()) < 0) {
            insert(box, msg);
        }
        statusObservers.notifyAll(msg);
        if (box == null) {
            msg.setStatus(MsgStatusEnum.fail);
            statusObservers.notifyAll(msg);
            return LocalFuture.failed(LocalFuture.CODE_UNLOGIN);
        }
        // A refused message stays in the store, failed, as the service keeps it.
        Integer refused = msg.getSessionType() == SessionTypeEnum.P2P
                ? refusal.apply(AuthServiceImpl.get().getAccount(), msg.getSessionId()) : null;
        if (refused != null) {
            msg.setStatus(MsgStatusEnum.fail);
            statusObservers.notifyAll(msg);
            notifyRecent(box, msg.getSessionId(), msg.getSessionType());
            return LocalFuture.failed(refused);
        }
        msg.setStatus(MsgStatusEnum.success);
        statusObservers.notifyAll(msg);
        notifyRecent(box, msg.getSessionId(), msg.getSessionType());
        return LocalFuture.succeeded(null);
    }

    @Override
    public synchronized InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        List<MessageImpl> box = box();
        if (box == null) {
            return LocalFuture.failed(LocalFuture.CODE_UNLOGIN);
        }
        if (message == null) {
            return LocalFuture.failed(LocalFuture.CODE_BAD_ARGUMENT);
        }
        MessageImpl msg = (MessageImpl) message;
        if (indexOf(box, msg.getUuid()) < 0) {
            msg.unread = msg.getDirect() == MsgDirectionEnum.In && msg.getConfig() != null
                    && msg.getConfig().enableUnreadCount && !isChatting(msg.getSessionId(), msg.getSessionType());
            insert(box, msg);
        }
        if (notify) {
            receiveObservers.notifyAll(Collections.singletonList(msg));
        }
        notifyRecent(box, msg.getSessionId(), msg.getSessionType());
        return LocalFuture.succeeded(null);
    }

    @Override
    public synchronized void updateIMMessage(IMMessage message) {
        List<MessageImpl> box = box();
        if (box == null || message == null) {
            return;
        }
        int index = indexOf(box, message.getUuid());
        if (index >= 0) {
            MessageImpl msg = (MessageImpl) message;
            msg.unread = box.get(index).unread;
            box.set(index, msg);
        }
    }

    @Override
    public synchronized IMMessage queryLastMessage(String account, SessionTypeEnum sessionType) {
        List<MessageImpl> session = session(account, sessionType);
        return session.isEmpty() ? null : session.get(session.size() - 1);
    }

    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        if (box() == null) {
            return LocalFuture.failed(LocalFuture.CODE_UNLOGIN);
        }
        List<MessageImpl> session = session(anchor.getSessionId(), anchor.getSessionType());
        int anchorIndex = indexOf(session, anchor.getUuid());
        List<IMMessage> candidates = new ArrayList<>();
        for (int i = 0; i < session.size(); i++) {
            MessageImpl msg = session.get(i);
            boolean older = anchorIndex >= 0 ? i < anchorIndex : anchor.getTime() == 0 || msg.getTime() < anchor.getTime();
            boolean newer = anchorIndex >= 0 ? i > anchorIndex : msg.getTime() > anchor.getTime();
            if (direction == QueryDirectionEnum.QUERY_OLD ? older : newer) {
                candidates.add(msg);
            }
        }
        // The ones nearest the anchor: the tail of the older ones, the head of the newer ones.
        int count = Math.min(limit, candidates.size());
        List<IMMessage> result = direction == QueryDirectionEnum.QUERY_OLD
                ? new ArrayList<>(candidates.subList(candidates.size() - count, candidates.size()))
                : new ArrayList<>(candidates.subList(0, count));
        if (!asc) {
            Collections.reverse(result);
        }
        return LocalFuture.succeeded(result);
    }

    @Override
    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> result = new ArrayList<>();
        List<MessageImpl> box = box();
        if (box == null || uuids == null) {
            return result;
        }
        for (String uuid : uuids) {
            int index = indexOf(box, uuid);
            if (index >= 0) {
                result.add(box.get(index));
            }
        }
        return result;
    }

    /** ignore concerns the server's roaming copy, which does not exist here. */
    @Override
    public synchronized void deleteChattingHistory(IMMessage message, boolean ignore) {
        List<MessageImpl> box = box();
        if (box == null || message == null) {
            return;
        }
        int index = indexOf(box, message.getUuid());
        if (index >= 0) {
            box.remove(index);
            notifyRecent(box, message.getSessionId(), message.getSessionType());
        }
    }

    @Override
    public synchronized void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        List<MessageImpl> box = box();
        if (box != null) {
            box.removeAll(session(account, sessionType));
        }
    }

    @Override
    public synchronized void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account == null ? MSG_CHATTING_ACCOUNT_NONE : account;
        chattingType = sessionType;
        if (MSG_CHATTING_ACCOUNT_ALL.equals(chattingAccount)) {
            List<MessageImpl> box = box();
            if (box != null) {
                for (MessageImpl msg : box) {
                    msg.unread = false;
                }
            }
        } else if (!MSG_CHATTING_ACCOUNT_NONE.equals(chattingAccount)) {
            clearUnreadCount(chattingAccount, chattingType);
        }
    }

    @Override
    public synchronized void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        boolean changed = false;
        for (MessageImpl msg : session(account, sessionType)) {
            changed |= msg.unread;
            msg.unread = false;
        }
        if (changed) {
            notifyRecent(box(), account, sessionType);
        }
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        int count = 0;
        List<MessageImpl> box = box();
        if (box != null) {
            for (MessageImpl msg : box) {
                if (msg.unread) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public synchronized List<RecentContact> queryRecentContactsBlock() {
        List<RecentContact> contacts = new ArrayList<>();
        List<MessageImpl> box = box();
        if (box == null) {
            return contacts;
        }
        // Walking newest first meets each session first at its newest message.
        Map<String, MessageImpl> last = new LinkedHashMap<>();
        for (int i = box.size() - 1; i >= 0; i--) {
            MessageImpl msg = box.get(i);
            String key = msg.getSessionType() + "/" + msg.getSessionId();
            if (!last.containsKey(key)) {
                last.put(key, msg);
            }
        }
        for (MessageImpl msg : last.values()) {
            contacts.add(contact(box, msg));
        }
        return contacts;
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        receiveObservers.register(observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        statusObservers.register(observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        recentObservers.register(observer, register);
    }

    @Override
    public void observeBroadcastMessage(Observer<BroadcastMessage> observer, boolean register) {
        broadcastObservers.register(observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        notificationObservers.register(observer, register);
    }

    /** The logged-in account's messages, or null when nobody is logged in. */
    private List<MessageImpl> box() {
        String account = AuthServiceImpl.get().getAccount();
        if (account == null) {
            return null;
        }
        List<MessageImpl> box = store.get(account);
        if (box == null) {
            box = new ArrayList<>();
            store.put(account, box);
        }
        return box;
    }

    private List<MessageImpl> session(String sessionId, SessionTypeEnum sessionType) {
        List<MessageImpl> result = new ArrayList<>();
        List<MessageImpl> box = box();
        if (box != null) {
            for (MessageImpl msg : box) {
                if (msg.getSessionType() == sessionType && msg.getSessionId() != null && msg.getSessionId().equals(sessionId)) {
                    result.add(msg);
                }
            }
        }
        return result;
    }

    private boolean isChatting(String sessionId, SessionTypeEnum sessionType) {
        return MSG_CHATTING_ACCOUNT_ALL.equals(chattingAccount)
                || (chattingAccount.equals(sessionId) && chattingType == sessionType);
    }

    /** Keeps time order; equal times keep arrival order. */
    private static void insert(List<MessageImpl> box, MessageImpl msg) {
        int index = box.size();
        while (index > 0 && box.get(index - 1).getTime() > msg.getTime()) {
            index--;
        }
        box.add(index, msg);
    }

    private static int indexOf(List<MessageImpl> messages, String uuid) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getUuid().equals(uuid)) {
                return i;
            }
        }
        return -1;
    }

    private RecentContact contact(List<MessageImpl> box, MessageImpl last) {
        int unread = 0;
        for (MessageImpl msg : box) {
            if (msg.unread && msg.getSessionType() == last.getSessionType() && last.getSessionId().equals(msg.getSessionId())) {
                unread++;
            }
        }
        return new RecentContactImpl(last, unread);
    }

    private void notifyRecent(List<MessageImpl> box, String sessionId, SessionTypeEnum sessionType) {
        List<MessageImpl> session = session(sessionId, sessionType);
        if (box != null && !session.isEmpty()) {
            recentObservers.notifyAll(Collections.singletonList(contact(box, session.get(session.size() - 1))));
        }
    }
}
