package download.template;

/**
 * Hears a player's state changes.
 */
public interface PlayerStateListener {
}
