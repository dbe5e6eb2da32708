package the.spartan.clock.ArenaBattle;

/**
 * Base type of the list models.
 */

public class RoomModelBase {
}
