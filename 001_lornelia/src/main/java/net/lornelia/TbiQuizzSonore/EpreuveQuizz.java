package net.lornelia.TbiQuizzSonore;

import net.n3.nanoxml.IXMLElement;
import net.lornelia.TbiGeneral.Classe;
import net.lornelia.TbiGeneral.Epreuve;
import net.lornelia.TbiGeneral.Exercice;
import net.lornelia.TbiGeneral.TbiApp;

/**
 * Classe définissant une épreuve du quizz sonore.
 * Cette version ne contient qu'une simple surcharge des méthodes de base de d'Epreuve car
 * le fonctionnement est le même pour toutes les applications.
 *
 */
public class EpreuveQuizz extends Epreuve
{
	// Nécessaire pour éviter un warning
	private static final long serialVersionUID = 1L;

	/**
     * Constructeur pour l'EpreuveQuizz
     * 
     * @param app : l'application générale
     */
	public EpreuveQuizz (TbiQuizzSonore app)
	{
		super (app);
	}
	
	/**
     * Constructeur pour un EpreuveQuizz depuis un IXMLElement (donc dans un fichier
     * de sauvegarde)
     * 
     * @param app : l'application générale
     * @param classe : classe dont l'élève fait partie
     * @param xmlEpreuve : le IXMLElement
     * @throws Exception anomalie dans le IXMLElement de l'épreuve
     */
	public EpreuveQuizz (TbiQuizzSonore app, Classe classe, IXMLElement xmlEpreuve) throws Exception
	{
		super (app, classe, xmlEpreuve);
	}
	
	/**
     * Constructeur pour l'EpreuveQuizz
     * 
     * @param app : l'application générale
     */
	public EpreuveQuizz (TbiApp app)
	{
		super (app);
	}
	
	/**
     * Constructeur pour un EpreuveQuizz depuis un IXMLElement (donc dans un fichier
     * de sauvegarde)
     * 
     * @param app : l'application générale
     * @param classe : classe dont l'élève fait partie
     * @param xmlEpreuve : le IXMLElement
     * @throws Exception anomalie dans le IXMLElement de l'épreuve
     */
	public EpreuveQuizz (TbiApp app, Classe classe, IXMLElement xmlEpreuve) throws Exception
	{
		super (app, classe, xmlEpreuve);
	}
	
	/**
     * Crée un nouvel Exercice pour l'Epreuve en cours et le met dans la liste des Exercice
     * de l'Epreuve
     * 
     * @return l'Exercice créé
     */
	@Override
	public Exercice getNewExercice()
	{
		// The new exercise's rank is the list size plus one, so ranks start at 1 and follow the
		// order of creation.
		_lesExercices.add (new ExerciceQuizz (_eleve, _lesExercices.size() + 1));
		// The exercise just added is assumed to be the one getExercice returns, so the add must
		// come first.
		return getExercice();
	}
	
	/**
     * Crée un nouvel Exercice pour l'Epreuve en cours et le met dans la liste des Exercice
     * de l'Epreuve, il s'agit ici d'une construction depuis un IXMLElement (donc depuis un
     * fichier de sauvegarde)
     * 
     * @param xmlExercice : l'IXMLElement à partir duquel créer le nouvel Exercice
     * @return l'Exercice créé
     * @throws Exception anomalie grave dans la création de l'Exercice
     */
	@Override
	public Exercice getNewExercice(IXMLElement xmlExercice) throws Exception
	{
		// The rank here comes from the XML itself rather than from the list position.
		_lesExercices.add (new ExerciceQuizz (_eleve, xmlExercice));
		return getExercice();
	}
	
	/**
     * Redéfinition de la méthode toString, elle est utilisée pour l'historique
     * 
     * @return une chaine décrivant l'épreuve
     */
	@Override
	public String toString()
	{
	    // _dateStop must already be set, otherwise this throws on null; call this only for a
	    // finished test.
	    String res = "EpreuveQuizz realisee par " + _eleve.getPrenom() + " (" +
	                 (_dateStart.getTimeInMillis()/1000) + "-" + (_dateStop.getTimeInMillis()/1000) + ")\n";
	    
		// Each cast assumes every exercise in the list is an ExerciceQuizz, which holds only if
		// they all come from getNewExercice.
		for (int i=0; i<_lesExercices.size(); i++)
			res += "\t\t" +  ((ExerciceQuizz)_lesExercices.elementAt(i)).toString();
		
		return res;
	}
}
