package unnamed;

/** Takes the renderers' reports on behalf of the player. */
public final class PlayerComponentListener {
    public final PlayerImpl player;

    public PlayerComponentListener(PlayerImpl player) {
        this.player = player;
    }
}
