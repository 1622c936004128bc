package net.lornelia.TbiQuizzSonore;

import net.n3.nanoxml.IXMLElement;
import net.lornelia.TbiGeneral.Eleve;
import net.lornelia.TbiGeneral.Enregistrement;
import net.lornelia.TbiGeneral.Evaluation;
import net.lornelia.TbiGeneral.Exercice;

/**
 * Classe définissant un Exercice du quizz sonore. Seule la bonne réponse, qui est
 * spécifique au quizz, doit être conservée en plus des données de base.
 * 
 *
 */
public class ExerciceQuizz extends Exercice
{
	// Nécessaire pour éviter un warning
	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until setBonneReponse is called; toXmlDebut dereferences it, so a new exercise
	 * must receive an answer before it is saved.
	 */
	private Element _bonneReponse = null;
		
	/**
     * Constructeur pour la création d'un Exercice
     * 
     * @param eleve : élève qui fait l'épreuve
     * @param rang : rang de l'exercice dans l'epreuve
     */
	public ExerciceQuizz (Eleve eleve, int rang)
	{
		super (eleve, rang);
	}

	/**
     * Constructeur pour un ExerciceQuizz depuis un IXMLElement (donc dans un fichier
     * de sauvegarde)
     * 
     * @param eleve : élève dans l'épreuve de l'exercice
     * @param xmlExercice : le IXMLElement
     * @throws Exception anomalie dans le IXMLElement de l'exercice
     */
	public ExerciceQuizz (Eleve eleve, IXMLElement xmlExercice) throws Exception
	{
		// Appelle le constructeur de base
		super (eleve, xmlExercice);
		
		// Traite immédiatement les éléments propres à cette classe, la bonne réponse dans le quizz
	    IXMLElement xe = xmlExercice.getFirstChildNamed("bonnereponse");
		if (xe != null)
		{
			// A name-only Element is rebuilt here, matching what toXmlDebut writes.
			_bonneReponse = new Element (xe.getContent());
		}
		else { throw new Exception ("La réponse correcte de l'enregistrement n'est pas indiquée..."); }
	}

	/**
     * Sur le Tbi il n'y a pas de réussite ou d'échec.... Impossible de modifier succes
     * et echec
     */
	@Override
	public void setSucces (int nbr) {}

	/**
	 * Left empty on purpose, like setSucces, so that the counters stay unchanged.
	 */
	@Override
	public void setEchec (int nbr) {}
	
	/**
     * Crée un nouvel Enregistrement pour l'Exercice en cours avec l'IXMLElement donné
     * et le met à la fin de la liste des enregistrements de l'Exercice en cours.
     * 
     * @param propriete : l'IXMLElement à partir duquel créer le nouvel Enregistrement
     * @return l'Enregistrement créé
     */
	@Override
	public Enregistrement getNewEnregistrement (IXMLElement propriete) throws Exception
	{
		// Saved records are always rebuilt as EnregistrementQuizz, which the cast in toString
		// depends on.
		_lesEnregistrements.add (new EnregistrementQuizz (propriete));
		return getEnregistrement();
	}
	
	/**
     * Donne la réponse correcte
     * 
     * @param reponse : élément correspondant à la réponse à donner
     */
	public void setBonneReponse (Element reponse) { _bonneReponse = reponse; }
	
	/**
     * Retourne la réponse correcte
     * 
     * @return l'élément correspondant à la réponse à donner
     */
	public Element getBonneReponse() { return _bonneReponse; }
	
	/**
     * Donne le début de l'Exercice en XML, complété par la partie propre au quizz.
     * 
     * @return le début de l'Exercice en XML avec la bonne réponse
     */
	@Override
	public String toXmlDebut()
	{
		// Throws NullPointerException if no correct answer has been set.
		return super.toXmlDebut() + "<bonnereponse>" + Evaluation.ecritTexte(_bonneReponse.toString()) + "</bonnereponse>";
	}

	/**
     * Cette méthode permet d'ajouter un Enregistrement comportant le choix effectué
     * 
     * @param choix : élément choisi dans le quizz
     * @param duree : durée pour choisir
     * @param succes : true si le choix est correct, false sinon
     */
	public void addEnregistrement (Element choix, int duree, boolean succes)
	{
		// Record ranks start at 1 and follow the order of addition.
		_lesEnregistrements.add (new EnregistrementQuizz (_lesEnregistrements.size() + 1,
				  									 duree, succes, choix));
	}
	
	/**
     * Redéfinition de la méthode toString, elle est utilisée pour l'historique
     * 
     * @return une chaine décrivant l'exercice
     */
	@Override
	public String toString()
	{
		// _dateStop must be set, otherwise this throws on null.
		String res = "ExerciceQuizz " + _rang +  " (" + (_dateStart.getTimeInMillis()/1000) + "-" +
				 	 (_dateStop.getTimeInMillis()/1000) + ")\n";

		for (int i=0; i<_lesEnregistrements.size(); i++)
			res += "\t\t\t" + ((EnregistrementQuizz)_lesEnregistrements.elementAt(i)).toString();
		
		return res;
	}
}
