package pirates.game;

/**
 * An island
 */
public class Island
		extends MapEntity
		implements Comparable<Island>
{
	/**
	 * The Id of this Island
	 */
	private int id;
	/**
	 * The Id of the team that owns this Island.
	 */
	private int owner;
	/**
	 * Shows how long the Island is being captured for.
	 */
	private int turnsBeingCaptured;
	/**
	 * Holds the Id of the team that is capturing this island.
	 */
	private int teamCapturing;
	/**
	 * Holds the number of turns needed to capture this Island.
	 */
	private int captureTurns;
	/**
	 * A number indicating the value of this Island.
	 */
	private int value;

	/**
	 * Creates a new Island.
	 *
	 * @param Id
	 *            The Id of this Island.
	 * @param location
	 *            The location of this Island.
	 * @param owner
	 *            The Id of the team that owns this Island.
	 * @param teamCapturing
	 *            The id of the team that is capturing this Island.
	 * @param captureDuration
	 *            Shows how many moves has been spent trying to capture this island.
	 * @param captureTurns
	 *            The number of turns needed to capture this Island.
	 * @param value
	 *            A number indicating the value of this Island.
	 */
	public Island(int Id, Location location, int owner, int teamCapturing, int captureDuration, int captureTurns, int value)
	{
		// The captureDuration argument is stored as turnsBeingCaptured. Every value is kept as
		// given, with no range checks.
		super(location);
		this.id = Id;
		this.owner = owner;
		this.turnsBeingCaptured = captureDuration;
		this.teamCapturing = teamCapturing;
		this.captureTurns = captureTurns;
		this.value = value;
	}

	/**
	 * Gets the Id of this Island
	 *
	 * @return The Id of this Island.
	 */
	public int getId()
	{
		return this.id;
	}

	/**
	 * Gets the Id of the team that owns this Island.
	 *
	 * @return The Id of the team that owns this Island.
	 */
	public int getOwner()
	{
		return this.owner;
	}

	/**
	 * Gets on how many turns this Island is being captured.
	 * @return The number of turns this Island has been captured for.
	 */
	public int getTurnsBeingCaptured()
	{
		return this.turnsBeingCaptured;
	}

	/**
	 * Gets the id of the team that is capturing this island
	 * @return The id of the team that is capturing this island.
	 */
	public int getTeamCapturing()
	{
		return this.teamCapturing;
	}

	/**
	 * Gets the number of moves that are needed to completely capture this Island.
	 * @return The number of moves that are needed to capture this island.
	 */
	public int getCaptureTurns()
	{
		return this.captureTurns;
	}

	/**
	 * Gets a number indicating the value of this Island.
	 * @return A number indicating the value of this Island.
	 */
	public int getValue()
	{
		return this.value;
	}

	@Override
	public int compareTo(Island o)
	{
		// Islands are ordered by id alone, so sorting gives ascending ids. For example, ids 3 and
		// 7 give -4, which places 3 first.
		return this.id - o.id;
	}

	@Override
	public int hashCode()
	{
		// The hash is the id, which matches equals. Two islands with the same id but a different
		// owner are equal and hash alike.
		return id;
	}

	@Override
	public String toString()
	{
		Location location = super.getLocation();
		// The row and column come from the inherited location, for example "Island ID:2 OWNER:1
		// LOC:4, 5)".
		return String.format("Island ID:%1$s OWNER:%2$s LOC:%3$s, %4$s)", id, owner, location.row, location.col);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		// Only the id is compared. Owner, capture state, value and location do not affect
		// equality.
		if(obj != null && obj instanceof Island && id == ((Island)obj).id)
		{
			return true;
		}
		return false;
	}
}
