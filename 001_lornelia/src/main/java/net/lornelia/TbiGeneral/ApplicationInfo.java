package net.lornelia.TbiGeneral;

/**
 * Infos générales sur l'application : nom, version et mois de conception (une application les
 * redéfinit).
 */
public class ApplicationInfo
{
  /**
   * Defaults only; an application overrides all three getters.
   */
  public String getNom() { return "TbiGeneral"; }

  public String getVersion() { return "2.1"; }

  public String getMoisConception() { return "09/2012"; }
}
