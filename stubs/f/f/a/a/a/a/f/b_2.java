/*
 * Stand-in for a multiplayer client event type f.f.a.a.a.a.f.b_2 (not the real library). It only
 * names a parameter of the zone listener h_2; no request the code makes produces one, so the
 * stand-in client never delivers it.
 */
package f.f.a.a.a.a.f;

public class b_2 {
}
