package net.lornelia.TbiQuizzSonore;

import net.n3.nanoxml.IXMLElement;
import net.lornelia.TbiGeneral.Enregistrement;
import net.lornelia.TbiGeneral.Evaluation;

/**
 * Classe définissant un enregistrement du quizz sonore.
 * L'info spécifique, outre ce qui vient de la classe de base, est l'Element choisi.
 *
 */
public class EnregistrementQuizz extends Enregistrement
{
	// Nécessaire pour éviter un warning
	private static final long serialVersionUID = 1L;

	/**
	 * When read back from XML this holds a name-only Element, so its vignette and sound files are
	 * null.
	 */
	protected Element _choix;

	/**
     * Constructeur pour la création d'un Enregistrement
     * 
     * @param rang : rang de l'Enregistrement dans l'Exercice
     * @param duree : durée de l'Enregistrement
     * @param succes : true match correct, false match pas correct
     * @param choix : choix de l'utilisateur
     */
	public EnregistrementQuizz(int rang, int duree, boolean succes, Element choix)
	{
		super(rang, duree, succes);
		_choix = choix;
	}
	
	/**
     * Constructeur pour recevoir un IXMLElement récupéré dans un fichier de sauvegarde XML
     * 
     * @param element : le IXMLElement comprenant la construction de l'objet
     * @throws Exception le IXMLElement ne comprend pas tous les caractéristiques attendues
     */
	public EnregistrementQuizz (IXMLElement element) throws Exception
	{
		super(element);
		
	    // Only the first "choix" child is read; any further ones are ignored.
	    IXMLElement xe = element.getFirstChildNamed("choix");
		if (xe != null)
		{
			// Only the text content is restored, matching toXml which writes nothing but
			// toString(), the element name.
			_choix = new Element (xe.getContent());
		}
		else { throw new Exception ("Le choix de l'enregistrement n'est pas indiqué..."); }
	}
	
	/**
     * Donne l'enregistrement propre au quizz en XML, en ajoutant à l'enregistrement classique
     * les informations spécifiques.
     * 
     * @return l'enregistrement propre au quizz en XML
     */
	@Override
	public String toXml()
	{
		String sXml;

    	// Entourer d'une balise choix (le nom de l'élément, "&" et "<" en entités)
		sXml = "<choix>" + Evaluation.ecritTexte(_choix.toString()) + "</choix>";
	
		// Ajout de la partie dans le "header" de l'enregistrement
		return toXmlDebut() + sXml + toXmlFin();
	}

	/**
     * Donne le choix (l'élément) de l'Enregistrement
     * 
     * @return choix correspondant à l'élément sur la classe JList.
     */
	public Element getChoix() { return _choix; }
	
	/**
     * Redéfinition de la méthode toString, elle est utilisée pour l'historique
     * 
     * @return une chaine décrivant l'enregistrement
     */
	@Override
	public String toString()
	{
		// The date is printed in whole seconds, for example 1500 ms prints as 1.
		return "EnregistrementQuizz (" +  _rang + " / " + (_date.getTimeInMillis()/1000) + " / " + _duree + " / " +
			   _succes + " / " + _choix + ")\n";
	}
}
