/*
 * A game object that also carries a maximum speed, set once at construction.
 */
package pirates.game;

public class MovableObject extends GameObject {

    public final int maxSpeed;

    public MovableObject(Location location, Player owner, int id, int maxSpeed) {
        super(location, owner, id);
        this.maxSpeed = maxSpeed;
    }
}
