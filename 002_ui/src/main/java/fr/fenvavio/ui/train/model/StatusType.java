/*
 * Groups the status labels as String constants, so statuses are compared by these exact texts,
 * accents and spaces included.
 */
package fr.fenvavio.ui.train.model;

/**
 * List of possible statuses.
 */
public final class StatusType {

    public static final String Validé = "Validé";
    public static final String Nouveau = "Nouveau";
    public static final String Transféré = "Transféré";
    public static final String Monté = "Monté";
    /**
     * These two values differ from their names, replacing underscores with a space and with " / ".
     */
    public static final String A_modifier = "A modifier";
    public static final String Graph_Duplex = "Graph / Duplex";
    public static final String Inconnu = "Inconnu";

}
