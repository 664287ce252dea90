// Stand-in for PlayerBase's receiver group type (com.kk.taurus.playerbase.receiver.IReceiverGroup),
// which the registry doesn't serve: holds the listener for changes of the group's shared values.
package com.kk.taurus.playerbase.receiver;

public interface IReceiverGroup {

    GroupValue getGroupValue();

    interface OnGroupValueUpdateListener {
        String[] filterKeys();

        void onValueUpdate(String key, Object value);
    }
}
