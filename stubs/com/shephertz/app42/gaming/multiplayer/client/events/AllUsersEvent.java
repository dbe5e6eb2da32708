/*
 * Stand-in for AppWarp's AllUsersEvent (com.shephertz.app42.gaming.multiplayer.client.events; not
 * the real library). It only names a parameter of the zone listener ZoneRequestListener; no request
 * the code makes produces one, so the stand-in client never delivers it.
 */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class AllUsersEvent {
}
