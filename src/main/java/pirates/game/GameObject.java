/*
 * The base for owned map objects: a fixed location, owning player and id, which subclasses extend
 * with their own data.
 */
package pirates.game;

public class GameObject implements MapObject {

    public final Location location;
    public final Player owner;
    public final int id;

    public GameObject(Location location, Player owner, int id) {
        this.location = location;
        this.owner = owner;
        this.id = id;
    }

    public Location getLocation() {
        return this.location;
    }
}
