/*
 * Stand-in for the multiplayer client's zone listener f.f.a.a.a.a.g.h_2 (not the real library).
 * The stand-in client answers c(i_2) (rooms found by y) and h(l_2) (room created by n); the other
 * callbacks answer requests the code does not make, and are never called.
 */
package f.f.a.a.a.a.g;

public interface h_2 {
    void a(f.f.a.a.a.a.f.b_2 event);

    void b(f.f.a.a.a.a.f.f_2 event);

    void c(f.f.a.a.a.a.f.i_2 event);

    void d(f.f.a.a.a.a.f.f_2 event);

    void e(f.f.a.a.a.a.f.a event);

    void f(f.f.a.a.a.a.f.a event);

    void g(f.f.a.a.a.a.f.b_2 event);

    void h(f.f.a.a.a.a.f.l_2 event);

    void i(f.f.a.a.a.a.f.f_2 event);

    void j(f.f.a.a.a.a.f.l_2 event);
}
