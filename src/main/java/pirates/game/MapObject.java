/*
 * The common contract for anything placed on the map, which is reporting its location.
 */
package pirates.game;

public interface MapObject {
    public Location getLocation();
}
