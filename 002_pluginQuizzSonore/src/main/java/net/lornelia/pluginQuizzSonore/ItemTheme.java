package net.lornelia.pluginQuizzSonore;

import net.lornelia.TbiGeneral.ItemObjet;
import net.lornelia.TbiQuizzSonore.Theme;

/**
 * Item représentant un thème dans une liste graphique
 *
 */
public class ItemTheme extends ItemObjet
{
    /**
     * Version pour la sérialisation
     */
    private static final long serialVersionUID = 1L;
    /**
     * Thème associé à cet item
     */
    protected Theme _theme = null;


    /**
     * Constructeur
     *
     * @param taille Taille de l'image associée
     * @param theme  Thème associé à cet item
     */
    public ItemTheme(float taille, Theme theme)
    {
        // The base class is built first, so _lIntitule exists before its text is set below; a null
        // theme fails here with a NullPointerException.
        super(taille);
        _theme = theme;
        _lIntitule.setText(theme.toString());
    } // ItemTheme


    /**
     * Constructeur
     *
     * @param theme Thème associé à cet item
     */
    public ItemTheme(Theme theme)
    {
        // Uses an image size of 1.
        this(1, theme);
    } // ItemTheme


    /**
     * Retourner le thème associé à cet item
     *
     * @return Thème associé à cet item
     */
    public Theme getTheme()
    {
        return _theme;
    } // getTheme
} // ItemTheme
