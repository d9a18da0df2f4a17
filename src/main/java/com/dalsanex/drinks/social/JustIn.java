/*
 * Declares an empty class with no fields or methods.
 */
package com.dalsanex.drinks.social;

public class JustIn {

}
