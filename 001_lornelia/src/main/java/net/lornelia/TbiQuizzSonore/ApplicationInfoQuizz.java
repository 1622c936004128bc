package net.lornelia.TbiQuizzSonore;

import net.lornelia.TbiGeneral.ApplicationInfo;

/**
 * Classe portant les infos générales sur la version de l'application quizz sonore.
 *
 */
public class ApplicationInfoQuizz extends ApplicationInfo
{
	/**
	 * Donne la version de l'application
	 * 
	 */
	public String getVersion() { return "2.1"; }
	
	/**
	 * Donne le nom de l'application
	 * 
	 */
	public String getNom() { return "TbiQuizzSonore"; }

	/**
	 * Donne la date de conception de l'application
	 * 
	 */
	public String getMoisConception() { return "09/2012"; }
}
