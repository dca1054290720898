/*
 * A map item with an id, location and end turn; its text form shows only the location's row and
 * column, so two scripts at one spot print alike.
 */
package pirates.game;

public class Script implements MapObject {

    public final int id;
    public final Location location;
    public final int endTurn;

    public Script(int id, Location location, int endTurn) {
        this.id = id;
        this.location = location;
        this.endTurn = endTurn;
    }

    public Location getLocation() {
        return this.location;
    }

    public String toString() {
        return String.format("<Script LOC:(%1$s, %2$s)>", this.location.row, this.location.col);
    }
}
