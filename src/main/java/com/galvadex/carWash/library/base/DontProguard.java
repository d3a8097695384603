package com.galvadex.carWash.library.base;

/**
 * The {@link DontProguard} is an interface for classes which should not be
 * proguarded.
 * 
 */
public interface DontProguard {
}
