/*
 * Groups the story type labels as String constants. Each value is upper case, and INVITE_DUPLEX,
 * GENERIQUE_DE_FIN and GENERIQUE_DEBUT hold spaces where their names hold underscores.
 */
package fr.fenvavio.ui.train.model;

/**
 * List of possible types for stories.
 */
public final class StoryType {

    public static final String TITRE = "TITRE";
    public static final String SUJET = "SUJET";
    public static final String INVITE_DUPLEX = "INVITE DUPLEX";
    public static final String OFF = "OFF";
    public static final String GENERIQUE_DE_FIN = "GENERIQUE DE FIN";
    public static final String GENERIQUE_DEBUT = "GENERIQUE DEBUT";
    public static final String AUTRE = "AUTRE";
    public static final String INTERLUDE = "INTERLUDE";
    public static final String ILLUSTRATION = "ILLUSTRATION";

}
