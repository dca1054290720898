/*
 * Holds a treasure's id, location and value; compareTo orders by ascending id, and the tests
 * expect treasures() as [3, 7] though they are sent 7 then 3.
 */
package pirates.game;

/**
 * Treasure on the map; ordering uses only the id.
 */
public class Treasure implements MapObject, Comparable<Treasure> {

    public final int id;
    public final Location location;
    public final int value;

    public Treasure(int id, Location location, int value) {
        this.id = id;
        this.location = location;
        this.value = value;
    }

    public int compareTo(Treasure other) {
        return this.id - other.id;
    }

    public Location getLocation() {
        return this.location;
    }
}
