package pirates.game;

/**
 * A bot: the runner loads bots.MyBot and calls doTurn once each turn.
 */
public interface PirateBot {
    public void doTurn(PirateGame game);
}
