/*
 * Stand-in for AppWarp's result codes WarpResponseResultCode
 * (com.shephertz.app42.gaming.multiplayer.client.command; not the real library): the codes the
 * stand-in client WarpClient answers with.
 */
package com.shephertz.app42.gaming.multiplayer.client.command;

public class WarpResponseResultCode {
    public static final byte SUCCESS = 0;
    public static final byte BAD_REQUEST = 4;
    public static final byte CONNECTION_ERR = 5;
}
