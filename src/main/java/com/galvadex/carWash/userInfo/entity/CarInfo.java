package com.galvadex.carWash.userInfo.entity;

/**
 * Declares no fields or methods, so it carries no car data itself.
 */
public class CarInfo {
}
