/*
 * A powerup of type "Speed" that adds a carry-treasure speed value to the shared powerup fields.
 */
package pirates.game;

public class SpeedPowerup extends Powerup {
    public final int carryTreasureSpeed;
    public SpeedPowerup(
            int id, Location loc, int activeTurns, int endTurn, int carryTreasureSpeed) {
        super(id, "Speed", loc, activeTurns, endTurn);
        this.carryTreasureSpeed = carryTreasureSpeed;
    }
}
