// Stand-in for PlayerBase's player configuration (com.kk.taurus.playerbase.config.PlayerConfig),
// which the registry doesn't serve: whether the player watches the network by itself.
package player

object PlayerSettings {

    @Volatile
    var useDefaultNetworkEventProducer = false
        private set

    fun configure(useDefaultNetworkEventProducer: Boolean) {
        this.useDefaultNetworkEventProducer = useDefaultNetworkEventProducer
    }
}
