/*
 * An empty class with no fields or methods.
 */
package com.peldarix.m.moneyspinner.anime;

public class CountAnime {

}
