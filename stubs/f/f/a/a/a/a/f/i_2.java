/*
 * Stand-in for the multiplayer client's "rooms found" event f.f.a.a.a.a.f.i_2 (not the real
 * library): b() the matching rooms, null when the request failed (client not connected).
 */
package f.f.a.a.a.a.f;

public class i_2 {
    private final k_2[] rooms;

    public i_2(k_2[] rooms) {
        this.rooms = rooms;
    }

    public k_2[] b() {
        return rooms;
    }
}
