/*
 * Title screen of the sound quiz: it hands the quiz application and the info from its static
 * getApplicationInfo to the shared title panel.
 */
package net.lornelia.TbiQuizzSonore;

import net.lornelia.TbiGeneral.PanelTitre;

public class PanelTitreQuizz extends PanelTitre
{

	private static final long serialVersionUID = 1L;
	
	public PanelTitreQuizz( TbiQuizzSonore appli )
	{
		super( appli, TbiQuizzSonore.getApplicationInfo() );
	}
}
