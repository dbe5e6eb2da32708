/*
 * Stand-in for the multiplayer client's room description f.f.a.a.a.a.f.k_2 (not the real library):
 * a() the room id, b() the room name.
 */
package f.f.a.a.a.a.f;

public class k_2 {
    private final String id;
    private final String name;

    public k_2(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String a() {
        return id;
    }

    public String b() {
        return name;
    }
}
