// Stand-in for PlayerBase's cover set (com.kk.taurus.playerbase.receiver.ReceiverGroup), which the
// registry doesn't serve: covers under their keys, sharing one GroupValue.
package com.kk.taurus.playerbase.receiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReceiverGroup implements IReceiverGroup {

    private final Map<String, BaseCover> receivers = new LinkedHashMap<>();
    private final GroupValue groupValue = new GroupValue();

    /**
     * Covers added after setReceiverGroup stay off the view here, unlike PlayerBase, which
     * attaches them.
     */
    public void addReceiver(String key, BaseCover receiver) {
        receiver.bindGroup(this, key);
        receivers.put(key, receiver);
        receiver.onReceiverBind();
    }

    public BaseCover getReceiver(String key) {
        return receivers.get(key);
    }

    public List<BaseCover> getReceivers() {
        return new ArrayList<>(receivers.values());
    }

    @Override
    public GroupValue getGroupValue() {
        return groupValue;
    }
}
