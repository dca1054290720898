/*
 * A powerup of type "Rob" with no data beyond the shared powerup fields.
 */
package pirates.game;

public class RobPowerup extends Powerup {
    public RobPowerup(int id, Location loc, int activeTurns, int endTurn) {
        super(id, "Rob", loc, activeTurns, endTurn);
    }
}
