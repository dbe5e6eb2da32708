/*
 * Stand-in for the multiplayer client's connect/disconnect event f.f.a.a.a.a.f.d_2 (not the real
 * library): a() is the result code, 0 = success (see e_2).
 */
package f.f.a.a.a.a.f;

public class d_2 {
    private final byte result;

    public d_2(byte result) {
        this.result = result;
    }

    public byte a() {
        return result;
    }

    @Override
    public String toString() {
        return "d_2{result=" + result + "}";
    }
}
