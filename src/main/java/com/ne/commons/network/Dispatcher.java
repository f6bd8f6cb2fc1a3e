package com.ne.commons.network;

/**
 * The selector loop that serves connections; it belongs to the server and only its type is named
 * here.
 */
public abstract class Dispatcher
{
}
