package pirates.game;

import java.util.EnumMap;
import java.util.Map;

/**
 * AIM gives the one-step offset of each direction: north is row - 1, east is col + 1.
 */
public class Constants {

    public static final Map<Direction, Location> AIM = new EnumMap<Direction, Location>(Direction.class);

    static {
        AIM.put(Direction.NORTH, new Location(-1, 0));
        AIM.put(Direction.SOUTH, new Location(1, 0));
        AIM.put(Direction.EAST, new Location(0, 1));
        AIM.put(Direction.WEST, new Location(0, -1));
        AIM.put(Direction.NOTHING, new Location(0, 0));
    }
}
