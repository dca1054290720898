package pirates.game;

import java.util.HashMap;
import java.util.Map;

/**
 * An enum with the possible states of the Kraken
 *
 */
public enum KrakenState
{
	/**
	 * The Kraken is asleep.
	 */
	ASLEEP(1),
	/**
	 * The Kraken is awake.
	 */
	AWAKE(2),
	
	/**
	 * The Kraken has vanished.
	 */
	VANISHED(3);
	
	/**
	 * The id of the state.
	 */
	public final int stateId;
	
	/**
	 * Enum constants are constructed before this field is set, so the map is filled in the static
	 * block instead of the constructor.
	 */
	private static final Map<Integer, KrakenState> _map = new HashMap<>();
	
	/**
	 * Converts an integer value to the state of the Kraken. Returns null if it is not known
	 * @param value The value of the state
	 * @return The state of the Kraken.
	 */
	public static KrakenState from(int value) {
		// The keys are the stateIds 1 to 3, so from(0) returns null.
		return _map.get(value);
	}
	
	static {
		for(KrakenState state : KrakenState.values())
        {
            _map.put(state.stateId, state);
        }
	}
	
	private KrakenState(int stateId)
	{
		this.stateId = stateId;
	}
}
