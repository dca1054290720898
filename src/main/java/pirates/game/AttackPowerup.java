/*
 * A powerup of type "Attack" that also carries an attack radius alongside the shared powerup
 * fields.
 */
package pirates.game;

public class AttackPowerup extends Powerup {
    public final int attackRadius;
    public AttackPowerup(
            int id, Location loc, int activeTurns, int endTurn, int attackRadius) {
        super(id, "Attack", loc, activeTurns, endTurn);
        this.attackRadius = attackRadius;
    }
}
