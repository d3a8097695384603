package com.galvadex.carWash.player;

/**
 * Declares an empty class with no fields or methods.
 */
public class text
{
}
