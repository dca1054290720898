/*
 * An immutable circular zone on the map, with an owning player and an active-turn count; its
 * location is the center built once from the given row and column.
 */
package pirates.game;

public class BermudaZone implements MapObject {

    public final Location center;
    public final int radius;
    public final Player owner;
    public final int activeTurns;

    public BermudaZone(int row, int col, int radius, Player owner, int activeTurns) {
        this.center = new Location(row, col);
        this.radius = radius;
        this.owner = owner;
        this.activeTurns = activeTurns;
    }

    @Override
    public Location getLocation() {
        return this.center;
    }
}
