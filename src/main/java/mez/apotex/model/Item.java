/*
 * Declares an empty model type with no fields or methods.
 */
package mez.apotex.model;

public class Item{
}
