/*
 * Declares an empty class with no fields or methods.
 */
package com.galvadex.carWash.userInfo.entity;

public class CarInfo {
}
