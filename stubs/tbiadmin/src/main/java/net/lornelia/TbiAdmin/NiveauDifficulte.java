package net.lornelia.TbiAdmin;

/**
 * Remplaçant du programme d'administration (TbiAdmin), qui n'est pas disponible :
 * un niveau de difficulté d'une application (intitulé, code, rang de facile à difficile).
 */
public class NiveauDifficulte
{
  public static final int RANG_ASC = 0;

  protected String _intitule;
  protected String _code;
  protected int    _rang;

  public NiveauDifficulte(String intitule, String code, int rang) {
    _intitule = intitule;
    _code     = code;
    _rang     = rang;
  }

  public String getIntitule() {
    return _intitule;
  }

  public String getCode() {
    return _code;
  }

  public int getRang() {
    return _rang;
  }
}
