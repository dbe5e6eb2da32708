/*
 * Stand-in for the multiplayer client's connection listener f.f.a.a.a.a.g.b_2 (not the real
 * library): c(d_2) answers a connect, b(d_2) a disconnect; a(byte) is never called by the
 * stand-in client.
 */
package f.f.a.a.a.a.g;

import f.f.a.a.a.a.f.d_2;

public interface b_2 {
    void a(byte code);

    void b(d_2 event);

    void c(d_2 event);
}
