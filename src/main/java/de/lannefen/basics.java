package de.lannefen;

/**
 * Module of the larger program that the other modules only name as a field type.
 */
public class basics {
}
