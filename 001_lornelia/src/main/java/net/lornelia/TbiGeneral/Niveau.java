package net.lornelia.TbiGeneral;

/**
 * Un niveau de classe (CP, CE1...) lu dans niveaux.xml : son nom, son id et son style.
 */
public class Niveau
{
  private String _nom;
  private int    _id;
  private String _style;

  /**
   * Nothing is checked: names and styles are kept exactly as given, null included.
   */
  public Niveau(String nom, int id, String style) {
    _nom   = nom;
    _id    = id;
    _style = style;
  }

  public String getNom() {
    return _nom;
  }

  public int getId() {
    return _id;
  }

  public String getStyle() {
    return _style;
  }
}
