/*
 * Stand-in for the multiplayer client's "room created" event f.f.a.a.a.a.f.l_2 (not the real
 * library): c() the result code (0 = success, see e_2), b() the new room (null on failure).
 */
package f.f.a.a.a.a.f;

public class l_2 {
    private final byte result;
    private final k_2 room;

    public l_2(byte result, k_2 room) {
        this.result = result;
        this.room = room;
    }

    public byte c() {
        return result;
    }

    public k_2 b() {
        return room;
    }
}
