// Stand-in for PlayerBase's group-value key interface (com.kk.taurus.playerbase.assist.InterKey),
// which the registry doesn't serve: the parent of the app's own key set.
package com.kk.taurus.playerbase.assist;

public interface InterKey {
}
