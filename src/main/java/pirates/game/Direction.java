package pirates.game;

/**
 * One step on the map; NOTHING stays in place.
 */
public enum Direction {
    NORTH, SOUTH, EAST, WEST, NOTHING
}
