/*
 * The base powerup placed on the map, with an id, type label, location, active-turn count and end
 * turn; each subtype passes its own fixed type label. Identity rests on the id alone: ordering,
 * hashing and equality ignore type, location and turns.
 */
package pirates.game;

public class Powerup implements MapObject, Comparable<Powerup> {
    public final Location location;
    public final int id;
    public final String type;
    public final int activeTurns;
    public final int endTurn;

    public Powerup(int id, String type, Location location, int activeTurns, int endTurn) {
        this.location = location;
        this.id = id;
        this.type = type;
        this.activeTurns = activeTurns;
        this.endTurn = endTurn;
    }

    /**
     * Orders powerups by ascending id, so it returns zero exactly when equals holds.
     */
    public int compareTo(Powerup other) {
        return this.id - other.id;
    }

    public int hashCode() {
        return this.id;
    }

    public String toString() {
        return String.format(
                "<Powerup ID:%1$s, TYPE:%2$s, LOC:(%3$s, %4$s)>",
                this.id, this.type, this.location.row, this.location.col);
    }

    /**
     * The instanceof check admits subtypes, so an Attack and a Rob powerup that both have id 3 are
     * equal.
     */
    public boolean equals(Object other) {
        if (other == null)
            return false;
        if (!(other instanceof Powerup))
            return false;
        return this.id == ((Powerup) other).id;
    }
    @Override
    public Location getLocation() {
        return this.location;
    }
}
