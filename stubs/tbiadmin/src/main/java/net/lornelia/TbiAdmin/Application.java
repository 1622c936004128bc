package net.lornelia.TbiAdmin;

import java.io.File;

/**
 * Remplaçant du programme d'administration (TbiAdmin), qui n'est pas disponible :
 * l'application dont un plugin évalue les résultats, désignée par son répertoire.
 */
public class Application
{
  protected File _repertoire;

  public Application(File repertoire) {
    _repertoire = repertoire;
  }

  public File getRepertoire() {
    return _repertoire;
  }
}
