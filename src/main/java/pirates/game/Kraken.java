package pirates.game;

/**
 * Represents a Kraken in the Pirates game.
 */
public class Kraken
		extends MapEntity
{
	/**
	 * The state of this Kraken
	 */
	private KrakenState state;
	
	/**
	 * The number of turns left in this state, when this state left then the next state will come.
	 */
	private int turnsLeftInState;

	/**
	 * The number of turns left for this Kraken to make another move.
	 */
	private int turnsUntilNextMove;
	
	/**
	 * Creates a new Kraken object.
	 * 
	 * @param location
	 *            The location of the kraken.
	 * @param state
	 *            The state of the kraken.
	 * @param turnsLeftInState
	 *            The number of turns left in this state till it change.
	 * @param turnsUntilNextMove
	 *            The number of turns left until the kraken can move again.
	 * 
	 */
	public Kraken(Location location, KrakenState state, int turnsLeftInState, int turnsUntilNextMove)
	{
		super(location);
		// The counters are stored as given. This class never decrements them or changes the state.
		this.state = state;
		this.turnsLeftInState = turnsLeftInState;
		this.turnsUntilNextMove = turnsUntilNextMove;

	}
	
	/**
	 * Gets the state of this Kraken.
	 * @return The state of this Kraken.
	 */
	public KrakenState getState()
	{
		return this.state;
	}
	
	/**
	 * Gets the number of turns left in this state till the next state.
	 * @return The number of turns left in this state till the next state.
	 */
	public int getTurnsLeftInState()
	{
		return this.turnsLeftInState;
	}
	
	/**
	 * Gets the number of turns this Kraken needs to wait until it can make another move.
	 * @return The number of turns this Kraken needs to wait until it can make another move.
	 */
	public int getTurnsUntilNextMove()
	{
		return this.turnsUntilNextMove;
	}
	
	/**
	 * Gets if this Kraken is asleep.
	 * @return A boolean indicating if this Kraken is asleep
	 */
	public boolean isAsleep()
	{
		// Only ASLEEP counts, so a VANISHED kraken is not asleep. A false result therefore does
		// not mean the kraken is awake.
		if(this.state == KrakenState.ASLEEP) return true;
		return false;
	}
	
	/**
	 * Gets if Kraken can make a move.
	 * @return A boolean indicating if the Kraken can make a move.
	 */
	public boolean canMove()
	{
		// Both conditions are required. An asleep or vanished kraken never moves, even with zero
		// turns to wait. An awake one with 1 turn left must still wait.
		if(this.turnsUntilNextMove == 0 && this.state == KrakenState.AWAKE) return true;
		return false;
	}
	
	@Override
	public String toString()
	{
		Location location = super.getLocation();
		return String.format("Kraken STATE:%1$s next state in:%2$s next move in: %3$s LOC:%4$s, %5$s)", state, turnsLeftInState, turnsUntilNextMove, location.row, location.col);
	}
	
}
