// Stand-in for PlayerBase's player configuration (PlayerConfig),
// which the registry doesn't serve: whether the player watches the network by itself.
package com.kk.taurus.playerbase.config

object PlayerConfig {

    @Volatile
    var useDefaultNetworkEventProducer = false
        private set

    fun setUseDefaultNetworkEventProducer(useDefaultNetworkEventProducer: Boolean) {
        this.useDefaultNetworkEventProducer = useDefaultNetworkEventProducer
    }
}
