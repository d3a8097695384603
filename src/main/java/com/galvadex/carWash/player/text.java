package com.galvadex.carWash.player;

/**
 * Declares no fields, constructors or methods.
 */
public class text
{
}
